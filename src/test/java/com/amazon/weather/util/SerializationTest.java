package com.amazon.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.cache.WeatherDataCache;
import com.amazon.weather.cache.WeatherDataFileCache;
import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.HourlyForecast;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Weather data through SerializationUtil, and a cache file that can't be read.
 */
@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void weatherDataRoundTrips() throws Exception {
        SerializationUtil serialization = SerializationUtil.getInstance();
        HourlyForecast hourly = WeatherTestUtil.getInstance().getTestHourlyForecast(WeatherManager.HourlyForecastLength.TWENTY_FOUR_HOURS);
        assertEquals(hourly, serialization.decodeSerializableFromString(serialization.encodeSerializableToString(hourly)));

        DailyForecast daily = WeatherTestUtil.getInstance().getTestDailyForecast(WeatherManager.DailyForecastLength.TEN_DAYS);
        File file = mFolder.newFile("daily");
        serialization.writeSerializableToFile(file, daily);
        assertEquals(daily, serialization.readSerializableFromFile(file));
    }

    @Test
    public void corruptCacheFileIsDroppedAndTheCacheStartsEmpty() throws Exception {
        File file = mFolder.newFile("weather_current_conditions.cache");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5});
        WeatherDataCache<CurrentConditions> cache = WeatherDataFileCache.createWeatherDataCache(file);
        assertTrue(cache instanceof WeatherDataFileCache);
        assertTrue(cache.isEmpty());
        assertFalse(file.exists());
    }
}
