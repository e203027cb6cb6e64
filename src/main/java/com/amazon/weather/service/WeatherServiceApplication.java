package com.amazon.weather.service;

import android.app.Application;

import com.amazon.weather.util.DcpUtil;

/**
 * Application which initializes the remote settings cache on start.
 */
public class WeatherServiceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process before any service is created, so the cache exists first.
        DcpUtil.initRemoteSettingsCache(getApplicationContext());
    }

}
