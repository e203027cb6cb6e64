/*
 * Android service that counts its creation and each bind as metrics, builds one WeatherServiceImpl
 * from the application context and the configured provider name, and gives that same binder to
 * every client that binds.
 */
package com.amazon.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amazon.weather.service.util.MetricsUtil;

/**
 * Service which provides an API for clients to retrieve weather data.
 */
public class WeatherService extends Service {
    private static final String TAG = WeatherService.class.getSimpleName();
    private static final String METRIC_SOURCE_NAME = WeatherService.class.getSimpleName();

    private static final String METRIC_CREATE = "WeatherServiceOnCreate";
    private static final String METRIC_BIND = "WeatherServiceOnBind";

    /**
     * Created once in onCreate and returned by every onBind call, so all bound clients share one
     * implementation and its retriever.
     */
    private WeatherServiceImpl mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called for the WeatherService");

        MetricsUtil.getInstance().incrementCounterAndRecord(this,
                METRIC_SOURCE_NAME, METRIC_CREATE);

        Context appContext = getApplicationContext();
        // The provider name comes from a string resource, so switching providers is a resource
        // change rather than a code change.
        String weatherProvider = getResources().getString(R.string.current_weather_provider);
        mBinder = new WeatherServiceImpl(appContext, weatherProvider);
    }

    @Override
    public IBinder onBind(Intent intent) {
        MetricsUtil.getInstance().incrementCounterAndRecord(this,
                METRIC_SOURCE_NAME, METRIC_BIND);
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy called for the WeatherService");
        super.onDestroy();
    }

}
