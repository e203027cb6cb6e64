package com.amazon.weather.preferences;

import android.content.Context;

/**
 * Binds the shared preference client to the weather authority.
 */
public class WeatherSharedPreferences extends SecureGlobalSharedPreferences {

    /**
     * Shared preference key for setting the metric for temperatures.
     */
    public static final String KEY_TEMPERATURE_METRIC = "key_temperature_metric";

    /**
     * Shared preference key for setting the metric for windspeeds.
     */
    public static final String KEY_WINDSPEED_METRIC = "key_windspeed_metric";

    /**
     * Shared preference key for setting the metric for precipitation.
     */
    public static final String KEY_PRECIPITATION_METRIC = "key_precipitation_metric";

    /**
     * Must equal the authority the provider is registered under and the one its URI matcher uses.
     */
    static final String AUTHORITY = "com.amazon.weather.authority.WEATHER_PREFERENCES";

    private static WeatherSharedPreferences sInstance;

    /**
     * The first caller's context builds the instance; the contexts passed in later calls are
     * ignored.
     */
    public static synchronized WeatherSharedPreferences getDefaultWeatherSharedPreferences(final Context context) {
        if (sInstance == null) {
            sInstance = new WeatherSharedPreferences(context);
        }
        return sInstance;
    }

    /**
     * Replaces the shared instance that later getDefaultWeatherSharedPreferences calls return.
     */
    public static void setInstance(final WeatherSharedPreferences instance) {
        sInstance = instance;
    }

    /**
     * The next getDefaultWeatherSharedPreferences call builds a new instance.
     */
    public static void reset() {
        sInstance = null;
    }

    WeatherSharedPreferences(final Context context) {
        super(context);
    }

    @Override
    protected String getAuthority() {
        return AUTHORITY;
    }
}
