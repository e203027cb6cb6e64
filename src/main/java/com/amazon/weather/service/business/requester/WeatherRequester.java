package com.amazon.weather.service.business.requester;

import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.exception.WeatherRetrievalException;

import java.util.Locale;

/**
 * Interface which defines the contract for obtaining raw weather information from an external
 * source.
 */
public interface WeatherRequester {

    /**
     * Get the appropriate locale to be used if no locale is specified.
     *
     * @return {@link Locale} object representing the fallback locale.
     */
    Locale getFallbackLocale();

    /**
     * Get raw location data containing all locations matching the specified prefix.
     *
     * @param prefix String representing the prefix with which location names must match.
     * @param locale {@link Locale} object representing the language and/or country of the prefix.
     *
     * @return {@link WeatherResponse} object containing the raw location data.
     *
     * @throws {@link WeatherRetrievalException} Thrown when the request fails.
     */
    WeatherResponse getRawAutoCompleteLocationInfos(String prefix, Locale locale) throws
            WeatherRetrievalException;

    /**
     * Get raw location data containing all locations matching the specified free text query.
     *
     * @param query String representing the keywords to be used.
     * @param locale {@link Locale} object representing the language and/or country of the query.
     *
     * @return {@link WeatherResponse} object containing the raw location data.
     *
     * @throws {@link WeatherRetrievalException} Thrown when the request fails.
     */
    WeatherResponse getRawFreeTextLocationInfos(String query, Locale locale) throws
            WeatherRetrievalException;

    /**
     * Get raw {@link WeatherLocation} object based on a {@link WeatherLocationInfo} object.
     *
     * @param locationInfo {@link WeatherLocationInfo} object from which to retrieve the location.
     * @param locale {@link Locale} object representing the language and/or country.
     *
     * @return {@link WeatherResponse} object containing the raw location data.
     *
     * @throws {@link WeatherRetrievalException} Thrown when the request fails.
     */
    WeatherResponse getRawLocationForLocationInfo(WeatherLocationInfo locationInfo,
            Locale locale) throws WeatherRetrievalException;

    /**
     * Get raw {@link WeatherLocation} object based on geographic coordinates.
     *
     * @param latitude double representing the latitude.
     * @param longitude double representing the longitude.
     * @param locale {@link Locale} object representing the language and/or country.
     *
     * @return {@link WeatherResponse} object containing the raw location data.
     *
     * @throws {@link WeatherRetrievalException} Thrown when the request fails.
     */
    WeatherResponse getRawLocationForCoordinates(double latitude, double longitude,
            Locale locale) throws WeatherRetrievalException;

    /**
     * Get raw current weather conditions for the provided location.
     *
     * @param location {@link WeatherLocation} object from which to retrieve current weather
     *                conditions.
     * @param locale {@link Locale} object representing the language and/or country.
     *
     * @return {@link WeatherResponse} object containing the raw current conditions data.
     *
     * @throws {@link WeatherRetrievalException} Thrown when the request fails.
     */
    WeatherResponse getRawCurrentConditions(WeatherLocation location,Locale locale) throws
            WeatherRetrievalException;

    /**
     * Get raw hourly weather forecast for the provided location and time range.
     *
     * @param location {@link WeatherLocation} object from which to retrieve the forecast.
     * @param locale {@link Locale} object representing the language and/or country.
     * @param numHours Integer representing the number of hours to be included in the forecast.
     *
     * @return {@link WeatherResponse} object containing the raw hourly forecast data.
     *
     * @throws {@link WeatherRetrievalException} Thrown when the request fails.
     */
    WeatherResponse getRawHourlyForecast(WeatherLocation location,Locale locale,int numHours)
            throws WeatherRetrievalException;

    /**
     * Get raw daily weather forecast for the provided location and date range.
     *
     * @param location {@link WeatherLocation} object from which to retrieve the forecast.
     * @param locale {@link Locale} object representing the language and/or country.
     * @param numDays Integer representing the number of days to be included in the forecast.
     *
     * @return {@link WeatherResponse} object containing the raw daily forecast data.
     *
     * @throws {@link WeatherRetrievalException} Thrown when the request fails.
    */
    WeatherResponse getRawDailyForecast(WeatherLocation location,Locale locale,int numDays)
            throws WeatherRetrievalException;

}
