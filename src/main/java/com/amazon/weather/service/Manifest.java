/*
 * Holds, as a constant, the permission name string for receiving weather data.
 */
package com.amazon.weather.service;

public final class Manifest { 
    public static final class permission {
        public static final java.lang.String RECEIVE_WEATHER_DATA="com.amazon.weather.permission.RECEIVE_WEATHER_DATA";
    }
}
