package com.amazon.weather.location;

/**
 * Enumeration of weather providers
 */
public enum WeatherProvider {
    /**
     * Constant names are persisted; a renamed or removed name reads back as UNKNOWN.
     */
    UNKNOWN,
    ACCUWEATHER,
    AMAZON
}
