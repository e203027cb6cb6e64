/*
 * Covers where the bound service gets its answers when the network cannot supply them. One test
 * fills the caches from a running AccuWeatherServer, waits for the cache writes, stops the server
 * and expects a newly bound service to return equal data. Another writes expired data into the
 * current-conditions cache and expects it back once every connectivity type is removed. Demo mode,
 * switched on through a global setting, must generate data of the requested sizes even at the
 * pole. Without demo mode or a cached entry, every call returns null.
 */
package com.amazon.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.amazon.weather.cache.WeatherDataCache;
import com.amazon.weather.cache.WeatherDataFileCache;
import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.data.HourlyForecastDataPoint;
import com.amazon.weather.location.GeoCoordinates;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.util.DemoManagerUtil;
import com.amazon.weather.util.WeatherTestUtil;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import accuweather.AccuWeatherServer;

/**
 * Cached data across a service restart, and what an offline service answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The shared test location; the stale-cache test stores its entry under it, and the demo and
     * null tests query it.
     */
    private final WeatherLocation mSeattle = WeatherTestUtil.getInstance().getTestWeatherLocation();

    @Before
    public void setUp() {
        // Resets demo state so a setting from an earlier test does not carry over.
        DemoManagerUtil.reset();
    }

    private void goOffline() {
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing Wi-Fi, mobile and Ethernet leaves the shadow connectivity manager with no
        // network of these three types.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
    }

    /** Cache files are flushed on AsyncTask's serial executor: wait until it reaches a marker. */
    private static void awaitCacheFlush() throws InterruptedException {
        CountDownLatch flushed = new CountDownLatch(1);
        AsyncTask.execute(flushed::countDown);
        // Ten seconds bounds the wait; a false return fails the test instead of hanging it.
        assertTrue(flushed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void freshCacheAnswersARestartedServiceWithoutRequests() throws Exception {
        AccuWeatherServer server = new AccuWeatherServer("127.0.0.1", 80);
        server.start();
        IWeatherService service = AccuWeatherServiceTest.bindService();
        WeatherLocation berlin;
        CurrentConditions current;
        HourlyForecast hourly;
        DailyForecast daily;
        try {
            // All four lookups happen while the server runs; awaitCacheFlush then lets the queued
            // cache files be written before the server stops.
            berlin = service.getLocationForCoordinates(52.52, 13.405, "en_US");
            current = service.getCurrentConditions(berlin, "en_US");
            hourly = service.getHourlyForecast(berlin, "en_US", 12);
            daily = service.getDailyForecast(berlin, "en_US", 5);
            awaitCacheFlush();
        } finally {
            server.stop();
        }
        // A new service instance with the server stopped: equal answers can only come from the
        // files cached by the first instance.
        IWeatherService restarted = AccuWeatherServiceTest.bindService();
        assertEquals(current, restarted.getCurrentConditions(berlin, "en_US"));
        assertEquals(hourly, restarted.getHourlyForecast(berlin, "en_US", 12));
        assertEquals(daily, restarted.getDailyForecast(berlin, "en_US", 5));
    }

    @Test
    public void staleCacheIsReturnedOffline() throws Exception {
        // The test data expired long ago.
        CurrentConditions stale = WeatherTestUtil.getInstance().getTestCurrentConditions();
        // Confirms the premise, because returning fresh data offline would not show that stale
        // data is served.
        assertTrue(stale.isExpired());
        WeatherDataCache<CurrentConditions> cache = WeatherDataFileCache.createWeatherDataCache(
                new File(mApp.getCacheDir(), "weather_current_conditions.cache"));
        // Keyed by location and Locale.US, which the service must derive from the "en_US" string
        // used below.
        cache.put(mSeattle, Locale.US, stale);
        awaitCacheFlush();
        goOffline();
        assertEquals(stale, AccuWeatherServiceTest.bindService().getCurrentConditions(mSeattle, "en_US"));
    }

    @Test
    public void demoModeGeneratesDataOffline() throws Exception {
        goOffline();
        // Setting device_demo_mode to 1 in Settings.Global turns on demo mode before the service
        // is bound.
        Settings.Global.putInt(mApp.getContentResolver(), "device_demo_mode", 1);
        IWeatherService service = AccuWeatherServiceTest.bindService();

        CurrentConditions current = service.getCurrentConditions(mSeattle, "en_US");
        assertFalse(current.getDataPoints().get(0).getDescription().isEmpty());
        HourlyForecast hourly = service.getHourlyForecast(mSeattle, "en_US", 12);
        assertEquals(12, hourly.getDataPoints().size());
        for (HourlyForecastDataPoint point : hourly) {
            // Each generated hourly description must equal its condition's description as
            // localized for this context.
            assertEquals(point.getCondition().getDescription(mApp), point.getDescription());
        }
        assertEquals(10, service.getDailyForecast(mSeattle, "en_US", 10).getDataPoints().size());

        // The sun neither rises nor sets at the pole.
        WeatherLocation pole = new WeatherLocation(mSeattle.getInfo(), new GeoCoordinates(90, 0), TimeZone.getTimeZone("UTC"));
        // At latitude 90 the generator must still return one current point, 12 hours and 5 days.
        assertEquals(1, service.getCurrentConditions(pole, "en_US").getDataPoints().size());
        assertEquals(12, service.getHourlyForecast(pole, "en_US", 12).getDataPoints().size());
        assertEquals(5, service.getDailyForecast(pole, "en_US", 5).getDataPoints().size());
    }

    @Test
    public void offlineWithoutDemoOrCacheAnswersNull() throws Exception {
        goOffline();
        IWeatherService service = AccuWeatherServiceTest.bindService();
        // With no network, no demo mode and nothing cached for this location, each call returns
        // null rather than throwing.
        assertNull(service.getCurrentConditions(mSeattle, "en_US"));
        assertNull(service.getHourlyForecast(mSeattle, "en_US", 12));
        assertNull(service.getDailyForecast(mSeattle, "en_US", 5));
    }
}
