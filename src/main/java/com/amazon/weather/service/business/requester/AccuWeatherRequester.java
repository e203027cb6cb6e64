/*
 * Fetches raw location and weather text from a remote HTTP weather API and pairs each body with a
 * local fetch time and an absolute expiry. Each of the seven getRaw* methods takes the same path:
 * start a metric timer, build a URL with its static builder, send a GET through WebRequestUtil
 * using the shared mHttpContext, then reject a null or empty body. Any failure discards the timer,
 * adds one failure counter and is wrapped in WeatherRetrievalException. Once the metric event
 * exists it is recorded on every exit. getExpireTime turns the response's Date and Expires
 * headers, or a per-kind default TTL, into the expiry.
 */
package com.amazon.weather.service.business.requester;

import android.content.Context;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.R;
import com.amazon.weather.service.exception.WeatherRetrievalException;
import com.amazon.weather.service.util.MetricsUtil;
import com.amazon.weather.service.util.WebRequestUtil;
import com.amazon.weather.util.ConnectionUtil;
import com.amazon.weather.util.DcpUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 * Requests data from the AccuWeather.com API.
 */
public class AccuWeatherRequester implements WeatherRequester {

    /**
     * Key under which the constructor asks DcpUtil for the API key string.
     */
    private static final String DCP_KEY_ACCUWEATHER_API_KEY = "accuweather_apikey";

    /**
     * Default TTL for autocomplete location infos.
     */
    private static final long DEFAULT_AUTOCOMPLETE_TTL_MILLISECONDS =
            TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);

    /**
     * Default TTL for location data.
     */
    private static final long DEFAULT_LOCATION_TTL_MILLISECONDS =
            TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);

    /**
     * Default TTL for current conditions data.
     */
    private static final long DEFAULT_CURRENT_CONDITIONS_TTL_MILLISECONDS =
            TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);

    /**
     * Default TTL for hourly conditions data.
     */
    private static final long DEFAULT_HOURLY_CONDITIONS_TTL_MILLISECONDS =
            TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES);

    /**
     * Default TTL for daily conditions data.
     */
    private static final long DEFAULT_DAILY_CONDITIONS_TTL_MILLISECONDS =
            TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES);

    /**
     * Used for resource lookups (URL templates, host name, parameter names), HTTP client creation,
     * connectivity checks and metric events; every URL builder receives it to resolve its strings.
     */
    private final Context mContext;

    /**
     * A single HTTP context passed to every request this instance sends, so attributes stored in
     * it during one request stay visible to later ones. It is not final because setHttpContext can
     * replace it.
     */
    private HttpContext mHttpContext;

    /**
     * Appended as a query parameter to every request URL. It is read when each URL is built, so a
     * change made through setAccuWeatherApiKey only affects requests that start after that change.
     */
    private String mAccuWeatherApiKey;

    /**
     * Constructor.
     *
     * @param context
     *            The application context.
     */
    public AccuWeatherRequester(final Context context) {
        mContext = context;
        // SyncBasicHttpContext wraps the basic context and synchronizes attribute access, so calls
        // running on different threads can share this one instance.
        mHttpContext = new SyncBasicHttpContext(new BasicHttpContext());

        // The key is resolved once, here, through DcpUtil, with the bundled resource string passed
        // as the third argument. After construction it changes only through setAccuWeatherApiKey.
        mAccuWeatherApiKey = DcpUtil.getInstance().getRemoteStringValue(context,
                DCP_KEY_ACCUWEATHER_API_KEY,
                context.getString(R.string.accuweather_apikey_amazon));
    }

    @Override
    public Locale getFallbackLocale() {
        // Locale.ENGLISH has the language code "en", so it always passes the non-empty check in
        // getLanguageCode.
        return Locale.ENGLISH;
    }

    /**
     * Returns the unparsed autocomplete body for partialName. The body must be non-empty. Its
     * expiry comes from the response headers, or is one hour after the local fetch time when
     * either header is missing.
     */
    @Override
    public WeatherResponse getRawAutoCompleteLocationInfos(final String partialName,
            final Locale locale) throws WeatherRetrievalException {
        // httpFetchTime and httpExpireTime stay null unless a response is received; a null in
        // either one makes getExpireTime use the default TTL.
        Date fetchTime, httpFetchTime, httpExpireTime;
        String data;
        // Created before the outer try so that the outer finally can record it whatever happens
        // afterwards.
        MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        // This outer try has no catch. It exists so that its finally records the metric event both
        // on success and after each of the throws inside it.
        try {
            // These starting values matter: if makeHttpGetRequest returns null, data stays null
            // and is rejected by the empty-body check below.
            httpFetchTime = null;
            httpExpireTime = null;
            data = null;

            // Every later exit must either stop this timer on success or remove it on failure, so
            // that failed attempts add no timing.
            metricEvent.startTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);

            // URL building happens before the inner try. An IllegalArgumentException from
            // getLanguageCode therefore reaches the caller as it is, without being wrapped in
            // WeatherRetrievalException, although the event is still recorded by the outer
            // finally.
            final String requestUrl =
                    getAutoCompleteLocationInfosUrl(mContext, partialName, mAccuWeatherApiKey, locale);
            // Declared outside the inner try so that its finally can reach it. If createHttpClient
            // throws, it stays null, the instanceof test is false and nothing is closed.
            HttpClient httpClient = null;
            try {
                // A new client is created for each call and is closed in the inner finally when it
                // is an AndroidHttpClient.
                httpClient = WebRequestUtil.getInstance().createHttpClient(mContext);

                // The final true argument is passed through to WebRequestUtil as given. A null
                // result skips the reads below.
                final HttpResponse httpResponse = WebRequestUtil.getInstance()
                        .makeHttpGetRequest(mContext, httpClient, mHttpContext, requestUrl, true);
                if (httpResponse != null) {
                    // The body, the Date header and the Expires header all come from the same
                    // response. getExpireTime copes with either date being null.
                    data = WebRequestUtil.getInstance().getHttpResponseContent(httpResponse);
                    httpFetchTime = WebRequestUtil.getInstance().getHttpResponseDate(httpResponse);
                    httpExpireTime =
                            WebRequestUtil.getInstance().getHttpResponseExpiresDate(httpResponse);
                }
            } catch (final IOException e) {
                // Removing the timer keeps this failed attempt out of the timing data.
                metricEvent.removeTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
                // Checking connectivity after the failure separates errors that happened while
                // offline from I/O errors that happened with a network present. Exactly one of the
                // two counters is added.
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_IOEXCEPTION, 1);
                } else {
                    metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_NO_CONNECTION, 1);
                }
                // The message starts with the caught class name, for example
                // "SocketTimeoutException caught while requesting auto-complete location names.",
                // and the original exception is kept as the cause.
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting auto-complete location names.",
                                e.getClass().getSimpleName()),
                        e);
            } catch (final Exception e) {
                // Catches everything the IOException branch does not, including runtime exceptions
                // thrown by client creation, the request or the header reads, and counts them
                // separately.
                metricEvent.removeTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_EXCEPTION, 1);
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting auto-complete location names.",
                                e.getClass().getSimpleName()),
                        e);
            } finally {
                // Runs before the empty-body check and before any wrapped exception leaves, so an
                // AndroidHttpClient is closed on every path through the inner try. Clients of
                // other types are not closed here.
                if (httpClient instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) httpClient).close();
                }
            }

            // TextUtils.isEmpty returns true for both null and "", so a missing response and a
            // zero-length body both fail here and count as an invalid result.
            if (TextUtils.isEmpty(data)) {
                metricEvent.removeTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_INVALID_RESULT, 1);
                throw new WeatherRetrievalException(
                        "Null or empty data returned when requesting auto-complete location names.");
            }

            // Reached only when the body is non-empty. Stopping the timer here ends the timing
            // before the outer finally records the event.
            metricEvent.stopTimer(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER);
            metricEvent.addCounter(METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_SUCCESS, 1);
        } finally {
            // Runs on success and after every throw above, so each call that created an event
            // records exactly one.
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        // Taken from the local clock after the request has finished. getExpireTime adds a lifetime
        // to this value, so the expiry is measured from the device's own clock.
        fetchTime = new Date();
        // One-hour fallback: with no usable headers and a local fetch time t, the expiry is t +
        // 3600000 ms.
        final Date expireTime = getExpireTime(fetchTime, httpFetchTime, httpExpireTime,
                DEFAULT_AUTOCOMPLETE_TTL_MILLISECONDS);

        // The body is returned unparsed; parsing it is left to the caller.
        return new WeatherResponse(data, fetchTime, expireTime);
    }

    /**
     * Follows the autocomplete flow for a full query string. The URL comes from
     * getFreeTextLocationInfosUrl and the outcomes are counted under the free-text metric names.
     */
    @Override
    public WeatherResponse getRawFreeTextLocationInfos(final String query, final Locale locale)
            throws WeatherRetrievalException {
        Date fetchTime, httpFetchTime, httpExpireTime;
        String data;
        MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        try {
            httpFetchTime = null;
            httpExpireTime = null;
            data = null;

            // The free-text metric names keep this search's timings and failures separate from the
            // autocomplete ones.
            metricEvent.startTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);

            // The builder checks the language before any network work, so a locale without a
            // language fails without sending a request.
            final String requestUrl =
                    getFreeTextLocationInfosUrl(mContext, query, mAccuWeatherApiKey, locale);
            HttpClient httpClient = null;
            try {
                httpClient = WebRequestUtil.getInstance().createHttpClient(mContext);

                final HttpResponse httpResponse = WebRequestUtil.getInstance()
                        .makeHttpGetRequest(mContext, httpClient, mHttpContext, requestUrl, true);
                if (httpResponse != null) {
                    data = WebRequestUtil.getInstance().getHttpResponseContent(httpResponse);
                    httpFetchTime = WebRequestUtil.getInstance().getHttpResponseDate(httpResponse);
                    httpExpireTime =
                            WebRequestUtil.getInstance().getHttpResponseExpiresDate(httpResponse);
                }
            } catch (final IOException e) {
                // As in the other requests, the timing of the failed attempt is discarded before
                // the counter is chosen.
                metricEvent.removeTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_IOEXCEPTION, 1);
                } else {
                    metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_NO_CONNECTION, 1);
                }
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting free text location names.",
                                e.getClass().getSimpleName()),
                        e);
            } catch (final Exception e) {
                // Non-I/O failures of the free-text search land here, including any runtime
                // exception thrown from WebRequestUtil.
                metricEvent.removeTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_EXCEPTION, 1);
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting free text location names.",
                                e.getClass().getSimpleName()),
                        e);
            } finally {
                // Only the per-call client is closed; the shared mHttpContext is left in place for
                // the next request.
                if (httpClient instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) httpClient).close();
                }
            }

            // Only a null or zero-length body fails here. A body holding an empty JSON array, for
            // example, passes and is returned.
            if (TextUtils.isEmpty(data)) {
                metricEvent.removeTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
                metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_INVALID_RESULT, 1);
                throw new WeatherRetrievalException(
                        "Null or empty data returned when requesting free text location names.");
            }

            metricEvent.stopTimer(METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER);
            metricEvent.addCounter(METRIC_GET_FREE_TEXT_LOCATION_INFOS_SUCCESS, 1);
        } finally {
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        fetchTime = new Date();
        // Free-text results use the autocomplete fallback of one hour when the response lacks a
        // Date or Expires header.
        final Date expireTime = getExpireTime(fetchTime, httpFetchTime, httpExpireTime,
                DEFAULT_AUTOCOMPLETE_TTL_MILLISECONDS);

        return new WeatherResponse(data, fetchTime, expireTime);
    }

    /**
     * Fetches detailed data for the single location whose provider id is held in locationInfo. The
     * URL comes from getLocationForLocationInfoUrl.
     */
    @Override
    public WeatherResponse getRawLocationForLocationInfo(final WeatherLocationInfo locationInfo,
            final Locale locale) throws WeatherRetrievalException {
        Date fetchTime, httpFetchTime, httpExpireTime;
        String data;
        MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        try {
            httpFetchTime = null;
            httpExpireTime = null;
            data = null;

            metricEvent.startTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);

            // The builder dereferences locationInfo. A null argument therefore fails here with a
            // NullPointerException that is not wrapped in WeatherRetrievalException.
            final String requestUrl =
                    getLocationForLocationInfoUrl(mContext, locationInfo, mAccuWeatherApiKey, locale);
            HttpClient httpClient = null;
            try {
                httpClient = WebRequestUtil.getInstance().createHttpClient(mContext);

                final HttpResponse httpResponse = WebRequestUtil.getInstance()
                        .makeHttpGetRequest(mContext, httpClient, mHttpContext, requestUrl, true);
                if (httpResponse != null) {
                    data = WebRequestUtil.getInstance().getHttpResponseContent(httpResponse);
                    httpFetchTime = WebRequestUtil.getInstance().getHttpResponseDate(httpResponse);
                    httpExpireTime =
                            WebRequestUtil.getInstance().getHttpResponseExpiresDate(httpResponse);
                }
            } catch (final IOException e) {
                // The timer is dropped first so that this failed lookup adds no duration to the
                // location-detail timing.
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_IOEXCEPTION, 1);
                } else {
                    metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_NO_CONNECTION, 1);
                }
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting location for location name.",
                                e.getClass().getSimpleName()),
                        e);
            } catch (final Exception e) {
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_EXCEPTION, 1);
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting location for location name.",
                                e.getClass().getSimpleName()),
                        e);
            } finally {
                if (httpClient instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) httpClient).close();
                }
            }

            // An empty response for a known id is treated as a failure, not as a location with no
            // data.
            if (TextUtils.isEmpty(data)) {
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_INVALID_RESULT, 1);
                throw new WeatherRetrievalException(
                        "Null or empty data returned when requesting location for location name.");
            }

            // The location-detail timer is stopped only after the body has passed the emptiness
            // check.
            metricEvent.stopTimer(METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER);
            metricEvent.addCounter(METRIC_GET_LOCATION_FOR_LOCATION_INFO_SUCCESS, 1);
        } finally {
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        fetchTime = new Date();
        // Location data falls back to DEFAULT_LOCATION_TTL_MILLISECONDS, one hour, so with no
        // headers the expiry is t + 3600000 ms.
        final Date expireTime = getExpireTime(fetchTime, httpFetchTime, httpExpireTime,
                DEFAULT_LOCATION_TTL_MILLISECONDS);

        return new WeatherResponse(data, fetchTime, expireTime);
    }

    /**
     * Looks up location data for a latitude and longitude. Both are sent as one query value built
     * in getLocationForCoordinatesUrl.
     */
    @Override
    public WeatherResponse getRawLocationForCoordinates(final double latitude,
            final double longitude, final Locale locale) throws WeatherRetrievalException {
        Date fetchTime, httpFetchTime, httpExpireTime;
        String data;
        MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        try {
            httpFetchTime = null;
            httpExpireTime = null;
            data = null;

            metricEvent.startTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);

            // Latitude and longitude are not range-checked here; they are formatted exactly as
            // given.
            final String requestUrl = getLocationForCoordinatesUrl(mContext, latitude, longitude,
                    mAccuWeatherApiKey, locale);
            HttpClient httpClient = null;
            try {
                httpClient = WebRequestUtil.getInstance().createHttpClient(mContext);

                final HttpResponse httpResponse = WebRequestUtil.getInstance()
                        .makeHttpGetRequest(mContext, httpClient, mHttpContext, requestUrl, true);
                if (httpResponse != null) {
                    data = WebRequestUtil.getInstance().getHttpResponseContent(httpResponse);
                    httpFetchTime = WebRequestUtil.getInstance().getHttpResponseDate(httpResponse);
                    httpExpireTime =
                            WebRequestUtil.getInstance().getHttpResponseExpiresDate(httpResponse);
                }
            } catch (final IOException e) {
                // As with the other location calls, the timer is discarded before the connectivity
                // check picks a counter.
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_IOEXCEPTION, 1);
                } else {
                    metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_NO_CONNECTION, 1);
                }
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting location for coordinates.",
                                e.getClass().getSimpleName()),
                        e);
            } catch (final Exception e) {
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_EXCEPTION, 1);
                throw new WeatherRetrievalException(String
                        .format("%s caught while requesting location for coordinates.",
                                e.getClass().getSimpleName()),
                        e);
            } finally {
                if (httpClient instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) httpClient).close();
                }
            }

            // A null response and an empty body both end here, counted under the coordinate metric
            // names.
            if (TextUtils.isEmpty(data)) {
                metricEvent.removeTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
                metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_INVALID_RESULT, 1);
                throw new WeatherRetrievalException(
                        "Null or empty data returned when requesting location for coordinates.");
            }

            metricEvent.stopTimer(METRIC_GET_LOCATION_FOR_COORDINATES_TIMER);
            metricEvent.addCounter(METRIC_GET_LOCATION_FOR_COORDINATES_SUCCESS, 1);
        } finally {
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        fetchTime = new Date();
        // Coordinate lookups use the same one-hour location fallback as lookups by provider id.
        final Date expireTime = getExpireTime(fetchTime, httpFetchTime, httpExpireTime,
                DEFAULT_LOCATION_TTL_MILLISECONDS);

        return new WeatherResponse(data, fetchTime, expireTime);
    }

    /**
     * Fetches current conditions for a resolved location. With no headers its fallback TTL is the
     * shortest of the defaults, five minutes.
     */
    @Override
    public WeatherResponse getRawCurrentConditions(final WeatherLocation location,
            final Locale locale) throws WeatherRetrievalException {
        Date fetchTime, httpFetchTime, httpExpireTime;
        String data;
        MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        try {
            httpFetchTime = null;
            httpExpireTime = null;
            data = null;

            metricEvent.startTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);

            // The builder reads location.getInfo().getProviderLocationId(), so a null location or
            // a null info fails here without being wrapped.
            final String requestUrl =
                    getCurrentConditionsUrl(mContext, location, mAccuWeatherApiKey, locale);
            HttpClient httpClient = null;
            try {
                httpClient = WebRequestUtil.getInstance().createHttpClient(mContext);

                final HttpResponse httpResponse = WebRequestUtil.getInstance()
                        .makeHttpGetRequest(mContext, httpClient, mHttpContext, requestUrl, true);
                if (httpResponse != null) {
                    data = WebRequestUtil.getInstance().getHttpResponseContent(httpResponse);
                    httpFetchTime = WebRequestUtil.getInstance().getHttpResponseDate(httpResponse);
                    httpExpireTime =
                            WebRequestUtil.getInstance().getHttpResponseExpiresDate(httpResponse);
                }
            } catch (final IOException e) {
                // A failed conditions request adds no timing and counts once under either the I/O
                // counter or the no-connection counter.
                metricEvent.removeTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_IOEXCEPTION, 1);
                } else {
                    metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_NO_CONNECTION, 1);
                }
                throw new WeatherRetrievalException(
                        String.format("%s caught while requesting current conditions.",
                                e.getClass().getSimpleName()),
                        e);
            } catch (final Exception e) {
                metricEvent.removeTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
                metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_EXCEPTION, 1);
                throw new WeatherRetrievalException(
                        String.format("%s caught while requesting current conditions.",
                                e.getClass().getSimpleName()),
                        e);
            } finally {
                if (httpClient instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) httpClient).close();
                }
            }

            // Only a non-empty conditions body reaches the success counter below.
            if (TextUtils.isEmpty(data)) {
                metricEvent.removeTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
                metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_INVALID_RESULT, 1);
                throw new WeatherRetrievalException(
                        "Null or empty data returned when requesting current conditions.");
            }

            metricEvent.stopTimer(METRIC_GET_CURRENT_CONDITIONS_TIMER);
            metricEvent.addCounter(METRIC_GET_CURRENT_CONDITIONS_SUCCESS, 1);
        } finally {
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        fetchTime = new Date();
        // Example: with no headers and a local fetch time t, the expiry is t + 300000 ms, five
        // minutes.
        final Date expireTime = getExpireTime(fetchTime, httpFetchTime, httpExpireTime,
                DEFAULT_CURRENT_CONDITIONS_TTL_MILLISECONDS);

        return new WeatherResponse(data, fetchTime, expireTime);
    }

    /**
     * length is the forecast span and must be 1, 12 or 24. Any other value makes the URL builder
     * throw IllegalArgumentException before a request is sent, and that exception is not wrapped.
     */
    @Override
    public WeatherResponse getRawHourlyForecast(final WeatherLocation location, final Locale locale,
            final int length) throws WeatherRetrievalException {
        Date fetchTime, httpFetchTime, httpExpireTime;
        String data;
        MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        try {
            httpFetchTime = null;
            httpExpireTime = null;
            data = null;

            metricEvent.startTimer(METRIC_GET_HOURLY_FORECAST_TIMER);

            // length is passed to the builder unchanged; the builder is where it is validated.
            final String requestUrl =
                    getHourlyForecastUrl(mContext, location, mAccuWeatherApiKey, locale, length);
            HttpClient httpClient = null;
            try {
                httpClient = WebRequestUtil.getInstance().createHttpClient(mContext);

                final HttpResponse httpResponse = WebRequestUtil.getInstance()
                        .makeHttpGetRequest(mContext, httpClient, mHttpContext, requestUrl, true);
                if (httpResponse != null) {
                    data = WebRequestUtil.getInstance().getHttpResponseContent(httpResponse);
                    httpFetchTime = WebRequestUtil.getInstance().getHttpResponseDate(httpResponse);
                    httpExpireTime =
                            WebRequestUtil.getInstance().getHttpResponseExpiresDate(httpResponse);
                }
            } catch (final IOException e) {
                // Metric names for this method use the prefix getRawHourlyWeatherForecast, so
                // reports appear under that string rather than under the method's own name.
                metricEvent.removeTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_IOEXCEPTION, 1);
                } else {
                    metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_NO_CONNECTION, 1);
                }
                throw new WeatherRetrievalException(
                        String.format("%s caught while requesting hourly forecast.",
                                e.getClass().getSimpleName()),
                        e);
            } catch (final Exception e) {
                metricEvent.removeTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
                metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_EXCEPTION, 1);
                throw new WeatherRetrievalException(
                        String.format("%s caught while requesting hourly forecast.",
                                e.getClass().getSimpleName()),
                        e);
            } finally {
                if (httpClient instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) httpClient).close();
                }
            }

            // An empty hourly body fails the call in the same way as the other kinds.
            if (TextUtils.isEmpty(data)) {
                metricEvent.removeTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
                metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_INVALID_RESULT, 1);
                throw new WeatherRetrievalException(
                        "Null or empty data returned when requesting hourly forecast.");
            }

            metricEvent.stopTimer(METRIC_GET_HOURLY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_HOURLY_FORECAST_SUCCESS, 1);
        } finally {
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        fetchTime = new Date();
        // Hourly forecasts fall back to thirty minutes, so the expiry is t + 1800000 ms.
        final Date expireTime = getExpireTime(fetchTime, httpFetchTime, httpExpireTime,
                DEFAULT_HOURLY_CONDITIONS_TTL_MILLISECONDS);

        return new WeatherResponse(data, fetchTime, expireTime);
    }

    /**
     * length is the forecast span in days and must be 1, 5 or 10. The builder rejects other values
     * before any request is sent.
     */
    @Override
    public WeatherResponse getRawDailyForecast(final WeatherLocation location, final Locale locale,
            final int length) throws WeatherRetrievalException {
        Date fetchTime, httpFetchTime, httpExpireTime;
        String data;
        MetricEvent metricEvent =
                MetricsUtil.getInstance().createMetricEvent(mContext, METRIC_SOURCE_NAME);

        try {
            httpFetchTime = null;
            httpExpireTime = null;
            data = null;

            metricEvent.startTimer(METRIC_GET_DAILY_FORECAST_TIMER);

            // As in the hourly request, length is validated by the builder, not by this method.
            final String requestUrl =
                    getDailyForecastUrl(mContext, location, mAccuWeatherApiKey, locale, length);
            HttpClient httpClient = null;
            try {
                httpClient = WebRequestUtil.getInstance().createHttpClient(mContext);

                final HttpResponse httpResponse = WebRequestUtil.getInstance()
                        .makeHttpGetRequest(mContext, httpClient, mHttpContext, requestUrl, true);
                if (httpResponse != null) {
                    data = WebRequestUtil.getInstance().getHttpResponseContent(httpResponse);
                    httpFetchTime = WebRequestUtil.getInstance().getHttpResponseDate(httpResponse);
                    httpExpireTime =
                            WebRequestUtil.getInstance().getHttpResponseExpiresDate(httpResponse);
                }
            } catch (final IOException e) {
                // Daily metric names use the prefix getRawDailyWeatherForecast.
                metricEvent.removeTimer(METRIC_GET_DAILY_FORECAST_TIMER);
                if (ConnectionUtil.getInstance().isConnected(mContext)) {
                    metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_IOEXCEPTION, 1);
                } else {
                    metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_NO_CONNECTION, 1);
                }
                throw new WeatherRetrievalException(
                        String.format("%s caught while requesting daily forecast.",
                                e.getClass().getSimpleName()),
                        e);
            } catch (final Exception e) {
                metricEvent.removeTimer(METRIC_GET_DAILY_FORECAST_TIMER);
                metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_EXCEPTION, 1);
                throw new WeatherRetrievalException(
                        String.format("%s caught while requesting daily forecast.",
                                e.getClass().getSimpleName()),
                        e);
            } finally {
                if (httpClient instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) httpClient).close();
                }
            }

            // A null response and an empty body both count as an invalid daily result.
            if (TextUtils.isEmpty(data)) {
                metricEvent.removeTimer(METRIC_GET_DAILY_FORECAST_TIMER);
                metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_INVALID_RESULT, 1);
                throw new WeatherRetrievalException(
                        "Null or empty data returned when requesting daily forecast.");
            }

            metricEvent.stopTimer(METRIC_GET_DAILY_FORECAST_TIMER);
            metricEvent.addCounter(METRIC_GET_DAILY_FORECAST_SUCCESS, 1);
        } finally {
            MetricsUtil.getInstance().recordMetricEvent(mContext, metricEvent);
        }

        fetchTime = new Date();
        // Daily forecasts share the thirty-minute fallback with hourly ones.
        final Date expireTime = getExpireTime(fetchTime, httpFetchTime, httpExpireTime,
                DEFAULT_DAILY_CONDITIONS_TTL_MILLISECONDS);

        return new WeatherResponse(data, fetchTime, expireTime);
    }

    /**
     * Returns the locale's language code; for example, Locale.FRANCE gives "fr". A locale with no
     * language, such as Locale.ROOT, throws IllegalArgumentException. Every URL builder calls this
     * before doing anything else with the network.
     */
    static String getLanguageCode(final Locale locale) {
        final String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            throw new IllegalArgumentException(
                    String.format("Locale '%s' does not represent a valid language.", locale.toString()));
        }
        return language;
    }

    /**
     * The host name is read from a resource on each call and formatted into each builder's URL
     * template through getString's format argument.
     */
    static String getAccuWeatherEndpoint(final Context context) {
        return context.getString(R.string.accuweather_hostname_production);
    }

    /**
     * Builds the autocomplete URL. The template resource is formatted with the host, then the
     * query, API key and language are appended as query parameters. Uri.Builder percent-encodes
     * each value, so spaces or punctuation in partialName cannot break the URL.
     */
    static String getAutoCompleteLocationInfosUrl(final Context context, final String partialName,
            final String accuWeatherApiKey, final Locale locale) {
        final String language = getLanguageCode(locale);
        final String endpoint = getAccuWeatherEndpoint(context);
        // Parameter names come from resource strings too, so changing a parameter name means
        // editing a resource, not this code.
        final Uri requestUri = Uri.parse(context.getString(R.string.accuweather_autocomplete_url, endpoint))
                .buildUpon()
                .appendQueryParameter(context.getString(R.string.accuweather_key_query), partialName)
                .appendQueryParameter(context.getString(R.string.accuweather_key_apikey), accuWeatherApiKey)
                .appendQueryParameter(context.getString(R.string.accuweather_key_language), language).build();
        return requestUri.toString();
    }

    /**
     * Has the same shape as the autocomplete builder; the only difference is the URL template
     * resource it formats.
     */
    static String getFreeTextLocationInfosUrl(final Context context, final String query,
            final String accuWeatherApiKey, final Locale locale) {
        final String language = getLanguageCode(locale);
        final String endpoint = getAccuWeatherEndpoint(context);
        final Uri requestUri = Uri.parse(context.getString(R.string.accuweather_freetext_url, endpoint)).buildUpon()
                .appendQueryParameter(context.getString(R.string.accuweather_key_query), query)
                .appendQueryParameter(context.getString(R.string.accuweather_key_apikey), accuWeatherApiKey)
                .appendQueryParameter(context.getString(R.string.accuweather_key_language), language).build();
        return requestUri.toString();
    }

    static String getLocationForLocationInfoUrl(final Context context,
            final WeatherLocationInfo locationInfo, final String accuWeatherApiKey, final Locale locale) {
        // The provider id becomes the last path segment with the format resource string appended
        // directly, with no separator added by the code.
        final String internalId = locationInfo.getProviderLocationId();
        final String language = getLanguageCode(locale);
        final String endpoint = getAccuWeatherEndpoint(context);
        // details=true (Boolean.toString(true) gives "true") is added here and in the coordinate,
        // current-conditions and forecast builders, but not in the two search builders.
        final Uri requestUri = Uri.parse(context.getString(R.string.accuweather_location_data_url, endpoint))
                .buildUpon()
                .appendPath(internalId + context.getString(R.string.accuweather_format_json))
                .appendQueryParameter(context.getString(R.string.accuweather_key_apikey), accuWeatherApiKey)
                .appendQueryParameter(context.getString(R.string.accuweather_key_language), language)
                .appendQueryParameter(context.getString(R.string.accuweather_key_details), Boolean.toString(true))
                .build();
        return requestUri.toString();
    }

    static String getLocationForCoordinatesUrl(final Context context, final double latitude,
            final double longitude, final String accuWeatherApiKey, final Locale locale) {
        final String language = getLanguageCode(locale);
        final String endpoint = getAccuWeatherEndpoint(context);
        // The query value joins the two numbers with a comma: latitude 47.6 and longitude -122.3
        // become "47.6,-122.3" before Uri.Builder encodes it.
        final Uri requestUri = Uri.parse(context.getString(R.string.accuweather_coordinate_data_url, endpoint))
                .buildUpon()
                .appendQueryParameter(context.getString(R.string.accuweather_key_query),
                        String.valueOf(latitude) + "," + String.valueOf(longitude))
                .appendQueryParameter(context.getString(R.string.accuweather_key_apikey), accuWeatherApiKey)
                .appendQueryParameter(context.getString(R.string.accuweather_key_language), language)
                .appendQueryParameter(context.getString(R.string.accuweather_key_details), Boolean.toString(true))
                .build();
        return requestUri.toString();
    }

    static String getCurrentConditionsUrl(final Context context, final WeatherLocation location,
            final String accuWeatherApiKey, final Locale locale) {
        // The id is read through location.getInfo(), so a location without info throws a
        // NullPointerException here.
        final String internalId = location.getInfo().getProviderLocationId();
        final String language = getLanguageCode(locale);
        final String endpoint = getAccuWeatherEndpoint(context);
        // Uses the same id-plus-format path segment as the location-detail builder, under the
        // current-conditions template.
        final Uri requestUri = Uri
                .parse(context.getString(R.string.accuweather_currentconditions_data_url, endpoint))
                .buildUpon().appendPath(internalId + context.getString(R.string.accuweather_format_json))
                .appendQueryParameter(context.getString(R.string.accuweather_key_apikey), accuWeatherApiKey)
                .appendQueryParameter(context.getString(R.string.accuweather_key_language), language)
                .appendQueryParameter(context.getString(R.string.accuweather_key_details), Boolean.toString(true))
                .build();
        return requestUri.toString();
    }

    static String getHourlyForecastUrl(final Context context, final WeatherLocation location,
            final String accuWeatherApiKey, final Locale locale, final int length) {
        final String internalId = location.getInfo().getProviderLocationId();
        final String language = getLanguageCode(locale);
        // The span is checked after getLanguageCode, so when both the locale and the length are
        // bad, the locale error is the one thrown.
        switch (length) {
        case 1:
        case 12:
        case 24:
            break;
        default:
            throw new IllegalArgumentException("Unsupported hourly forecast length: " + length);
        }
        final String endpoint = getAccuWeatherEndpoint(context);
        // Path order is the hourly segment, then the span segment, then the id segment. For length
        // 12 the span segment is "12" followed by the hour resource string. metric=true is added
        // only by this builder and the daily one.
        final Uri requestUri = Uri.parse(context.getString(R.string.accuweather_forecast_data_url, endpoint))
                .buildUpon().appendPath(context.getString(R.string.accuweather_hourly))
                .appendPath(Integer.toString(length) + context.getString(R.string.accuweather_hour))
                .appendPath(internalId + context.getString(R.string.accuweather_format_json))
                .appendQueryParameter(context.getString(R.string.accuweather_key_apikey), accuWeatherApiKey)
                .appendQueryParameter(context.getString(R.string.accuweather_key_language), language)
                .appendQueryParameter(context.getString(R.string.accuweather_key_details), Boolean.toString(true))
                .appendQueryParameter(context.getString(R.string.accuweather_key_metric), Boolean.toString(true))
                .build();
        return requestUri.toString();
    }

    static String getDailyForecastUrl(final Context context, final WeatherLocation location,
            final String accuWeatherApiKey, final Locale locale, final int length) {
        final String internalId = location.getInfo().getProviderLocationId();
        final String language = getLanguageCode(locale);
        // Follows the same check order as the hourly builder; only the accepted spans differ.
        switch (length) {
        case 1:
        case 5:
        case 10:
            break;
        default:
            throw new IllegalArgumentException("Unsupported daily forecast length: " + length);
        }
        final String endpoint = getAccuWeatherEndpoint(context);
        // For length 5 the span segment is "5" followed by the day resource string, placed between
        // the daily segment and the id segment.
        final Uri requestUri = Uri.parse(context.getString(R.string.accuweather_forecast_data_url, endpoint))
                .buildUpon().appendPath(context.getString(R.string.accuweather_daily))
                .appendPath(Integer.toString(length) + context.getString(R.string.accuweather_day))
                .appendPath(internalId + context.getString(R.string.accuweather_format_json))
                .appendQueryParameter(context.getString(R.string.accuweather_key_apikey), accuWeatherApiKey)
                .appendQueryParameter(context.getString(R.string.accuweather_key_language), language)
                .appendQueryParameter(context.getString(R.string.accuweather_key_details), Boolean.toString(true))
                .appendQueryParameter(context.getString(R.string.accuweather_key_metric), Boolean.toString(true))
                .build();
        return requestUri.toString();
    }

    /**
     * Turns a server lifetime, or the default TTL, into an absolute expiry anchored at the local
     * fetchTime. fetchTime must be non-null, while either header date may be null.
     */
    static Date getExpireTime(final Date fetchTime, final Date httpFetchTime,
            final Date httpExpireTime, final long defaultTtl) {
        final Date expireTime;
        // If either header date is missing, there is no usable server lifetime, so the per-kind
        // default is added to fetchTime instead.
        if (httpFetchTime == null || httpExpireTime == null) {
            expireTime = new Date(fetchTime.getTime() + defaultTtl);
        } else {
            // Example: a Date of S and an Expires of S + 600000 ms, fetched locally at t, give an
            // expiry of t + 600000 ms. An Expires earlier than the Date gives a negative lifetime
            // and an expiry before fetchTime.
            final long ttl = httpExpireTime.getTime() - httpFetchTime.getTime();
            expireTime = new Date(fetchTime.getTime() + ttl);
        }
        return expireTime;
    }

    /**
     * Package-private. Replaces the context that every later request from this instance will use.
     */
    void setHttpContext(final HttpContext httpContext) {
        mHttpContext = httpContext;
    }

    /**
     * Affects only URLs built after this call. The value is appended exactly as given, with no
     * null or empty check.
     */
    public void setAccuWeatherApiKey(final String accuWeatherApiKey) {
        mAccuWeatherApiKey = accuWeatherApiKey;
    }

    /**
     * The name of the metric source which tracks all requests.
     */
    static final String METRIC_SOURCE_NAME = AccuWeatherRequester.class.getSimpleName();

    /**
     * Tracks the total time required for successful calls to getRawAutoCompleteLocationInfos.
     */
    static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_TIMER =
            "getRawAutoCompleteLocationInfos.Timer";

    /**
     * Tracks successful calls to getRawAutoCompleteLocationInfos.
     */
    static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_SUCCESS =
            "getRawAutoCompleteLocationInfos.Success";

    /**
     * Tracks calls to getRawAutoCompleteLocationInfos that return a null or empty string.
     */
    static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_INVALID_RESULT =
            "getRawAutoCompleteLocationInfos.InvalidResult";

    /**
     * Tracks calls to getRawAutoCompleteLocationInfos that throw an {@link IOException}.
     */
    static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_IOEXCEPTION =
            "getRawAutoCompleteLocationInfos.IOException";

    /**
     * Tracks calls to getRawAutoCompleteLocationInfos that throw an {@link IOException}
     * but only when there's no active network connection.
     */
    static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_NO_CONNECTION =
            "getRawAutoCompleteLocationInfos.NoConnection";

    /**
     * Tracks calls to getRawAutoCompleteLocationInfos that throw an {@link Exception}.
     */
    static final String METRIC_GET_AUTO_COMPLETE_LOCATION_INFOS_EXCEPTION =
            "getRawAutoCompleteLocationInfos.Exception";

    /**
     * Tracks the total time required for successful calls to getRawFreeTextLocationInfos.
     */
    static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_TIMER =
            "getRawFreeTextLocationInfos.Timer";

    /**
     * Tracks successful calls to getRawFreeTextLocationInfos.
     */
    static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_SUCCESS =
            "getRawFreeTextLocationInfos.Success";

    /**
     * Tracks calls to getRawFreeTextLocationInfos that return a null or empty string.
     */
    static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_INVALID_RESULT =
            "getRawFreeTextLocationInfos.InvalidResult";

    /**
     * Tracks calls to getRawFreeTextLocationInfos that throw an {@link IOException}.
     */
    static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_IOEXCEPTION =
            "getRawFreeTextLocationInfos.IOException";

    /**
     * Tracks calls to getRawFreeTextLocationInfos that throw an {@link IOException}
     * but only when there's no active network connection.
     */
    static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_NO_CONNECTION =
            "getRawFreeTextLocationInfos.NoConnection";

    /**
     * Tracks calls to getRawFreeTextLocationInfos that throw an {@link Exception}.
     */
    static final String METRIC_GET_FREE_TEXT_LOCATION_INFOS_EXCEPTION =
            "getRawFreeTextLocationInfos.Exception";



    /**
     * Tracks the total time required for successful calls to getRawLocationForLocationInfo.
     */
    static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_TIMER =
            "getRawLocationForLocationInfo.Timer";

    /**
     * Tracks successful calls to getRawLocationForLocationInfo.
     */
    static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_SUCCESS =
            "getRawLocationForLocationInfo.Success";

    /**
     * Tracks calls to getRawLocationForLocationInfo that return a null or empty string.
     */
    static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_INVALID_RESULT =
            "getRawLocationForLocationInfo.InvalidResult";

    /**
     * Tracks calls to getRawLocationForLocationInfo that throw an {@link IOException}.
     */
    static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_IOEXCEPTION =
            "getRawLocationForLocationInfo.IOException";

    /**
     * Tracks calls to getRawLocationForLocationInfo that throw an {@link IOException}
     * but only when there's no active network connection.
     */
    static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_NO_CONNECTION =
            "getRawLocationForLocationInfo.NoConnection";

    /**
     * Tracks calls to getRawLocationForLocationInfo that throw an {@link Exception}.
     */
    static final String METRIC_GET_LOCATION_FOR_LOCATION_INFO_EXCEPTION =
            "getRawLocationForLocationInfo.Exception";



    /**
     * Tracks the total time required for successful calls to getRawLocationForCoordinates.
     */
    static final String METRIC_GET_LOCATION_FOR_COORDINATES_TIMER =
            "getRawLocationForCoordinates.Timer";

    /**
     * Tracks successful calls to getRawLocationForCoordinates.
     */
    static final String METRIC_GET_LOCATION_FOR_COORDINATES_SUCCESS =
            "getRawLocationForCoordinates.Success";

    /**
     * Tracks calls to getRawLocationForCoordinates that return a null or empty string.
     */
    static final String METRIC_GET_LOCATION_FOR_COORDINATES_INVALID_RESULT =
            "getRawLocationForCoordinates.InvalidResult";

    /**
     * Tracks calls to getRawLocationForCoordinates that throw an {@link IOException}.
     */
    static final String METRIC_GET_LOCATION_FOR_COORDINATES_IOEXCEPTION =
            "getRawLocationForCoordinates.IOException";

    /**
     * Tracks calls to getRawLocationForCoordinates that throw an {@link IOException}
     * but only when there's no active network connection.
     */
    static final String METRIC_GET_LOCATION_FOR_COORDINATES_NO_CONNECTION =
            "getRawLocationForCoordinates.NoConnection";

    /**
     * Tracks calls to getRawLocationForCoordinates that throw an {@link Exception}.
     */
    static final String METRIC_GET_LOCATION_FOR_COORDINATES_EXCEPTION =
            "getRawLocationForCoordinates.Exception";



    /**
     * Tracks the total time required for successful calls to getRawCurrentConditions.
     */
    static final String METRIC_GET_CURRENT_CONDITIONS_TIMER =
            "getRawCurrentConditions.Timer";

    /**
     * Tracks successful calls to getRawCurrentConditions.
     */
    static final String METRIC_GET_CURRENT_CONDITIONS_SUCCESS =
            "getRawCurrentConditions.Success";

    /**
     * Tracks calls to getRawCurrentConditions that return a null or empty string.
     */
    static final String METRIC_GET_CURRENT_CONDITIONS_INVALID_RESULT =
            "getRawCurrentConditions.InvalidResult";

    /**
     * Tracks calls to getRawCurrentConditions that throw an {@link IOException}.
     */
    static final String METRIC_GET_CURRENT_CONDITIONS_IOEXCEPTION =
            "getRawCurrentConditions.IOException";

    /**
     * Tracks calls to getRawCurrentConditions that throw an {@link IOException}
     * but only when there's no active network connection.
     */
    static final String METRIC_GET_CURRENT_CONDITIONS_NO_CONNECTION =
            "getRawCurrentConditions.NoConnection";

    /**
     * Tracks calls to getRawCurrentConditions that throw an {@link Exception}.
     */
    static final String METRIC_GET_CURRENT_CONDITIONS_EXCEPTION =
            "getRawCurrentConditions.Exception";



    /**
     * Tracks the total time required for successful calls to getRawHourlyForecast.
     */
    static final String METRIC_GET_HOURLY_FORECAST_TIMER =
            "getRawHourlyWeatherForecast.Timer";

    /**
     * Tracks successful calls to getRawHourlyForecast.
     */
    static final String METRIC_GET_HOURLY_FORECAST_SUCCESS =
            "getRawHourlyWeatherForecast.Success";

    /**
     * Tracks calls to getRawHourlyForecast that return a null or empty string.
     */
    static final String METRIC_GET_HOURLY_FORECAST_INVALID_RESULT =
            "getRawHourlyWeatherForecast.InvalidResult";

    /**
     * Tracks calls to getRawHourlyForecast that throw an {@link IOException}.
     */
    static final String METRIC_GET_HOURLY_FORECAST_IOEXCEPTION =
            "getRawHourlyWeatherForecast.IOException";

    /**
     * Tracks calls to getRawHourlyForecast that throw an {@link IOException}
     * but only when there's no active network connection.
     */
    static final String METRIC_GET_HOURLY_FORECAST_NO_CONNECTION =
            "getRawHourlyWeatherForecast.NoConnection";

    /**
     * Tracks calls to getRawHourlyForecast that throw an {@link Exception}.
     */
    static final String METRIC_GET_HOURLY_FORECAST_EXCEPTION =
            "getRawHourlyWeatherForecast.Exception";



    /**
     * Tracks the total time required for successful calls to getRawDailyForecast.
     */
    static final String METRIC_GET_DAILY_FORECAST_TIMER =
            "getRawDailyWeatherForecast.Timer";

    /**
     * Tracks successful calls to getRawDailyForecast.
     */
    static final String METRIC_GET_DAILY_FORECAST_SUCCESS =
            "getRawDailyWeatherForecast.Success";

    /**
     * Tracks calls to getRawDailyForecast that return a null or empty string.
     */
    static final String METRIC_GET_DAILY_FORECAST_INVALID_RESULT =
            "getRawDailyWeatherForecast.InvalidResult";

    /**
     * Tracks calls to getRawDailyForecast that throw an {@link IOException}.
     */
    static final String METRIC_GET_DAILY_FORECAST_IOEXCEPTION =
            "getRawDailyWeatherForecast.IOException";

    /**
     * Tracks calls to getRawDailyForecast that throw an {@link IOException}
     * but only when there's no active network connection.
     */
    static final String METRIC_GET_DAILY_FORECAST_NO_CONNECTION =
            "getRawDailyWeatherForecast.NoConnection";

    /**
     * Tracks calls to getRawDailyForecast that throw an {@link Exception}.
     */
    static final String METRIC_GET_DAILY_FORECAST_EXCEPTION =
            "getRawDailyWeatherForecast.Exception";
}
