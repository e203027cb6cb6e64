/*
 * Checks that weather data points compare by value. A serialization round trip must give an equal
 * copy. Moving the weather time by one day must make current-conditions and daily-forecast points
 * unequal. A daily point with a null moon phase must survive the round trip unchanged. The
 * day-only condition array must hold both flurries conditions. Every equality check depends on the
 * copy helper, so its encode and decode steps must stay symmetric.
 */
package com.amazon.weather.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.measurement.Condition;
import com.amazon.weather.util.SerializationUtil;
import com.amazon.weather.util.WeatherTestUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Equality of weather data points, what they keep through serialization, and the condition lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPointTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 is the int 86,400, and multiplying by 1000L makes the
     * product the long 86,400,000.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Copies the point by encoding it to a string and decoding it back, so a test can change the
     * copy's time and compare it with the original.
     */
    private static <T extends Serializable> T copy(T point) throws Exception {
        SerializationUtil serialization = SerializationUtil.getInstance();
        return serialization.decodeSerializableFromString(serialization.encodeSerializableToString(point));
    }

    @Test
    public void pointsForOtherTimesDiffer() throws Exception {
        CurrentConditionsDataPoint current = WeatherTestUtil.getInstance().getTestCurrentConditions().getDataPoints().get(0);
        CurrentConditionsDataPoint later = copy(current);
        assertEquals(current, later);
        // Only the weather time differs now, so the inequality shows that equals takes the time
        // into account.
        later.setWeatherTime(new Date(current.getWeatherTime().getTime() + DAY_MILLIS));
        assertNotEquals(current, later);

        DailyForecastDataPoint today = WeatherTestUtil.getInstance().getTestDailyForecast(WeatherManager.DailyForecastLength.FIVE_DAYS).getDataPoints().get(0);
        DailyForecastDataPoint tomorrow = copy(today);
        tomorrow.setWeatherTime(new Date(today.getWeatherTime().getTime() + DAY_MILLIS));
        assertNotEquals(today, tomorrow);
    }

    @Test
    public void dailyPointWithoutMoonPhaseIsKept() throws Exception {
        DailyForecastDataPoint point = WeatherTestUtil.getInstance().getTestDailyForecast(WeatherManager.DailyForecastLength.ONE_DAY).getDataPoints().get(0);
        point.setMoonPhase(null);
        // The null moon phase must neither break serialization nor make the decoded copy compare
        // unequal.
        assertEquals(point, copy(point));
    }

    @Test
    public void dayFlurriesAreDayOnly() {
        List<Condition> dayOnly = Arrays.asList(Condition.DAY_ONLY_CONDITIONS);
        assertTrue(dayOnly.contains(Condition.DAY_MOSTLY_CLOUDY_WITH_FLURRIES));
        assertTrue(dayOnly.contains(Condition.DAY_PARTLY_SUNNY_WITH_FLURRIES));
    }
}
