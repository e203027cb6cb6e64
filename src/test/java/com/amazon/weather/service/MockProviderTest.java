/*
 * Builds WeatherServiceImpl directly with the provider name "mock". Its current conditions and its
 * 12-hour and 10-day forecasts must equal WeatherTestUtil's test data for the same location. An
 * hourly length of 7 must fail with an IllegalStateException whose message mentions
 * IllegalArgumentException.
 */
package com.amazon.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.util.WeatherTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service with the mock provider, which the factory builds from the resource mappings.
 */
@RunWith(RobolectricTestRunner.class)
public class MockProviderTest {

    @Test
    public void mockProviderAnswersWithTestData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The provider name selects the mock implementation; this test starts no server, so every
        // answer comes from local data.
        WeatherServiceImpl service = new WeatherServiceImpl(context, "mock");
        WeatherTestUtil data = WeatherTestUtil.getInstance();
        WeatherLocation location = data.getTestWeatherLocation();

        assertEquals(data.getTestCurrentConditions(), service.getCurrentConditions(location, "en_US"));
        assertEquals(data.getTestHourlyForecast(WeatherManager.HourlyForecastLength.TWELVE_HOURS),
                service.getHourlyForecast(location, "en_US", 12));
        assertEquals(data.getTestDailyForecast(WeatherManager.DailyForecastLength.TEN_DAYS),
                service.getDailyForecast(location, "en_US", 10));
        assertEquals(12, service.getHourlyForecast(location, "en_US", 12).getDataPoints().size());
        try {
            // The IllegalArgumentException reaches the caller only as text inside the
            // IllegalStateException's message, so the catch below tests the message rather than
            // the cause type.
            service.getHourlyForecast(location, "en_US", 7);
            fail("an hour length of 7 is not supported");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("IllegalArgumentException"));
        }
    }
}
