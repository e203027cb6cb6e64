/*
 * Builds demo current conditions, hourly forecasts and daily forecasts for a WeatherLocation, each
 * stamped with a fetch time of now and an expiration one minute later. Each public getter sets a
 * GregorianCalendar in the location's zone to the fetch time, stepped by hours or days, and hands
 * it to a private builder that fills one data point bean. Current and hourly temperatures follow a
 * fixed daily curve, while other values come from WeatherTestUtil helpers given the bounds
 * declared here. Day or night follows sunrise and sunset from SunriseSunsetUtils, with a
 * hemisphere-and-month rule when either is missing.
 */
package com.amazon.weather.service.util;

import android.content.Context;

import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.CurrentConditionsDataPoint;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.DailyForecastDataPoint;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.data.HourlyForecastDataPoint;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.measurement.Condition;
import com.amazon.weather.measurement.Precipitation;
import com.amazon.weather.measurement.Temperature;
import com.amazon.weather.measurement.Units;
import com.amazon.weather.util.SunriseSunsetUtils;
import com.amazon.weather.util.WeatherTestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * WeatherDemoUtil is for constructing weather objects for demo.
 */
public class WeatherDemoUtil {

    /** The single instance of this class */
    private static WeatherDemoUtil sInstance = new WeatherDemoUtil();

    /**
     * Center value handed to the WeatherTestUtil low and high temperature helpers for every daily
     * forecast point.
     */
    private static final double DEMO_NOMINAL_TEMPERATURE_F = 60.0;
    /**
     * Bottom of the daily curve in getTemperature, reached at hour 0, and also passed to the low
     * temperature helper.
     */
    private static final double DEMO_LOW_TEMPERATURE_F = 50.0;
    /**
     * Top of the daily curve, reached at the peak hour, and also passed to the high temperature
     * helper.
     */
    private static final double DEMO_HIGH_TEMPERATURE_F = 70.0;
    /**
     * RealFeel lies between this fraction of the temperature and the temperature itself; for 60°F
     * that range is 57°F to 60°F.
     */
    private static final double DEMO_MIN_REAL_FEEL_FRACTION = 0.95;
    /**
     * Humidity bounds, in percent, passed to WeatherTestUtil for current and hourly points.
     */
    private static final double DEMO_MIN_HUMIDITY_PERCENT = 60.0;
    private static final double DEMO_MAX_HUMIDITY_PERCENT = 80.0;
    /**
     * UV index bounds passed as ints to WeatherTestUtil.
     */
    private static final int DEMO_MIN_UV_INDEX = 0;
    private static final int DEMO_MAX_UV_INDEX = 4;
    /**
     * Wind bounds, in miles per hour, passed together with Units.MILES_PER_HOUR.
     */
    private static final double DEMO_MIN_WIND_MILES_PER_HOUR = 0.0;
    private static final double DEMO_MAX_WIND_MILES_PER_HOUR = 15.0;
    /**
     * Precipitation bounds, in inches, used only when the chosen condition is in the rainy set.
     */
    private static final double DEMO_MIN_PRECIPITATION_INCHES = 0.0;
    private static final double DEMO_MAX_PRECIPITATION_INCHES = 1.0;

    /**
     * Hour at which the temperature fraction reaches 1, giving the 70°F high; hour 14 is 2 PM
     * local time.
     */
    private static final int DEMO_PEAK_TEMPERATURE_HOUR_OF_DAY = 14;
    /**
     * Each TTL is one minute, 60000 ms, added to the fetch time to form the expiration passed to
     * the result object.
     */
    private static final long DEMO_CURRENT_CONDITIONS_TTL_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    private static final long DEMO_HOURLY_FORECAST_TTL_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    private static final long DEMO_DAILY_FORECAST_TTL_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

    /**
     * Pool for conditions at times between sunrise and sunset, and for every daily forecast's day
     * condition; the array is public and not final, so changes made elsewhere affect every later
     * pick.
     */
    public static Condition[] DEMO_DAY_CONDITIONS = {Condition.DAY_MOSTLY_SUNNY,
            Condition.DAY_PARTLY_SUNNY, Condition.DAY_INTERMITTENT_CLOUDS,
            Condition.DAY_MOSTLY_CLOUDY, Condition.CLOUDY, Condition.DREARY_OVERCAST,
            Condition.FOG, Condition.SHOWERS, Condition.DAY_MOSTLY_CLOUDY_WITH_SHOWERS,
            Condition.DAY_PARTLY_SUNNY_WITH_SHOWERS, Condition.RAIN
    };

    /**
     * Pool for night-time points and for each daily forecast's night condition; CLOUDY,
     * DREARY_OVERCAST, FOG, SHOWERS and RAIN appear in both pools.
     */
    public static Condition[] DEMO_NIGHT_CONDITIONS = {Condition.CLOUDY,
            Condition.DREARY_OVERCAST, Condition.FOG, Condition.SHOWERS,
            Condition.RAIN,
            Condition.NIGHT_MOSTLY_CLEAR, Condition.NIGHT_PARTLY_CLOUDY,
            Condition.NIGHT_INTERMITTENT_CLOUDS, Condition.NIGHT_HAZY_MOONLIGHT,
            Condition.NIGHT_MOSTLY_CLOUDY, Condition.NIGHT_PARTLY_CLOUDY_WITH_SHOWERS,
            Condition.NIGHT_MOSTLY_CLOUDY_WITH_SHOWERS
    };

    /**
     * Copy of Condition.RAINY_CONDITIONS held in a HashSet so each precipitation decision is a
     * single hash lookup.
     */
    private static Set<Condition> RAINY_CONDITIONS = new HashSet<Condition>();
    static {
        // Runs once when the class loads, before any instance method can read the set.
        RAINY_CONDITIONS.addAll(Arrays.asList(Condition.RAINY_CONDITIONS));
    }

    /** Private constructor created for singleton purposes */
    private WeatherDemoUtil(){}

    /**
     * Returns the single instance of the WeatherDemoUtil class.
     * @return <code>WeatherDemoUtil</code> instance.
     */
    public static WeatherDemoUtil getInstance() {
        // Returns whatever setInstance or reset last stored; callers that keep the result will not
        // see a later setInstance or reset.
        return sInstance;
    }

    /**
     * Sets the single instance of this class to the supplied instance.
     * @param instance   New WeatherDemoUtil instance to use.
     */
    public static void setInstance(WeatherDemoUtil instance){
        // Stored as given, null included; every later getInstance call returns it until the next
        // setInstance or reset.
        sInstance = instance;
    }

    /**
     * Calls the private constructor, to reset to a new instance.
     */
    public static void reset(){
        // Discards any instance supplied through setInstance.
        sInstance = new WeatherDemoUtil();
    }

    /**
     * Returns the milliseconds offset from midnight.
     */
    private long getMillisecondOfDay(TimeZone timezone, Date time) {

        // The calendar uses the given zone, so the fields read below are local wall-clock values,
        // not UTC.
        Calendar calendar = new GregorianCalendar(timezone);
        calendar.setTime(time);

        long hours        = calendar.get(Calendar.HOUR_OF_DAY);
        long minutes      = calendar.get(Calendar.MINUTE);
        long seconds      = calendar.get(Calendar.SECOND);
        long milliseconds = calendar.get(Calendar.MILLISECOND);

        // Sums the fields in milliseconds; 14:30:15.250 gives 50400000 + 1800000 + 15000 + 250 =
        // 52215250.
        return TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS)
                + TimeUnit.MILLISECONDS.convert(minutes, TimeUnit.MINUTES)
                + TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS)
                + milliseconds;
    }

    /**
     * Returns true if the specified time is between sunrise and sunset; otherwise false.
     */
    private boolean isDayTime(double latitudeDegrees, double longitudeDegrees, Calendar calendar) {
        TimeZone timezone = calendar.getTimeZone();
        Date time = calendar.getTime();

        // Times are reduced to offsets within the local day so the comparison against sunrise and
        // sunset ignores the date.
        long timeOffsetMillis = getMillisecondOfDay(timezone, time);

        // Both transitions are computed before the null check, since either one missing triggers
        // the fallback.
        Date sunrise = getSunrise(latitudeDegrees, longitudeDegrees, calendar);
        Date sunset = getSunset(latitudeDegrees, longitudeDegrees, calendar);
        // A null comes from a negative minute returned by SunriseSunsetUtils.
        if (sunrise == null || sunset == null) {
            // Polar day or night: the sun stays up through the summer half-year of the hemisphere.
            int month = calendar.get(Calendar.MONTH);
            // Latitude 0 counts as northern; at 78° in June both sides are true, giving day, while
            // at -70° in June the sides differ, giving night.
            return (latitudeDegrees >= 0) == (month >= Calendar.APRIL && month <= Calendar.SEPTEMBER);
        }
        long sunriseOffsetMillis = getMillisecondOfDay(timezone, sunrise);
        long sunsetOffsetMillis = getMillisecondOfDay(timezone, sunset);

        // Bounds are inclusive, so a time exactly at sunrise or sunset counts as day.
        return ((timeOffsetMillis >= sunriseOffsetMillis) && (timeOffsetMillis <= sunsetOffsetMillis));
    }

    /**
     * Returns the time of sunrise for the specified date.
     */
    private Date getSunrise(double latitudeDegrees, double longitudeDegrees, Calendar calendar) {
        Date sunrise;

        TimeZone timeZone = calendar.getTimeZone();
        // The last argument selects sunrise; only position and zone are passed, so the minute of
        // day does not vary with the calendar's date.
        double sunriseMinuteOfDay = SunriseSunsetUtils.getSunTransitionMinute(latitudeDegrees, longitudeDegrees, timeZone, true);
        // A negative minute means no sunrise, and null is returned for isDayTime and the daily
        // forecast to handle.
        if (sunriseMinuteOfDay < 0) {
            sunrise = null;
        } else {
            Calendar sunriseCalendar = new GregorianCalendar(calendar.getTimeZone());
            // Rebuilds local midnight of the calendar's day in the same zone, as the base the
            // minute offset is added to.
            sunriseCalendar.set(calendar.get(Calendar.YEAR),
                           calendar.get(Calendar.MONTH),
                           calendar.get(Calendar.DAY_OF_MONTH),
                           0, 0, 0);
            Date sunriseBeginningOfDay = sunriseCalendar.getTime();
            // Rounds the minute up, e.g. 372.4 becomes 373, so sunrise lands at 06:13:00; with
            // floor at sunset, the whole-minute daylight window never extends past the fractional
            // one.
            sunrise = new Date ( sunriseBeginningOfDay.getTime()
                    + TimeUnit.MILLISECONDS.convert( (long)Math.ceil(sunriseMinuteOfDay), TimeUnit.MINUTES ));
        }
        return sunrise;
    }

    /**
     * Returns the time of sunset for the specified date.
     */
    private Date getSunset(double latitudeDegrees, double longitudeDegrees, Calendar calendar) {
        Date sunset;

        TimeZone timeZone = calendar.getTimeZone();
        // Same as getSunrise with false selecting sunset, and a negative minute again yields null.
        double sunsetMinuteOfDay = SunriseSunsetUtils.getSunTransitionMinute(latitudeDegrees, longitudeDegrees, timeZone, false);
        if (sunsetMinuteOfDay < 0) {
            sunset = null;
        } else {
            Calendar sunsetCalendar = new GregorianCalendar(calendar.getTimeZone());
            sunsetCalendar.set(calendar.get(Calendar.YEAR),
                               calendar.get(Calendar.MONTH),
                               calendar.get(Calendar.DAY_OF_MONTH),
                               0, 0, 0);
            Date sunsetBeginningOfDay = sunsetCalendar.getTime();
            // Rounds down, e.g. 1150.8 becomes 1150, putting sunset at 19:10:00 local time.
            sunset = new Date (sunsetBeginningOfDay.getTime()
                    + TimeUnit.MILLISECONDS.convert( (long)Math.floor(sunsetMinuteOfDay), TimeUnit.MINUTES ) );
        }
        return sunset;
    }

    /**
     * Returns a temperature that progresses from a low temperature at midnight, to a high temperature at
     * 2:00 PM of the day, and then back down to the low temperature at midnight.
     */
    private Temperature getTemperature(Calendar calendar) {
        // HOUR_OF_DAY runs 0 to 23, so the first branch covers hours 0 to 14 and the other hours
        // 15 to 23; minutes are ignored, so the value steps once per hour.
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        double temperatureFraction;
        if ( (hourOfDay >= 0) && (hourOfDay <= DEMO_PEAK_TEMPERATURE_HOUR_OF_DAY)) {
            // Rising edge: hour 7 gives 7/14 = 0.5, which becomes 60°F.
            temperatureFraction = (double)hourOfDay / (double)DEMO_PEAK_TEMPERATURE_HOUR_OF_DAY;
        } else {
            // After the peak the fraction is (24 − hour)/10, e.g. hour 21 gives 3/10, so 56°F.
            temperatureFraction = (double)(24 - hourOfDay) / (double)(24 - DEMO_PEAK_TEMPERATURE_HOUR_OF_DAY);
        }

        // Maps the fraction linearly onto 50 to 70°F: fraction 0 gives 50, fraction 1 gives 70.
        double temperatureValue = DEMO_LOW_TEMPERATURE_F + (DEMO_HIGH_TEMPERATURE_F - DEMO_LOW_TEMPERATURE_F) * temperatureFraction;
        Temperature temperature = new Temperature(temperatureValue, Units.FAHRENHEIT);
        return temperature;
    }

    /**
     * Returns a RealFeel temperature that is at or below the specified temperature.
     */
    private Temperature getRealFeelTemperature(Temperature temperature) {
        // Bounds are 95% of the value and the value itself, in the same units; 70°F yields a range
        // of 66.5 to 70.
        Temperature realFeelTemperature = WeatherTestUtil.getInstance().getRandomTemperature(temperature.getValue() * DEMO_MIN_REAL_FEEL_FRACTION,
                                                                                             temperature.getValue(),
                                                                                             temperature.getUnits());
        return realFeelTemperature;
    }

     /**
     * Returns a random low temperature.
     */
    private Temperature getLowTemperature() {
        Temperature nominalLowTemperature = new Temperature(DEMO_NOMINAL_TEMPERATURE_F, Units.FAHRENHEIT);
        // Passes the 60°F nominal, 10.0 and the 50°F low to WeatherTestUtil, which determines the
        // value.
        return WeatherTestUtil.getInstance().getRandomLowTemperature(nominalLowTemperature, 10.0, DEMO_LOW_TEMPERATURE_F);
    }

    /**
     * Returns a random high temperature.
     */
    private Temperature getHighTemperature() {
        Temperature nominalHighTemperature = new Temperature(DEMO_NOMINAL_TEMPERATURE_F, Units.FAHRENHEIT);
        // Same pattern, with the 70°F high as the last argument.
        return WeatherTestUtil.getInstance().getRandomHighTemperature(nominalHighTemperature, 10.0, DEMO_HIGH_TEMPERATURE_F);
    }

    /**
     * Creates a javabean of a current conditions data point.
     */
    private CurrentConditionsDataPoint createCurrentConditionsDataPoint(Context context, double latitudeDegrees, double longitudeDegrees, Calendar calendar) {
        // Fields are filled so that dependencies come first: day/night before condition, condition
        // before precipitation, temperature before RealFeel.
        CurrentConditionsDataPoint currentConditionsDataPoint = new CurrentConditionsDataPoint();

        // Time
        currentConditionsDataPoint.setWeatherTime(calendar.getTime());

        // Day/Night
        boolean isDayTime = isDayTime(latitudeDegrees, longitudeDegrees, calendar);
        // Current conditions store the day flag; hourly points compute it but do not store it.
        currentConditionsDataPoint.setIsDayTime(isDayTime);

        // Condition
        Condition condition;
        // The time of day picks the pool: day times draw from DEMO_DAY_CONDITIONS, others from
        // DEMO_NIGHT_CONDITIONS.
        if (isDayTime) {
            condition = WeatherTestUtil.getInstance().getRandomCondition(DEMO_DAY_CONDITIONS);
        } else {
            condition = WeatherTestUtil.getInstance().getRandomCondition(DEMO_NIGHT_CONDITIONS);
        }
        // The description text comes from the condition through the Context passed in.
        String conditionDescription = condition.getDescription(context);
        currentConditionsDataPoint.setCondition(condition);
        currentConditionsDataPoint.setDescription(conditionDescription);

        // Temperature
        Temperature temperature = getTemperature(calendar);
        // Current temperature follows the hourly curve, so at hour 21 it is 56°F.
        currentConditionsDataPoint.setTemperature(temperature);

        // RealFeel Temperature
        Temperature realFeelTemperature = getRealFeelTemperature(temperature);
        currentConditionsDataPoint.setRealFeelTemperature(realFeelTemperature);

        // Humidity
        double humidityPercent = WeatherTestUtil.getInstance().getRandomHumidity(DEMO_MIN_HUMIDITY_PERCENT, DEMO_MAX_HUMIDITY_PERCENT);
        // Humidity falls between 60 and 80 percent.
        currentConditionsDataPoint.setHumidity(humidityPercent);

        // UV
        int uvIndex = WeatherTestUtil.getInstance().getRandomUvIndex(DEMO_MIN_UV_INDEX, DEMO_MAX_UV_INDEX);
        currentConditionsDataPoint.setUvIndex(uvIndex);

        // Wind
        currentConditionsDataPoint.setWind(WeatherTestUtil.getInstance().getRandomWind(DEMO_MIN_WIND_MILES_PER_HOUR, DEMO_MAX_WIND_MILES_PER_HOUR, Units.MILES_PER_HOUR));

        // Precipitation
        Precipitation precipitation;
        // Only conditions in the rainy set get an amount between 0 and 1 inch; all others get
        // exactly 0.0 inches.
        if (RAINY_CONDITIONS.contains(condition)) {
            precipitation = WeatherTestUtil.getInstance().getRandomPrecipitation(DEMO_MIN_PRECIPITATION_INCHES, DEMO_MAX_PRECIPITATION_INCHES, Units.INCH);
        } else {
            precipitation = new Precipitation(0.0, Units.INCH);
        }
        currentConditionsDataPoint.setPrecipitation(precipitation);

        return currentConditionsDataPoint;
    }

    /**
     * Returns a current conditions object that contains demo data.
     */
    public CurrentConditions getDemoCurrentConditions(Context context, WeatherLocation weatherLocation) {
        // One Date serves as both fetch time and weather time, so the point describes the moment
        // of the call.
        Date fetchTime = new Date();
        // Expires one minute after fetch: a fetch at t ms gives t + 60000.
        Date expirationTime = new Date(fetchTime.getTime() + DEMO_CURRENT_CONDITIONS_TTL_MILLIS);

        Date weatherTime = fetchTime;

        TimeZone timeZone = weatherLocation.getTimeZone();
        // The calendar uses the location's zone so hour of day, sunrise and sunset are read in
        // local time.
        Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(weatherTime);

        double latitudeDegrees = weatherLocation.getCoordinates().getLatitude();
        double longitudeDegrees = weatherLocation.getCoordinates().getLongitude();

        CurrentConditionsDataPoint currentConditionsDataPoint = createCurrentConditionsDataPoint(context, latitudeDegrees, longitudeDegrees, calendar);
        CurrentConditions currentConditions = new CurrentConditions(currentConditionsDataPoint, fetchTime, expirationTime);

        return currentConditions;
    }

    /**
     * Creates a javabean of an hourly forecast data point.
     */
    private HourlyForecastDataPoint createHourlyForecastDataPoint(Context context, double latitudeDegrees, double longitudeDegrees, Calendar calendar) {
        // Built the same way as a current conditions point, with the day flag used only to choose
        // the condition pool.
        HourlyForecastDataPoint hourlyForecastDataPoint = new HourlyForecastDataPoint();

        // Time
        hourlyForecastDataPoint.setWeatherTime(calendar.getTime());

        // Day/Night
        boolean isDayTime = isDayTime(latitudeDegrees, longitudeDegrees, calendar);

        // Condition
        Condition condition;
        if (isDayTime) {
            condition = WeatherTestUtil.getInstance().getRandomCondition(DEMO_DAY_CONDITIONS);
        } else {
            condition = WeatherTestUtil.getInstance().getRandomCondition(DEMO_NIGHT_CONDITIONS);
        }
        String conditionDescription = condition.getDescription(context);
        hourlyForecastDataPoint.setCondition(condition);
        hourlyForecastDataPoint.setDescription(conditionDescription);

        // Temperature
        Temperature temperature = getTemperature(calendar);
        hourlyForecastDataPoint.setTemperature(temperature);

        // RealFeel Temperature
        Temperature realFeelTemperature = getRealFeelTemperature(temperature);
        hourlyForecastDataPoint.setRealFeelTemperature(realFeelTemperature);

        // Humidity
        double humidityPercent = WeatherTestUtil.getInstance().getRandomHumidity(DEMO_MIN_HUMIDITY_PERCENT, DEMO_MAX_HUMIDITY_PERCENT);
        hourlyForecastDataPoint.setHumidity(humidityPercent);

        // UV
        int uvIndex = WeatherTestUtil.getInstance().getRandomUvIndex(DEMO_MIN_UV_INDEX, DEMO_MAX_UV_INDEX);
        hourlyForecastDataPoint.setUvIndex(uvIndex);

        // Wind
        hourlyForecastDataPoint.setWind(WeatherTestUtil.getInstance().getRandomWind(DEMO_MIN_WIND_MILES_PER_HOUR, DEMO_MAX_WIND_MILES_PER_HOUR, Units.MILES_PER_HOUR));

        // Precipitation
        Precipitation precipitation;
        if (RAINY_CONDITIONS.contains(condition)) {
            precipitation = WeatherTestUtil.getInstance().getRandomPrecipitation(DEMO_MIN_PRECIPITATION_INCHES, DEMO_MAX_PRECIPITATION_INCHES, Units.INCH);
        } else {
            precipitation = new Precipitation(0.0, Units.INCH);
        }
        // Hourly points store the amount through setRainPrecipitation rather than
        // setPrecipitation.
        hourlyForecastDataPoint.setRainPrecipitation(precipitation);

        return hourlyForecastDataPoint;
    }

    /**
     * Returns a hourly forecast object that contains demo data.
     */
    public HourlyForecast getDemoHourlyForecast(Context context, WeatherLocation weatherLocation, int numberOfHours) {
        // All points share this fetch time and the one-minute expiration.
        Date fetchTime = new Date();
        Date expirationTime = new Date(fetchTime.getTime() + DEMO_HOURLY_FORECAST_TTL_MILLIS);

        TimeZone timeZone = weatherLocation.getTimeZone();
        // One calendar is reused across the loop; each setWeatherTime call receives a fresh Date
        // from calendar.getTime(), so later setTime calls do not alter earlier points.
        Calendar calendar = new GregorianCalendar(timeZone);
        List<HourlyForecastDataPoint> hourlyForecastDataPoints = new ArrayList<HourlyForecastDataPoint>();

        // A numberOfHours of zero or less yields an empty list, still wrapped in an
        // HourlyForecast.
        for (int hour = 0; hour < numberOfHours; hour++) {
            // Points start at the fetch instant, not the top of the hour: a fetch at 10:25 with 3
            // hours gives 10:25, 11:25 and 12:25.
            Date weatherTime = new Date(fetchTime.getTime() + TimeUnit.MILLISECONDS.convert(hour, TimeUnit.HOURS));
            calendar.setTime(weatherTime);

            double latitudeDegrees = weatherLocation.getCoordinates().getLatitude();
            double longitudeDegrees = weatherLocation.getCoordinates().getLongitude();

            HourlyForecastDataPoint hourlyForecastDataPoint = createHourlyForecastDataPoint(context, latitudeDegrees, longitudeDegrees, calendar);
            hourlyForecastDataPoints.add(hourlyForecastDataPoint);
        }
        HourlyForecast hourlyForecast = new HourlyForecast(hourlyForecastDataPoints, fetchTime, expirationTime);

        return hourlyForecast;
    }

    /**
     * Creates a javabean of a daily forecast data point.
     */
    private DailyForecastDataPoint createDailyForecastDataPoint(Context context, double latitudeDegrees, double longitudeDegrees, Calendar calendar) {
        // The sunrise and sunset stored below may be null when SunriseSunsetUtils reports no
        // transition.
        DailyForecastDataPoint dailyForecastDataPoint = new DailyForecastDataPoint();

        // Time
        dailyForecastDataPoint.setWeatherTime(calendar.getTime());

        // Sunrise/Sunset
        dailyForecastDataPoint.setSunRiseTime(getSunrise(latitudeDegrees, longitudeDegrees, calendar));
        dailyForecastDataPoint.setSunSetTime(getSunset(latitudeDegrees, longitudeDegrees, calendar));

        // Condition
        Condition dayCondition = WeatherTestUtil.getInstance().getRandomCondition(DEMO_DAY_CONDITIONS);
        // Day and night conditions are drawn independently for each day, and one localized
        // description fills the icon, short and long fields.
        dailyForecastDataPoint.setDayCondition(dayCondition);
        dailyForecastDataPoint.setDayIconDescription(dayCondition.getDescription(context));
        dailyForecastDataPoint.setDayShortDescription(dayCondition.getDescription(context));
        dailyForecastDataPoint.setDayLongDescription(dayCondition.getDescription(context));

        Condition nightCondition = WeatherTestUtil.getInstance().getRandomCondition(DEMO_NIGHT_CONDITIONS);
        dailyForecastDataPoint.setNightCondition(nightCondition);
        dailyForecastDataPoint.setNightIconDescription(nightCondition.getDescription(context));
        dailyForecastDataPoint.setNightShortDescription(nightCondition.getDescription(context));
        dailyForecastDataPoint.setNightLongDescription(nightCondition.getDescription(context));

        // Temperature
        Temperature lowTemperature = getLowTemperature();
        // Low and high come from separate helper calls, each given the shared 60°F nominal.
        dailyForecastDataPoint.setLowTemperature(lowTemperature);

        Temperature highTemperature = getHighTemperature();
        dailyForecastDataPoint.setHighTemperature(highTemperature);

        return dailyForecastDataPoint;
    }

    /**
     * Returns a daily forecast object that contains demo data.
     */
    public DailyForecast getDemoDailyForecast(Context context, WeatherLocation weatherLocation, int numberOfDays) {
        Date fetchTime = new Date();
        Date expirationTime = new Date(fetchTime.getTime() + DEMO_DAILY_FORECAST_TTL_MILLIS);

        TimeZone timeZone = weatherLocation.getTimeZone();
        Calendar calendar = new GregorianCalendar(timeZone);
        List<DailyForecastDataPoint> dailyForecastDataPoints = new ArrayList<DailyForecastDataPoint>();

        // A numberOfDays of zero or less yields an empty list.
        for (int day = 0; day < numberOfDays; day++) {
            // Steps are fixed 86400000 ms from the fetch instant, so across a daylight saving
            // change the local clock time of later points shifts by an hour.
            Date weatherTime = new Date(fetchTime.getTime() + TimeUnit.MILLISECONDS.convert(day, TimeUnit.DAYS));
            calendar.setTime(weatherTime);

            double latitudeDegrees = weatherLocation.getCoordinates().getLatitude();
            double longitudeDegrees = weatherLocation.getCoordinates().getLongitude();
            DailyForecastDataPoint dailyForecastDataPoint = createDailyForecastDataPoint(context, latitudeDegrees, longitudeDegrees, calendar);
            dailyForecastDataPoints.add(dailyForecastDataPoint);
        }

        // Every point shares one fetch and expiration time.
        DailyForecast dailyForecast = new DailyForecast(dailyForecastDataPoints, fetchTime, expirationTime);

        return dailyForecast;
    }

}
