/*
 * A WeatherParser that ignores every response, null included, and returns fixed fixtures from
 * WeatherTestUtil: the same location list for both location-info queries, one test location for
 * both location lookups, current conditions, a twelve-hour hourly forecast and a ten-day daily
 * forecast. It has the public Context constructor that WeatherProviderFactory looks up by
 * reflection, so the parser mapping resource can name it like any other parser.
 */
package com.amazon.weather.service.business.parser;

import android.content.Context;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.business.requester.WeatherResponse;
import com.amazon.weather.service.exception.WeatherParserException;
import com.amazon.weather.util.WeatherTestUtil;

import java.util.Arrays;
import java.util.List;

public class MockWeatherParser implements WeatherParser {

    /**
     * The context is unused; this constructor is required because WeatherProviderFactory calls
     * getConstructor(Context.class), which fails without it.
     */
    public MockWeatherParser(Context context) {}

    @Override
    public List<WeatherLocationInfo> parseRawAutoCompleteLocationInfos(WeatherResponse response)
            throws WeatherParserException {
        // Arrays.asList returns a fixed-size list backed by the shared LOCATION_INFOS array: add
        // or remove throws UnsupportedOperationException, and set writes through to the array that
        // later calls also return.
        return Arrays.asList(WeatherTestUtil.LOCATION_INFOS);
    }

    @Override
    public List<WeatherLocationInfo> parseRawFreeTextLocationInfos(WeatherResponse response)
            throws WeatherParserException {
        return Arrays.asList(WeatherTestUtil.LOCATION_INFOS);
    }

    @Override
    public WeatherLocation parseRawLocationForLocationInfo(WeatherResponse response) throws WeatherParserException {
        return WeatherTestUtil.getInstance().getTestWeatherLocation();
    }

    @Override
    public WeatherLocation parseRawLocationForCoordinates(WeatherResponse response) throws WeatherParserException {
        return WeatherTestUtil.getInstance().getTestWeatherLocation();
    }

    @Override
    public CurrentConditions parseRawCurrentConditions(WeatherResponse response) throws WeatherParserException {
        return WeatherTestUtil.getInstance().getTestCurrentConditions();
    }

    @Override
    public HourlyForecast parseRawHourlyForecast(WeatherResponse response) throws WeatherParserException {
        return WeatherTestUtil.getInstance().getTestHourlyForecast(WeatherManager.HourlyForecastLength.TWELVE_HOURS);
    }

    @Override
    public DailyForecast parseRawDailyForecast(WeatherResponse response) throws WeatherParserException {
        return WeatherTestUtil.getInstance().getTestDailyForecast(WeatherManager.DailyForecastLength.TEN_DAYS);
    }
}
