/*
 * Wraps a provider-specific requester and parser so that each lookup fetches a raw response,
 * parses it, and records one metric event with a timer and outcome counters. Location searches go
 * to the network only when a connection is reported, and otherwise return an empty list or null
 * without recording anything. Coordinate lookups check a per-instance location cache before the
 * network and store any non-null parsed location back into it. Current conditions and hourly and
 * daily forecasts each have their own cache built from a file in the context's cache directory; a
 * missing or expired entry leads to a network fetch when connected, demo data when offline in demo
 * mode, or else the stale entry. Each method stops its timer on success or removes it on failure,
 * records the event in a finally block, and rethrows retrieval, parse and runtime exceptions
 * unchanged after counting them.
 */
package com.amazon.weather.service.business;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.weather.cache.WeatherDataCache;
import com.amazon.weather.cache.WeatherDataFileCache;
import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.business.parser.WeatherParser;
import com.amazon.weather.service.business.requester.WeatherRequester;
import com.amazon.weather.service.business.requester.WeatherResponse;
import com.amazon.weather.service.cache.WeatherLocationCache;
import com.amazon.weather.service.exception.WeatherParserException;
import com.amazon.weather.service.exception.WeatherRetrievalException;
import com.amazon.weather.service.util.MetricsUtil;
import com.amazon.weather.service.util.WeatherDemoUtil;
import com.amazon.weather.util.ConnectionUtil;
import com.amazon.weather.util.DemoManagerUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Retrieves data from {@link com.amazon.weather.service.business.requester.WeatherRequester} and
 * {@link com.amazon.weather.service.business.parser.WeatherParser} classes and uses caching.
 */
public class DataRetriever {

    /**
     * Log tag used by the retrieval and parse failure messages; the runtime exception paths below
     * log nothing.
     */
    private static final String TAG = DataRetriever.class.getSimpleName();
    /**
     * Source name passed to every metric event this class creates, so all timers and counters
     * below are grouped under the class's simple name.
     */
    private static final String METRIC_SOURCE_NAME = DataRetriever.class.getSimpleName();

    /**
     * Metric names are a method name plus a suffix, for example
     * "getAutoCompleteLocationInfos.Timer"; each public lookup uses only its own group of names.
     */
    private static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS = "getAutoCompleteLocationInfos";
    private static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER = METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS + ".Timer";
    private static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_SUCCESS = METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS + ".Success";
    /**
     * Added alongside Success, not instead of it, when the parser returns null or an empty list,
     * so a search that matches nothing still counts as a successful call.
     */
    private static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_NULL_OR_EMPTY_RESULT = METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS + ".EmptyResult";
    private static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_RETRIEVAL_EXCEPTION = METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS + ".RetrievalException";
    private static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_PARSE_EXCEPTION = METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS + ".ParseException";
    /**
     * Counted for any unchecked exception from the request, the parse or the metric calls inside
     * the try block.
     */
    private static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_EXCEPTION = METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS + ".Exception";
    
    /**
     * Same suffix scheme as the auto-complete group, used only by the free text search.
     */
    private static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS = "getFreeTextLocationInfos";
    private static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER = METRIC_GET_FREE_TEXT_LOCATION_INFOS + ".Timer";
    private static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_SUCCESS = METRIC_GET_FREE_TEXT_LOCATION_INFOS + ".Success";
    private static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_NULL_OR_EMPTY_RESULT = METRIC_GET_FREE_TEXT_LOCATION_INFOS + ".EmptyResult";
    private static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_RETRIEVAL_EXCEPTION = METRIC_GET_FREE_TEXT_LOCATION_INFOS + ".RetrievalException";
    private static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_PARSE_EXCEPTION = METRIC_GET_FREE_TEXT_LOCATION_INFOS + ".ParseException";
    private static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_EXCEPTION = METRIC_GET_FREE_TEXT_LOCATION_INFOS + ".Exception";
    
    /**
     * This group has no EmptyResult counter, so a null location from the parser shows up only as
     * Success.
     */
    private static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO = "getLocationForLocationInfo";
    private static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER = METRIC_GET_LOCATION_FOR_LOCATION_INFO + ".Timer";
    private static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_SUCCESS = METRIC_GET_LOCATION_FOR_LOCATION_INFO + ".Success";
    private static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_RETRIEVAL_EXCEPTION = METRIC_GET_LOCATION_FOR_LOCATION_INFO + ".RetrievalException";
    private static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_PARSE_EXCEPTION = METRIC_GET_LOCATION_FOR_LOCATION_INFO + ".ParseException";
    private static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_EXCEPTION = METRIC_GET_LOCATION_FOR_LOCATION_INFO + ".Exception";

    private static final String METRIC_GET_LOCATION_FOR_COORDINATES = "getLocationForCoordinates";
    private static final String METRIC_GET_LOCATION_FOR_COORDINATES_TIMER = METRIC_GET_LOCATION_FOR_COORDINATES + ".Timer";
    private static final String METRIC_GET_LOCATION_FOR_COORDINATES_SUCCESS = METRIC_GET_LOCATION_FOR_COORDINATES + ".Success";
    private static final String METRIC_GET_LOCATION_FOR_COORDINATES_RETRIEVAL_EXCEPTION = METRIC_GET_LOCATION_FOR_COORDINATES + ".RetrievalException";
    private static final String METRIC_GET_LOCATION_FOR_COORDINATES_PARSE_EXCEPTION = METRIC_GET_LOCATION_FOR_COORDINATES + ".ParseException";
    private static final String METRIC_GET_LOCATION_FOR_COORDINATES_EXCEPTION = METRIC_GET_LOCATION_FOR_COORDINATES + ".Exception";
    
    /**
     * Hit and miss of the coordinate location cache; no expiry is checked for it in this class, so
     * these names lack the NotExpired and Stale parts used by the weather data groups.
     */
    private static final String METRIC_GET_LOCATION_FOR_COORDINATES_CACHE_HIT = METRIC_GET_LOCATION_FOR_COORDINATES + ".CacheHit";
    private static final String METRIC_GET_LOCATION_FOR_COORDINATES_CACHE_MISS = METRIC_GET_LOCATION_FOR_COORDINATES + ".CacheMiss";
    
    private static final String METRIC_GET_CURRENT_CONDITIONS = "getCurrentConditions";
    private static final String METRIC_GET_CURRENT_CONDITIONS_TIMER = METRIC_GET_CURRENT_CONDITIONS + ".Timer";
    private static final String METRIC_GET_CURRENT_CONDITIONS_SUCCESS = METRIC_GET_CURRENT_CONDITIONS + ".Success";
    private static final String METRIC_GET_CURRENT_CONDITIONS_RETRIEVAL_EXCEPTION = METRIC_GET_CURRENT_CONDITIONS + ".RetrievalException";
    private static final String METRIC_GET_CURRENT_CONDITIONS_PARSE_EXCEPTION = METRIC_GET_CURRENT_CONDITIONS + ".ParseException";
    private static final String METRIC_GET_CURRENT_CONDITIONS_EXCEPTION = METRIC_GET_CURRENT_CONDITIONS + ".Exception";

    /**
     * A hit means the cached entry exists and isExpired() is false; an expired entry counts as a
     * miss even when it is later returned as the result.
     */
    private static final String METRIC_GET_CURRENT_CONDITIONS_CACHE_HIT = METRIC_GET_CURRENT_CONDITIONS + ".CacheHitAndNotExpired";
    private static final String METRIC_GET_CURRENT_CONDITIONS_CACHE_MISS = METRIC_GET_CURRENT_CONDITIONS + ".CacheMissOrStale";

    private static final String METRIC_GET_HOURLY_FORECAST = "getHourlyForecast";
    private static final String METRIC_GET_HOURLY_FORECAST_TIMER = METRIC_GET_HOURLY_FORECAST + ".Timer";
    private static final String METRIC_GET_HOURLY_FORECAST_SUCCESS = METRIC_GET_HOURLY_FORECAST + ".Success";
    private static final String METRIC_GET_HOURLY_FORECAST_RETRIEVAL_EXCEPTION = METRIC_GET_HOURLY_FORECAST + ".RetrievalException";
    private static final String METRIC_GET_HOURLY_FORECAST_PARSE_EXCEPTION = METRIC_GET_HOURLY_FORECAST + ".ParseException";
    private static final String METRIC_GET_HOURLY_FORECAST_EXCEPTION = METRIC_GET_HOURLY_FORECAST + ".Exception";

    /**
     * Same hit and miss meaning as for current conditions, applied to the hourly forecast cache.
     */
    private static final String METRIC_GET_HOURLY_FORECAST_CACHE_HIT = METRIC_GET_HOURLY_FORECAST + ".CacheHitAndNotExpired";
    private static final String METRIC_GET_HOURLY_FORECAST_CACHE_MISS = METRIC_GET_HOURLY_FORECAST + ".CacheMissOrStale";

    private static final String METRIC_GET_DAILY_FORECAST = "getDailyForecast";
    private static final String METRIC_GET_DAILY_FORECAST_TIMER = METRIC_GET_DAILY_FORECAST + ".Timer";
    private static final String METRIC_GET_DAILY_FORECAST_SUCCESS = METRIC_GET_DAILY_FORECAST + ".Success";
    private static final String METRIC_GET_DAILY_FORECAST_RETRIEVAL_EXCEPTION = METRIC_GET_DAILY_FORECAST + ".RetrievalException";
    private static final String METRIC_GET_DAILY_FORECAST_PARSE_EXCEPTION = METRIC_GET_DAILY_FORECAST + ".ParseException";
    private static final String METRIC_GET_DAILY_FORECAST_EXCEPTION = METRIC_GET_DAILY_FORECAST + ".Exception";

    /**
     * Same hit and miss meaning as for current conditions, applied to the daily forecast cache.
     */
    private static final String METRIC_GET_DAILY_FORECAST_CACHE_HIT = METRIC_GET_DAILY_FORECAST + ".CacheHitAndNotExpired";
    private static final String METRIC_GET_DAILY_FORECAST_CACHE_MISS = METRIC_GET_DAILY_FORECAST + ".CacheMissOrStale";

    /**
     * Each weather data kind has its own file name, so current conditions and the two forecasts
     * are kept apart; the path helpers at the end place these names under the context's cache
     * directory.
     */
    private static final String CURRENT_CONDITIONS_CACHE_FILE_NAME = "weather_current_conditions.cache";
    private static final String HOURLY_FORECAST_CACHE_FILE_NAME = "weather_hourly_forecast.cache";
    private static final String DAILY_FORECAST_CACHE_FILE_NAME = "weather_daily_forecast.cache";
    
    /**
     * Used for connection checks, demo mode checks, creating and recording metric events, and
     * finding the cache directory.
     */
    private final Context mContext;
    /**
     * In the public constructor the requester and the parser are built from the same provider
     * name.
     */
    private final WeatherRequester mWeatherRequester;
    private final WeatherParser mWeatherParser;

    /**
     * Keyed by latitude, longitude and locale; both constructors create it directly, so unlike the
     * other caches it cannot be supplied from outside.
     */
    private final WeatherLocationCache mGpsLocationCache;
    /**
     * Keyed by location and locale; they hold the online data last stored for each key and are
     * read back even after expiry as a fallback.
     */
    private final WeatherDataCache<CurrentConditions> mCurrentConditionsCache;
    private final WeatherDataCache<HourlyForecast> mHourlyForecastCache;
    private final WeatherDataCache<DailyForecast> mDailyForecastCache;
    
    /**
     * Constructor.
     * 
     * @param context
     *            The application context
     * @param weatherProviderName
     *            The name of the weather provider to use.
     */
    public DataRetriever(final Context context, final String weatherProviderName) {
        // The context is stored before the cache paths are built, and the path helpers call
        // getCacheDir() on it, so a null context fails here.
        mContext = context;
        // The factory is asked twice with the same provider name, once for the requester and once
        // for the parser.
        mWeatherRequester = WeatherProviderFactory.getInstance().createWeatherRequester(
                context, weatherProviderName);
        mWeatherParser = WeatherProviderFactory.getInstance().createWeatherParser(
                context, weatherProviderName);
        // Each cache is created from its own file under the context's cache directory; see the
        // three path helpers below.
        mCurrentConditionsCache = WeatherDataFileCache.createWeatherDataCache(getCurrentConditionsCachePath(mContext));
        mHourlyForecastCache = WeatherDataFileCache.createWeatherDataCache(getHourlyForecastCachePath(mContext));
        mDailyForecastCache = WeatherDataFileCache.createWeatherDataCache(getDailyForecastCachePath(mContext));
        mGpsLocationCache = new WeatherLocationCache();
    }

    /**
     * Constructor.
     * 
     * @param context
     *            The application context
     * @param weatherRequester
     *            The weather requester implementation.
     * @param weatherParser
     *            The weather parser implementation.
     * @param currentConditionsCache
     *            The current weather data cache implementation.
     * @param hourlyForecastCache
     *            The hourly weather data cache implementation.
     * @param dailyForecastCache
     *            The daily weather data cache. 
     */
    DataRetriever(final Context context,
            final WeatherRequester weatherRequester,
            final WeatherParser weatherParser,
            final WeatherDataCache<CurrentConditions> currentConditionsCache,
            final WeatherDataCache<HourlyForecast> hourlyForecastCache,
            final WeatherDataCache<DailyForecast> dailyForecastCache) {
        // Package-private constructor that takes the requester, parser and three weather data
        // caches directly, so code in this package can replace the network, parsing and file
        // storage; the coordinate cache is still created here.
        mContext = context;

        mWeatherRequester = weatherRequester;
        mWeatherParser = weatherParser;

        mCurrentConditionsCache = currentConditionsCache;
        mHourlyForecastCache = hourlyForecastCache;
        mDailyForecastCache = dailyForecastCache;
        mGpsLocationCache = new WeatherLocationCache();
    }

    /**
     * @return The weather requester that this data retriever class is using.
     */
    public WeatherRequester getWeatherRequester() {
        // Returns the same instance every lookup uses, so calls made through it directly skip the
        // connection check, caching and metrics done here.
        return mWeatherRequester;
    }

    /**
     * @return The weather parser that this data retriever class is using.
     */
    public WeatherParser getWeatherParser() {
        return mWeatherParser;
    }

    /**
     * Retrieve auto-complete location info data for a query and locale.
     * 
     * @param query
     *            The location name query string.
     * @param locale
     *            The locale to use.
     * @return The auto-complete locationInfo list of locations.
     * @throws WeatherRetrievalException
     *             The request retrieval exception.
     * @throws WeatherParserException
     *             The request parsing exception. 
     */
    public List<WeatherLocationInfo> getAutoCompleteLocationInfos(final String query,
            final Locale locale) throws WeatherRetrievalException, WeatherParserException {
        // Starts as an immutable empty list, so when there is no connection the caller gets an
        // empty list, not null, and no metric event is created or recorded.
        List<WeatherLocationInfo> result = Collections.emptyList();
        if (ConnectionUtil.getInstance().isConnected(mContext)) {
            final MetricEvent metricEvent =
                    MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);
            // The timer covers both the network request and the parsing of its response.
            metricEvent.startTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
            try {
                final WeatherResponse response =
                        mWeatherRequester.getRawAutoCompleteLocationInfos(query, locale);
                // A null from the parser replaces the empty default and is returned to the caller
                // as is.
                result = mWeatherParser.parseRawAutoCompleteLocationInfos(response);

                // Example: a query that matches nothing parses to an empty list, which adds
                // EmptyResult 1 and then Success 1 to the same event.
                if (result == null || result.isEmpty()) {
                    metricEvent.addCounter(
                            METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_NULL_OR_EMPTY_RESULT, 1);
                }

                // The timer is stopped only on this path; the failure paths discard it with
                // removeTimer, so only successful calls contribute durations.
                metricEvent.stopTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_SUCCESS, 1);
            }
            catch (WeatherRetrievalException wre) {
                // The query and locale are written into the log message; the exception itself is
                // rethrown unchanged so callers still see the original checked type.
                Log.e(TAG, String.format("Failed to retrieve auto-complete location info for query:'%s' locale:'%s'.", query, locale.toString()), wre);
                metricEvent.removeTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_RETRIEVAL_EXCEPTION, 1);
                throw wre;
            }
            catch (WeatherParserException wpe) {
                Log.e(TAG, String.format("Failed to parse auto-complete location info for query:'%s' locale:'%s'.", query, locale.toString()), wpe);
                metricEvent.removeTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_PARSE_EXCEPTION, 1);
                throw wpe;
            }
            catch (RuntimeException ex) {
                // Unchecked exceptions are counted and rethrown without a log entry.
                metricEvent.removeTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_EXCEPTION, 1);
                throw ex;
            }
            finally {
                // Runs after success and after each caught failure, so every connected call
                // records exactly one event.
                MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
            }
        }
        
        return result;
    }
    
    /**
     * Retrieve free text location info data for a query and locale.
     * 
     * @param query
     *            The location name query string.
     * @param locale
     *            The locale to use.
     * @return The free text locationInfo list of locations.
     * @throws WeatherRetrievalException
     *             The WeatherRetrievalException exception.
     * @throws WeatherParserException
     *             The WeatherParserException exception. 
     */
    public List<WeatherLocationInfo> getFreeTextLocationInfos(final String query,
            final Locale locale) throws WeatherRetrievalException, WeatherParserException {
        // Same flow as the auto-complete lookup, using the free text request and parse calls and
        // the free text metric group; offline it returns an empty list and records nothing.
        List<WeatherLocationInfo> result = Collections.emptyList();
        if (ConnectionUtil.getInstance().isConnected(mContext)) {
            final MetricEvent metricEvent =
                    MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);
            metricEvent.startTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
            try {
                final WeatherResponse response =
                        mWeatherRequester.getRawFreeTextLocationInfos(query, locale);
                // As with auto-complete, a null from the parser is returned unchanged and also
                // counted as EmptyResult.
                result = mWeatherParser.parseRawFreeTextLocationInfos(response);

                if (result == null || result.isEmpty()) {
                    metricEvent.addCounter(
                            METRIC_GET_FREE_TEXT_LOCATION_INFOS_NULL_OR_EMPTY_RESULT, 1);
                }

                metricEvent.stopTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_SUCCESS, 1);
            }
            catch (WeatherRetrievalException wre) {
                Log.e(TAG, String.format("Failed to retrieve free text location info for query:'%s' locale:'%s'.", query, locale.toString()), wre);
                metricEvent.removeTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_RETRIEVAL_EXCEPTION, 1);
                throw wre;
            }
            catch (WeatherParserException wpe) {
                Log.e(TAG, String.format("Failed to parse free text location info for query:'%s' locale:'%s'.", query, locale.toString()), wpe);
                metricEvent.removeTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_PARSE_EXCEPTION, 1);
                throw wpe;
            }
            catch (RuntimeException ex) {
                metricEvent.removeTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_EXCEPTION, 1);
                throw ex;
            }
            finally {
                // Records the event whether the call succeeded or threw.
                MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
            }
        }
        
        return result;
    }

    /**
     * Retrieve a location from a location info object.
     * 
     * @param locationInfo
     *            The locationInfo object to use as search criteria.
     * @param locale
     *            The locale to use.
     * @return The location instance or null if none returned from the server.
     * @throws WeatherRetrievalException
     *             The retrieval exception.
     * @throws WeatherParserException
     *             The parsing exception.
     */
    public WeatherLocation getLocationForLocationInfo(final WeatherLocationInfo locationInfo, final Locale locale)
            throws WeatherRetrievalException, WeatherParserException {
        // Without a connection this null is returned and no metric is recorded, so callers get the
        // same value as when the server returns no location.
        WeatherLocation result = null;
        if (ConnectionUtil.getInstance().isConnected(mContext)) {
            final MetricEvent metricEvent =
                    MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);
            metricEvent.startTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
            try {
                final WeatherResponse response =
                        mWeatherRequester.getRawLocationForLocationInfo(locationInfo, locale);
                // A null parse result is returned as is and still counts as Success, since this
                // group has no empty-result counter.
                result = mWeatherParser.parseRawLocationForLocationInfo(response);

                metricEvent.stopTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_SUCCESS, 1);
            }
            catch (WeatherRetrievalException wre) {
                // The log message speaks of location name data, but it covers failures of the
                // location info request.
                Log.e(TAG, "Failed to retrieve location for location name data.", wre);
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_RETRIEVAL_EXCEPTION, 1);
                throw wre;
            }
            catch (WeatherParserException wpe) {
                Log.e(TAG, "Failed to parse location for location name data.", wpe);
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_PARSE_EXCEPTION, 1);
                throw wpe;
            }
            catch (RuntimeException ex) {
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_EXCEPTION, 1);
                throw ex;
            }
            finally {
                // Records the one event for this call on every path, including rethrown failures.
                MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
            }
        }
        return result;
    }
    
    /**
     * Retrieve a location for latitude, longitude coordinates.
     * 
     * @param latitude
     *            The coordinates latitude.
     * @param longitude
     *            The coordinates longitude.
     * @param locale
     *            The locale to use.
     * @return The location or null if none returned from the server.
     * @throws WeatherRetrievalException
     *             The retrieval exception.
     * @throws WeatherParserException
     *             The parsing exception.
     */
    public WeatherLocation getLocationForCoordinates(
            final double latitude, final double longitude, final Locale locale)
            throws WeatherRetrievalException, WeatherParserException {

        // The event is created before the cache lookup, so unlike the location searches above this
        // method records a metric even when it makes no network call.
        final MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        WeatherLocation result = null;
        try {
            // The cache is read without checking the connection; on a hit the network is skipped
            // and only CacheHit is counted, with no timer and no Success counter.
            result = mGpsLocationCache.get(latitude, longitude, locale);
            if (result != null) {
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_CACHE_HIT, 1);
            }
            else {
                // The miss is counted before the connection check, so an offline miss records only
                // CacheMiss and returns null.
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_CACHE_MISS, 1);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    // The timer starts only on the network path, so it measures just the request
                    // and the parse.
                    metricEvent.startTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
                    final WeatherResponse response = mWeatherRequester.getRawLocationForCoordinates(latitude, longitude, locale);
                    result = mWeatherParser.parseRawLocationForCoordinates(response);

                    // Only non-null locations are stored, so coordinates that resolve to nothing
                    // are requested again on the next call; after a successful fetch, a repeat
                    // call with the same latitude, longitude and locale adds CacheHit whenever the
                    // cache returns the stored entry.
                    if (result != null) {
                        // Save the data to the cache.
                        mGpsLocationCache.put(latitude, longitude, locale, result);
                    }

                    metricEvent.stopTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
                    metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_SUCCESS, 1);
                }
            }
        }
        catch (WeatherRetrievalException wre) {
            Log.e(TAG, "Failed to retrieve location for coordinates data.", wre);
            // Reached only from the network path, since the cache calls are not declared to throw
            // this checked exception.
            metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
            metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_RETRIEVAL_EXCEPTION, 1);
            throw wre;
        }
        catch (WeatherParserException wpe) {
            Log.e(TAG, "Failed to parse location for coordinates data.", wpe);
            metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
            metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_PARSE_EXCEPTION, 1);
            throw wpe;
        }
        catch (RuntimeException ex) {
            metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
            metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_EXCEPTION, 1);
            throw ex;
        }
        finally {
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        // Null when the cache missed and either there was no connection or the parser returned
        // null.
        return result;
    }
    
    /**
     * Retrieve current conditions for location and locale.
     * 
     * @param location
     *            The location to use for this call.
     * @param locale
     *            The locale to use.
     * @return The current conditions data instance or null if there's no data.
     * @throws WeatherRetrievalException
     *             The weather retrieval exception.
     * @throws WeatherParserException
     *             The weather parsing exception.
     */
    public CurrentConditions getCurrentConditions(final WeatherLocation location,
            final Locale locale) throws WeatherRetrievalException, WeatherParserException {

        // The event is created and later recorded on every path, including cache hits and offline
        // calls.
        final MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        CurrentConditions result = null;
        try {
            // Here the timer starts before the cache read, so it measures the whole call, cache
            // hits and demo lookups included.
            metricEvent.startTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
            // The cache is read even when connected; an expired entry is kept in cacheData and may
            // still be returned as a fallback.
            final CurrentConditions cacheData = mCurrentConditionsCache.get(location, locale);

            // Examine the data and check if it is not null or expired.
            if ((cacheData == null) || cacheData.isExpired()) {
                // Decision order from here: the network when connected, then demo data when
                // offline in demo mode, then the stale entry or null.
                metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_CACHE_MISS, 1);
                // Demo mode is checked only when there is no connection, so a connected device in
                // demo mode gets and caches real data.
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    final WeatherResponse response = mWeatherRequester.getRawCurrentConditions(location, locale);
                    final CurrentConditions onlineData = mWeatherParser.parseRawCurrentConditions(response);

                    // We got valid online data?
                    if (onlineData != null) {
                        // Only online data is written back, so demo data and stale entries never
                        // replace what is stored in the cache.
                        result = onlineData;

                        // Save the data to the cache.
                        mCurrentConditionsCache.put(location, locale, onlineData);
                    }
                    else {
                        // When the parser yields null, the stale entry is returned instead, which
                        // is itself null if nothing was cached.
                        result = cacheData;
                    }
                }
                else if (DemoManagerUtil.getInstance().isDemo(mContext)) {
                    // Demo data is returned directly and not cached, and it takes priority over
                    // any stale cache entry.
                    result = WeatherDemoUtil.getInstance().getDemoCurrentConditions(mContext, location);
                }
                else {
                    // Offline and not in demo mode, an expired entry is returned rather than null.
                    // Example: conditions cached earlier that are now expired, no connection and
                    // no demo mode give back that expired object, with CacheMissOrStale and
                    // Success both counted.
                    result = cacheData;
                }
            }
            else {
                metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_CACHE_HIT, 1);
                result = cacheData;
            }
            // Success is counted on every path that reaches this line, including one whose result
            // is null.
            metricEvent.stopTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
            metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_SUCCESS, 1);
        }
        catch (WeatherRetrievalException wre) {
            Log.e(TAG, "Failed to retrieve current conditions data.", wre);
            // The timer was already running from the start of the try block, so it is discarded
            // here and no duration is recorded for the failed call.
            metricEvent.removeTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
            metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_RETRIEVAL_EXCEPTION, 1);
            throw wre;
        }
        catch (WeatherParserException wpe) {
            Log.e(TAG, "Failed to parse current conditions data.", wpe);
            metricEvent.removeTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
            metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_PARSE_EXCEPTION, 1);
            throw wpe;
        }
        catch (RuntimeException ex) {
            metricEvent.removeTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
            metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_EXCEPTION, 1);
            throw ex;
        }
        finally {
            // Records the event after success and after each caught failure.
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        return result;
    }

    /**
     * Retrieve hourly forecast for location and locale.
     * 
     * @param location
     *            The location to use for this call.
     * @param locale
     *            The language and region locale.
     * @param length
     *            The maximum length of the forecast.
     * @return The hourly forecast data instance or null if there's no data.
     * @throws WeatherRetrievalException
     *             The weather retrieval exception.
     * @throws WeatherParserException
     *             The weather parsing exception.
     */
    public HourlyForecast getHourlyForecast(final WeatherLocation location, final Locale locale, final int length)
            throws WeatherRetrievalException, WeatherParserException {

        final MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        HourlyForecast result = null;
        try {
            // Same decision order as current conditions, except that length is passed to the
            // network request and to the demo data.
            metricEvent.startTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
            // The cache lookup uses only location and locale, so a fresh entry stored from a
            // request with a different length is returned as is.
            final HourlyForecast cacheData = mHourlyForecastCache.get(location, locale);

            // Examine the data and check if it is not null or expired.
            if ((cacheData == null) || cacheData.isExpired()) {
                metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_CACHE_MISS, 1);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    // The requested length is sent to the provider only on this path; cache hits
                    // and stale fallbacks ignore it.
                    final WeatherResponse response = mWeatherRequester.getRawHourlyForecast(location, locale, length);
                    final HourlyForecast onlineData = mWeatherParser.parseRawHourlyForecast(response);

                    // We got valid online data?
                    if (onlineData != null) {
                        // Only a non-null online forecast is returned from this branch and stored
                        // for later calls with the same location and locale.
                        result = onlineData;

                        // Save the data to the cache.
                        mHourlyForecastCache.put(location, locale, onlineData);
                    }
                    else {
                        result = cacheData;
                    }
                }
                else if (DemoManagerUtil.getInstance().isDemo(mContext)) {
                    // Demo forecasts are built with the requested length, returned without
                    // caching, and used even if a stale cache entry exists.
                    result = WeatherDemoUtil.getInstance().getDemoHourlyForecast(mContext, location, length);
                }
                else {
                    // Offline and not in demo mode, an expired forecast or null is returned, and
                    // the call still counts as Success.
                    result = cacheData;
                }
            }
            else {
                metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_CACHE_HIT, 1);
                result = cacheData;
            }
            // Stopped only when the decision above finishes without throwing; the catch blocks
            // remove the timer instead.
            metricEvent.stopTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_SUCCESS, 1);
        }
        catch (WeatherRetrievalException wre) {
            Log.e(TAG, "Failed to retrieve hourly forecast data.", wre);
            metricEvent.removeTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_RETRIEVAL_EXCEPTION, 1);
            throw wre;
        }
        catch (WeatherParserException wpe) {
            Log.e(TAG, "Failed to parse hourly forecast data.", wpe);
            metricEvent.removeTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_PARSE_EXCEPTION, 1);
            throw wpe;
        }
        catch (RuntimeException ex) {
            metricEvent.removeTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_EXCEPTION, 1);
            throw ex;
        }
        finally {
            // One event per call, recorded whether the forecast came from the cache, the network,
            // demo data or failed.
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        return result;
    }

    /**
     * Retrieve daily forecast for location and locale.
     * 
     * @param location
     *            The location to use for this call.
     * @param locale
     *            The language and region locale.
     * @param length
     *            The maximum length of the forecast.
     * @return The daily forecast data instance or null if there's no data.
     * @throws WeatherRetrievalException
     *             The weather retrieval exception.
     * @throws WeatherParserException
     *             The weather parsing exception.
     */
    public DailyForecast getDailyForecast(final WeatherLocation location, final Locale locale, final int length)
            throws WeatherRetrievalException, WeatherParserException {

        final MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        DailyForecast result = null;
        try {
            // Same flow as the hourly forecast, using the daily cache, the daily request and parse
            // calls, and the daily metric group.
            metricEvent.startTimer(METRIC_GET_DAILY_FORECAST_TIMER);
            // As with the hourly cache, the key has no length, so a fresh entry is returned
            // whatever length is requested.
            final DailyForecast cacheData = mDailyForecastCache.get(location, locale);

            // Examine the data and check if it is not null or expired.
            if ((cacheData == null) || cacheData.isExpired()) {
                metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_CACHE_MISS, 1);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    // The network is reached only on a missing or expired entry with a connection
                    // reported.
                    final WeatherResponse response = mWeatherRequester.getRawDailyForecast(location, locale, length);
                    final DailyForecast onlineData = mWeatherParser.parseRawDailyForecast(response);

                    // We got valid online data?
                    if (onlineData != null) {
                        // Stored under the same location and locale key, replacing the previous
                        // daily entry for that key.
                        result = onlineData;

                        // Save the data to the cache.
                        mDailyForecastCache.put(location, locale, onlineData);
                    }
                    else {
                        result = cacheData;
                    }
                }
                else if (DemoManagerUtil.getInstance().isDemo(mContext)) {
                    // Demo data is returned without caching and takes priority over any stale
                    // cache entry.
                    result = WeatherDemoUtil.getInstance().getDemoDailyForecast(mContext, location, length);
                }
                else {
                    // Falls back to the expired entry or null when offline outside demo mode.
                    result = cacheData;
                }
            }
            else {
                metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_CACHE_HIT, 1);
                result = cacheData;
            }
            // Success is counted for any result that reaches here, null included.
            metricEvent.stopTimer(METRIC_GET_DAILY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_SUCCESS, 1);
        }
        catch (WeatherRetrievalException wre) {
            Log.e(TAG, "Failed to retrieve daily forecast data.", wre);
            metricEvent.removeTimer(METRIC_GET_DAILY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_RETRIEVAL_EXCEPTION, 1);
            throw wre;
        }
        catch (WeatherParserException wpe) {
            Log.e(TAG, "Failed to parse daily forecast data.", wpe);
            metricEvent.removeTimer(METRIC_GET_DAILY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_PARSE_EXCEPTION, 1);
            throw wpe;
        }
        catch (RuntimeException ex) {
            metricEvent.removeTimer(METRIC_GET_DAILY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_EXCEPTION, 1);
            throw ex;
        }
        finally {
            // Records the single event for this call on every path.
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        // Null only when nothing fresh or stale was available and neither the network nor demo
        // mode supplied data.
        return result;
    }
    
    /**
     * @param context
     *            The application context.
     * @return The file path for the current conditions cache file.
     */
    private static final File getCurrentConditionsCachePath(final Context context) {
        // Static and dependent only on the given context; this helper and the two below differ
        // only in the file name they use inside the app's cache directory.
        return new File(context.getCacheDir(), CURRENT_CONDITIONS_CACHE_FILE_NAME);
    }

    /**
     * @param context
     *            The application context.
     * @return The file path for the hourly forecast cache file.
     */
    private static final File getHourlyForecastCachePath(final Context context) {
        // Path of the hourly forecast cache file inside the app's cache directory.
        return new File(context.getCacheDir(), HOURLY_FORECAST_CACHE_FILE_NAME);
    }

    /**
     * @param context
     *            The application context.
     * @return The file path for the daily forecast cache file.
     */
    private static final File getDailyForecastCachePath(final Context context) {
        // Path of the daily forecast cache file inside the app's cache directory.
        return new File(context.getCacheDir(), DAILY_FORECAST_CACHE_FILE_NAME);
    }
}
