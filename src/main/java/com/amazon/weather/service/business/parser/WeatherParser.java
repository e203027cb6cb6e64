/*
 * Contract for turning a raw WeatherResponse into the library's location, current-condition and
 * forecast objects, with one method per kind of request; each method reports unusable input with
 * WeatherParserException. WeatherProviderFactory picks an implementation by provider name from a
 * string-array resource and builds it through a public constructor taking a Context, so every
 * implementation needs that constructor.
 */
package com.amazon.weather.service.business.parser;

import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.business.requester.WeatherResponse;
import com.amazon.weather.service.exception.WeatherParserException;

import java.util.List;

public interface WeatherParser {
    List<WeatherLocationInfo> parseRawAutoCompleteLocationInfos(WeatherResponse response)
            throws WeatherParserException;
    List<WeatherLocationInfo> parseRawFreeTextLocationInfos(WeatherResponse response)
            throws WeatherParserException;
    WeatherLocation parseRawLocationForLocationInfo(WeatherResponse response) throws WeatherParserException;
    WeatherLocation parseRawLocationForCoordinates(WeatherResponse response) throws WeatherParserException;
    CurrentConditions parseRawCurrentConditions(WeatherResponse response) throws WeatherParserException;
    HourlyForecast parseRawHourlyForecast(WeatherResponse response) throws WeatherParserException;
    DailyForecast parseRawDailyForecast(WeatherResponse response) throws WeatherParserException;
}
