package com.amazon.weather.preferences;

/**
 * The content provider behind {@link WeatherSharedPreferences}, registered under its authority.
 */
public class WeatherSharedPreferencesContentProvider extends SecureGlobalSharedPreferencesContentProvider {

    @Override
    protected String getAuthority() {
        return WeatherSharedPreferences.AUTHORITY;
    }
}
