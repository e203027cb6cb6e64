/*
 * Supplies demo weather values in two ways: random measurements drawn from one shared Random, and
 * fixed test locations, current conditions and forecasts built from constant values. The random
 * helpers pick uniformly inside given bounds and wrap the result in the measurement types. The
 * getTest* methods build data points step by step from a fixed start time and share fetch and
 * expiry times ten minutes apart. Instances come only through the eagerly created singleton.
 */
package com.amazon.weather.util;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.CurrentConditionsDataPoint;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.DailyForecastDataPoint;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.data.HourlyForecastDataPoint;
import com.amazon.weather.location.GeoCoordinates;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.location.WeatherProvider;
import com.amazon.weather.measurement.Condition;
import com.amazon.weather.measurement.Precipitation;
import com.amazon.weather.measurement.Temperature;
import com.amazon.weather.measurement.Units;
import com.amazon.weather.measurement.Wind;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Random weather values for demo data, and the fixed weather data that the mock provider returns.
 */
public class WeatherTestUtil {

    /**
     * Locations that the mock provider returns for every search.
     */
    public static final WeatherLocationInfo[] LOCATION_INFOS = {
            new WeatherLocationInfo(WeatherProvider.ACCUWEATHER, "351409", "Seattle", "WA", "Washington", "US", "United States"),
            new WeatherLocationInfo(WeatherProvider.ACCUWEATHER, "349727", "New York", "NY", "New York", "US", "United States"),
            new WeatherLocationInfo(WeatherProvider.ACCUWEATHER, "328328", "London", "LND", "London", "GB", "United Kingdom"),
            new WeatherLocationInfo(WeatherProvider.ACCUWEATHER, "178087", "Berlin", "BE", "Berlin", "DE", "Germany"),
    };

    /**
     * 16-point compass abbreviations, each covering 22.5 degrees from north.
     */
    private static final String[] DIRECTION_ABBREVIATIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    /**
     * Fixed fetch time of the test data (2014-01-01 00:00 UTC), so equal calls give equal data.
     */
    private static final long TEST_FETCH_TIME_MILLIS = 1388534400000L;
    /**
     * The test data expires this long after its fetch time, 600,000 ms.
     */
    private static final long TEST_TTL_MILLIS = TimeUnit.MINUTES.toMillis(10);

    /**
     * Created during class initialization, so getInstance needs no locking.
     */
    private static final WeatherTestUtil sInstance = new WeatherTestUtil();

    /**
     * Unseeded, so the random helpers give different values on each run; the getTest* data does
     * not use it.
     */
    private final Random mRandom = new Random();

    private WeatherTestUtil() {
    }

    public static WeatherTestUtil getInstance() {
        return sInstance;
    }

    private double getRandomValue(double min, double max) {
        // Uniform in [min, max): nextDouble stays below 1, so getRandomValue(10, 20) can return 10
        // but never 20.
        return min + (max - min) * mRandom.nextDouble();
    }

    public Temperature getRandomTemperature(double min, double max, Units units) {
        return new Temperature(getRandomValue(min, max), units);
    }

    /**
     * A temperature up to spread below the nominal one, but not below the limit.
     */
    public Temperature getRandomLowTemperature(Temperature nominal, double spread, double limit) {
        // The amount subtracted is in [0, spread), e.g. nominal 5, spread 3, limit 4 gives values
        // from 4 to 5, with anything lower raised to 4.
        return new Temperature(Math.max(limit, nominal.getValue() - getRandomValue(0, spread)), nominal.getUnits());
    }

    /**
     * A temperature up to spread above the nominal one, but not above the limit.
     */
    public Temperature getRandomHighTemperature(Temperature nominal, double spread, double limit) {
        // Mirror image: nominal 20, spread 4, limit 22 gives values from 20 up to 22, capped
        // there.
        return new Temperature(Math.min(limit, nominal.getValue() + getRandomValue(0, spread)), nominal.getUnits());
    }

    public Condition getRandomCondition(Condition[] conditions) {
        // An empty array makes nextInt throw IllegalArgumentException.
        return conditions[mRandom.nextInt(conditions.length)];
    }

    public double getRandomHumidity(double min, double max) {
        return getRandomValue(min, max);
    }

    /**
     * Both bounds are inclusive.
     */
    public int getRandomUvIndex(int min, int max) {
        // nextInt excludes its bound, hence the +1: getRandomUvIndex(0, 11) returns 0 to 11, and
        // max below min throws.
        return min + mRandom.nextInt(max - min + 1);
    }

    public Wind getRandomWind(double min, double max, Units units) {
        double degrees = getRandomValue(0, 360);
        // Each abbreviation covers 11.25 degrees either side of its centre; rounding degrees/22.5
        // and wrapping with % 16 maps 350 to 15.56, then 16, then 0 (N), and 100 to 4.44, then 4
        // (E).
        String abbreviation = DIRECTION_ABBREVIATIONS[(int)Math.round(degrees / 22.5) % DIRECTION_ABBREVIATIONS.length];
        return new Wind(getRandomValue(min, max), units, degrees, abbreviation);
    }

    public Precipitation getRandomPrecipitation(double min, double max, Units units) {
        return new Precipitation(getRandomValue(min, max), units);
    }

    public WeatherLocation getTestWeatherLocation() {
        // Uses the first entry of LOCATION_INFOS with fixed coordinates and time zone.
        return new WeatherLocation(LOCATION_INFOS[0], new GeoCoordinates(47.6062, -122.3321, 56.0),
                TimeZone.getTimeZone("America/Los_Angeles"));
    }

    public CurrentConditions getTestCurrentConditions() {
        CurrentConditionsDataPoint point = new CurrentConditionsDataPoint();
        point.setWeatherTime(new Date(TEST_FETCH_TIME_MILLIS));
        point.setCondition(Condition.DAY_PARTLY_SUNNY);
        point.setDescription("Partly sunny");
        point.setTemperature(new Temperature(8.0, Units.CELSIUS));
        point.setRealFeelTemperature(new Temperature(6.0, Units.CELSIUS));
        point.setWind(new Wind(11.0, Units.KILOMETERS_PER_HOUR, 225.0, "SW"));
        point.setPrecipitation(new Precipitation(0.0, Units.MILLIMETER));
        point.setHumidity(72.0);
        point.setUvIndex(1);
        point.setIsDayTime(true);
        return new CurrentConditions(point, getTestFetchTime(), getTestExpireTime());
    }

    /**
     * One point an hour from the fixed fetch time, as many as the length says.
     */
    public HourlyForecast getTestHourlyForecast(WeatherManager.HourlyForecastLength length) {
        List<HourlyForecastDataPoint> points = new ArrayList<HourlyForecastDataPoint>();
        // Loops once per hour of the length, e.g. TWELVE_HOURS gives 12 points at offsets of 0 to
        // 11 hours.
        for (int hour = 0; hour < length.toInt(); hour++) {
            HourlyForecastDataPoint point = new HourlyForecastDataPoint();
            point.setWeatherTime(new Date(TEST_FETCH_TIME_MILLIS + TimeUnit.HOURS.toMillis(hour)));
            // Even hours are cloudy and dry, odd hours showers with 0.5 mm; the temperature rises
            // half a degree an hour, so hour 3 has 6.5 °C, real feel 4.5 °C and wind 11 km/h.
            point.setCondition(hour % 2 == 0 ? Condition.CLOUDY : Condition.SHOWERS);
            point.setDescription(hour % 2 == 0 ? "Cloudy" : "Showers");
            point.setTemperature(new Temperature(5.0 + hour / 2.0, Units.CELSIUS));
            point.setRealFeelTemperature(new Temperature(3.0 + hour / 2.0, Units.CELSIUS));
            point.setWind(new Wind(8.0 + hour, Units.KILOMETERS_PER_HOUR, 180.0, "S"));
            point.setRainPrecipitation(new Precipitation(hour % 2 == 0 ? 0.0 : 0.5, Units.MILLIMETER));
            point.setHumidity(80.0);
            // UV cycles 0, 1, 2 across the hours.
            point.setUvIndex(hour % 3);
            points.add(point);
        }
        return new HourlyForecast(points, getTestFetchTime(), getTestExpireTime());
    }

    /**
     * One point a day from the fixed fetch time, as many as the length says.
     */
    public DailyForecast getTestDailyForecast(WeatherManager.DailyForecastLength length) {
        List<DailyForecastDataPoint> points = new ArrayList<DailyForecastDataPoint>();
        for (int day = 0; day < length.toInt(); day++) {
            // TimeUnit.DAYS counts 24-hour days, so each point is exactly 86,400,000 ms after the
            // previous one.
            long dayMillis = TEST_FETCH_TIME_MILLIS + TimeUnit.DAYS.toMillis(day);
            DailyForecastDataPoint point = new DailyForecastDataPoint();
            point.setWeatherTime(new Date(dayMillis));
            point.setDayCondition(Condition.DAY_MOSTLY_SUNNY);
            point.setDayIconDescription("Mostly sunny");
            point.setDayShortDescription("Mostly sunny");
            point.setDayLongDescription("Mostly sunny and mild");
            point.setNightCondition(Condition.NIGHT_PARTLY_CLOUDY);
            point.setNightIconDescription("Partly cloudy");
            point.setNightShortDescription("Partly cloudy");
            point.setNightLongDescription("Partly cloudy and cool");
            // Low and high rise one degree a day, e.g. day 4 gives 6 to 13 °C; moon rise and set
            // times are left unset here.
            point.setLowTemperature(new Temperature(2.0 + day, Units.CELSIUS));
            point.setHighTemperature(new Temperature(9.0 + day, Units.CELSIUS));
            // Sunrise is 16 hours and sunset 24.5 hours after the day's timestamp.
            point.setSunRiseTime(new Date(dayMillis + TimeUnit.HOURS.toMillis(16)));
            point.setSunSetTime(new Date(dayMillis + TimeUnit.HOURS.toMillis(24) + TimeUnit.MINUTES.toMillis(30)));
            point.setMoonPhase("WaxingCrescent");
            point.setMoonAge(day);
            points.add(point);
        }
        return new DailyForecast(points, getTestFetchTime(), getTestExpireTime());
    }

    private Date getTestFetchTime() {
        return new Date(TEST_FETCH_TIME_MILLIS);
    }

    private Date getTestExpireTime() {
        // Each call returns a fresh Date, so changing one returned value doesn't affect later
        // ones.
        return new Date(TEST_FETCH_TIME_MILLIS + TEST_TTL_MILLIS);
    }
}
