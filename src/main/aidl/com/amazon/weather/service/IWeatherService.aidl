package com.amazon.weather.service;

import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;

/**
 * Weather data operations that client apps call on the bound WeatherService.
 */
interface IWeatherService {
    List<WeatherLocationInfo> getAutoCompleteLocationInfos(String userEnteredLocationName, String localeString);
    WeatherLocation getLocationForLocationInfo(in WeatherLocationInfo locationInfo, String localeString);
    WeatherLocation getLocationForCoordinates(double latitude, double longitude, String localeString);
    CurrentConditions getCurrentConditions(in WeatherLocation location, String localeString);
    HourlyForecast getHourlyForecast(in WeatherLocation location, String localeString, int hourLength);
    DailyForecast getDailyForecast(in WeatherLocation location, String localeString, int dayLength);
}
