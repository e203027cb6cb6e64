/*
 * Turns AccuWeather JSON responses into the weather domain objects: locations, current conditions
 * and hourly and daily forecasts. Each parse method reads the response content into pojo types
 * with a shared Jackson ObjectMapper and calls validate() on each pojo. It then copies the fields
 * into domain objects through small converters for dates, conditions, units and measurements.
 * Malformed JSON, a null result and runtime errors during conversion are all reported as
 * WeatherParserException, so callers see one exception type.
 */
package com.amazon.weather.service.business.parser;

import android.content.Context;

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
import com.amazon.weather.service.business.requester.WeatherResponse;
import com.amazon.weather.service.exception.WeatherParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.MapperConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.PropertyNamingStrategy;
import org.codehaus.jackson.map.introspect.AnnotatedField;

/**
 * Parses AccuWeather JSON into weather domain objects, through the pojos of
 * {@link AccuWeatherParserPojos}.
 */
public class AccuWeatherParser implements WeatherParser, AccuWeatherParserPojos {

    /**
     * Epoch values in the responses are in seconds, while Date takes milliseconds.
     */
    private static final long MILLIS_PER_SECOND = 1000L;

    private final ObjectMapper mObjectMapper;

    /**
     * The context is unused; WeatherProviderFactory looks up a public (Context) constructor.
     */
    public AccuWeatherParser(Context context) {
        mObjectMapper = new ObjectMapper();
        // Keys without a matching pojo field are skipped instead of failing, so extra response
        // fields don't break parsing.
        mObjectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The pojo fields are package-private and have no accessors.
        mObjectMapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
        // AccuWeather keys are the field names with a capital first letter.
        mObjectMapper.setPropertyNamingStrategy(new PropertyNamingStrategy() {
            @Override
            public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName) {
                // For example, the field epochDateTime is bound to the key EpochDateTime.
                return Character.toUpperCase(defaultName.charAt(0)) + defaultName.substring(1);
            }
        });
    }

    @Override
    public List<WeatherLocationInfo> parseRawAutoCompleteLocationInfos(WeatherResponse response)
            throws WeatherParserException {
        List<WeatherLocationInfo> infos = new ArrayList<WeatherLocationInfo>();
        try {
            // An empty array gives an empty list; any RuntimeException in the loop, such as one
            // from validate() or a missing nested object, discards the whole list.
            for (LocationInfoPojo pojo : read(response, LocationInfoPojo[].class)) {
                pojo.validate();
                infos.add(new WeatherLocationInfo(WeatherProvider.ACCUWEATHER, pojo.key, pojo.localizedName,
                        pojo.administrativeArea.id, pojo.administrativeArea.localizedName,
                        pojo.country.id, pojo.country.localizedName));
            }
        } catch (RuntimeException e) {
            throw new WeatherParserException("Invalid auto-complete location data.", e);
        }
        return infos;
    }

    @Override
    public List<WeatherLocationInfo> parseRawFreeTextLocationInfos(WeatherResponse response)
            throws WeatherParserException {
        List<WeatherLocationInfo> infos = new ArrayList<WeatherLocationInfo>();
        try {
            // Free-text results are full location objects, mapped through toLocationInfo; their
            // geo position and time zone are not used here.
            for (LocationPojo pojo : read(response, LocationPojo[].class)) {
                pojo.validate();
                infos.add(toLocationInfo(pojo));
            }
        } catch (RuntimeException e) {
            throw new WeatherParserException("Invalid free text location data.", e);
        }
        return infos;
    }

    @Override
    public WeatherLocation parseRawLocationForLocationInfo(WeatherResponse response) throws WeatherParserException {
        // Both location lookups parse a single location object and share toLocation.
        return toLocation(read(response, LocationPojo.class));
    }

    @Override
    public WeatherLocation parseRawLocationForCoordinates(WeatherResponse response) throws WeatherParserException {
        return toLocation(read(response, LocationPojo.class));
    }

    @Override
    public CurrentConditions parseRawCurrentConditions(WeatherResponse response) throws WeatherParserException {
        // read sits outside the try, so its own WeatherParserException passes through unwrapped;
        // only the first array element is used.
        CurrentConditionsPojo[] pojos = read(response, CurrentConditionsPojo[].class);
        if (pojos.length == 0) {
            throw new WeatherParserException("No current conditions in the response.");
        }
        try {
            CurrentConditionsPojo pojo = pojos[0];
            pojo.validate();
            CurrentConditionsDataPoint point = new CurrentConditionsDataPoint();
            point.setWeatherTime(toDate(pojo.epochTime));
            point.setCondition(toCondition(pojo.weatherIcon));
            point.setDescription(pojo.weatherText);
            point.setTemperature(toTemperature(pojo.temperature.metric));
            point.setRealFeelTemperature(toTemperature(pojo.realFeelTemperature.metric));
            // Wind is built here from its metric speed, while hourly data carries the speed value
            // directly and goes through toWind.
            point.setWind(new Wind(pojo.wind.speed.metric.value, toUnits(pojo.wind.speed.metric.unitType),
                    pojo.wind.direction.degrees, pojo.wind.direction.localized));
            point.setPrecipitation(toPrecipitation(pojo.precip1hr.metric));
            point.setHumidity(pojo.relativeHumidity);
            point.setUvIndex(pojo.uvIndex);
            point.setIsDayTime(pojo.isDayTime);
            // Fetch and expiry times come from the response object, not from the JSON.
            return new CurrentConditions(point, response.getFetchTime(), response.getExpireTime());
        } catch (RuntimeException e) {
            throw new WeatherParserException("Invalid current conditions data.", e);
        }
    }

    @Override
    public HourlyForecast parseRawHourlyForecast(WeatherResponse response) throws WeatherParserException {
        List<HourlyForecastDataPoint> points = new ArrayList<HourlyForecastDataPoint>();
        try {
            // Points keep the order of the JSON array; an empty array yields a forecast with no
            // points.
            for (HourlyForecastPojo pojo : read(response, HourlyForecastPojo[].class)) {
                pojo.validate();
                HourlyForecastDataPoint point = new HourlyForecastDataPoint();
                point.setWeatherTime(toDate(pojo.epochDateTime));
                point.setCondition(toCondition(pojo.weatherIcon));
                point.setDescription(pojo.iconPhrase);
                point.setTemperature(toTemperature(pojo.temperature));
                point.setRealFeelTemperature(toTemperature(pojo.realFeelTemperature));
                point.setWind(toWind(pojo.wind));
                point.setRainPrecipitation(toPrecipitation(pojo.rain));
                point.setHumidity(pojo.relativeHumidity);
                point.setUvIndex(pojo.uvIndex);
                points.add(point);
            }
            return new HourlyForecast(points, response.getFetchTime(), response.getExpireTime());
        } catch (RuntimeException e) {
            throw new WeatherParserException("Invalid hourly forecast data.", e);
        }
    }

    @Override
    public DailyForecast parseRawDailyForecast(WeatherResponse response) throws WeatherParserException {
        // Daily data is an object whose dailyForecasts list holds the days, so the container is
        // validated before the list is walked.
        DailyForecastContainerPojo container = read(response, DailyForecastContainerPojo.class);
        List<DailyForecastDataPoint> points = new ArrayList<DailyForecastDataPoint>();
        try {
            container.validate();
            for (DailyForecastPojo pojo : container.dailyForecasts) {
                pojo.validate();
                DailyForecastDataPoint point = new DailyForecastDataPoint();
                point.setWeatherTime(toDate(pojo.epochDate));
                point.setDayCondition(toCondition(pojo.day.icon));
                point.setDayIconDescription(pojo.day.iconPhrase);
                point.setDayShortDescription(pojo.day.shortPhrase);
                point.setDayLongDescription(pojo.day.longPhrase);
                point.setNightCondition(toCondition(pojo.night.icon));
                point.setNightIconDescription(pojo.night.iconPhrase);
                point.setNightShortDescription(pojo.night.shortPhrase);
                point.setNightLongDescription(pojo.night.longPhrase);
                point.setLowTemperature(toTemperature(pojo.temperature.minimum));
                point.setHighTemperature(toTemperature(pojo.temperature.maximum));
                // Sun and moon times are epoch seconds, like the forecast date.
                point.setSunRiseTime(toDate(pojo.sun.epochRise));
                point.setSunSetTime(toDate(pojo.sun.epochSet));
                point.setMoonRiseTime(toDate(pojo.moon.epochRise));
                point.setMoonSetTime(toDate(pojo.moon.epochSet));
                point.setMoonPhase(pojo.moon.phase);
                point.setMoonAge(pojo.moon.age);
                points.add(point);
            }
            return new DailyForecast(points, response.getFetchTime(), response.getExpireTime());
        } catch (RuntimeException e) {
            throw new WeatherParserException("Invalid daily forecast data.", e);
        }
    }

    private <T> T read(WeatherResponse response, Class<T> type) throws WeatherParserException {
        try {
            // Binds the content to the requested pojo type; JSON null yields null, which is turned
            // into an error here instead of a later NullPointerException.
            T result = mObjectMapper.readValue(response.getContent(), type);
            if (result == null) {
                throw new WeatherParserException("Empty JSON response.");
            }
            return result;
        } catch (IOException e) {
            // Jackson reports parse and mapping failures as IOException; they are rethrown with
            // the cause attached.
            throw new WeatherParserException("Response is not the expected JSON.", e);
        }
    }

    private WeatherLocationInfo toLocationInfo(LocationPojo pojo) {
        return new WeatherLocationInfo(WeatherProvider.ACCUWEATHER, pojo.key, pojo.localizedName,
                pojo.administrativeArea.id, pojo.administrativeArea.localizedName,
                pojo.country.id, pojo.country.localizedName);
    }

    private WeatherLocation toLocation(LocationPojo pojo) throws WeatherParserException {
        try {
            pojo.validate();
            LocationGeoPositionPojo position = pojo.geoPosition;
            // Elevation uses the metric value; TimeZone.getTimeZone returns GMT for an unknown
            // zone name instead of failing.
            return new WeatherLocation(toLocationInfo(pojo),
                    new GeoCoordinates(position.latitude, position.longitude, position.elevation.metric.value),
                    TimeZone.getTimeZone(pojo.timeZone.name));
        } catch (RuntimeException e) {
            throw new WeatherParserException("Invalid location data.", e);
        }
    }

    private static Date toDate(long epochSeconds) {
        // e.g. 90 seconds becomes 90000 ms.
        return new Date(epochSeconds * MILLIS_PER_SECOND);
    }

    private static Condition toCondition(int icon) {
        // Icons outside the table, including negative ones, fall back to UNKNOWN.
        return (icon >= 0 && icon < ACCUWEATHER_ICON_CONDITION_MAP.length)
                ? ACCUWEATHER_ICON_CONDITION_MAP[icon] : Condition.UNKNOWN;
    }

    private static Units toUnits(int unitType) {
        // No range check: an unknown unit type throws ArrayIndexOutOfBoundsException, which the
        // calling parse method's catch turns into WeatherParserException.
        return ACCUWEATHER_UNIT_TYPE_UNITS_MAP[unitType];
    }

    private static Temperature toTemperature(ValuePojo value) {
        return new Temperature(value.value, toUnits(value.unitType));
    }

    private static Precipitation toPrecipitation(ValuePojo value) {
        return new Precipitation(value.value, toUnits(value.unitType));
    }

    private static Wind toWind(WindPojo wind) {
        return new Wind(wind.speed.value, toUnits(wind.speed.unitType), wind.direction.degrees,
                wind.direction.localized);
    }
}
