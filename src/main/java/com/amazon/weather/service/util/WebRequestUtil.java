package com.amazon.weather.service.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.webkit.WebSettings;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.weather.service.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Singleton with instance methods so tests can swap in a mock through setInstance() and restore a
 * fresh one with reset().
 */
public class WebRequestUtil {

    private static final String TAG = WebRequestUtil.class.getSimpleName();

    private static final String HEADER_NAME_DATE = "Date";
    private static final String HEADER_NAME_EXPIRES = "Expires";

    /**
     * Line separator of the platform.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /* Metrics */
    private static final String METRIC_MAKE_HTTP_GET_REQUEST = "makeHttpGetRequest";
    /**
     * Counter names extend the timer name, e.g. "makeHttpGetRequest.BadStatusCode".
     */
    private static final String METRIC_MAKE_HTTP_GET_REQUEST_BAD_STATUS_CODE = METRIC_MAKE_HTTP_GET_REQUEST + ".BadStatusCode";
    private static final String METRIC_MAKE_HTTP_GET_REQUEST_NO_STATUS_CODE = METRIC_MAKE_HTTP_GET_REQUEST + ".NoStatusCode";
    private static final String METRIC_MAKE_HTTP_GET_REQUEST_SUCCESS = METRIC_MAKE_HTTP_GET_REQUEST + ".Success";

    private static WebRequestUtil sInstance = new WebRequestUtil();

    // Used for injection of a mock singleton.
    public static void setInstance(WebRequestUtil util) {
        sInstance = util;
    }

    // Used for testing.
    public static void reset() {
        sInstance = new WebRequestUtil();
    }

    public static WebRequestUtil getInstance() {
        return sInstance;
    }

    private WebRequestUtil() {
    }

    /**
     * Makes an HTTP GET request using the provided http client and returns the response object.
     *
     * @param context the non-null application context.
     * @param httpClient the non-null http client to use.
     * @param httpContext the optional http context (may be null).
     * @param url the non-null url to make the request to.
     * @param gzipped indicator whether the http get will be done applying gzip compression.
     * @return a non-null http response.
     *
     * @throws IOException if the HTTP GET request fails.
     */
    public HttpResponse makeHttpGetRequest(Context context, HttpClient httpClient, HttpContext httpContext, String url,
            boolean gzipped) throws IOException {

        HttpResponse response;
        // The event is created before the try so that the finally block can record it on every
        // path, including when execute() throws.
        MetricEvent event = MetricsUtil.getInstance().createMetricEvent(context, TAG);
        event.startTimer(METRIC_MAKE_HTTP_GET_REQUEST);
        try {
            HttpGet request = new HttpGet(url);
            // Only AndroidHttpClient can add the gzip accept header here. With any other client,
            // gzipped=true fails with IllegalArgumentException before a request is sent, and the
            // event is still recorded.
            if (gzipped) {
                // Check if the HTTP client supports gzip compression
                if (httpClient instanceof AndroidHttpClient) {
                    AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
                } else {
                    throw new IllegalArgumentException(String.format("GZIP compression not support for HTTP client class '%s'", httpClient.getClass().getName()));
                }
            }

            response = httpClient.execute(request, httpContext);

            // Validate the status code.
            StatusLine statusLine = response.getStatusLine();
            if (statusLine == null) {
                // The timer is removed rather than stopped, so failed requests only raise a
                // counter and never add to the latency timing.
                event.removeTimer(METRIC_MAKE_HTTP_GET_REQUEST);
                event.addCounter(METRIC_MAKE_HTTP_GET_REQUEST_NO_STATUS_CODE, 1);
                // The body is consumed so that the connection goes back to the client's pool.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                throw new IOException("Unable to retrieve status code from http response.");
            } else if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                event.removeTimer(METRIC_MAKE_HTTP_GET_REQUEST);
                event.addCounter(METRIC_MAKE_HTTP_GET_REQUEST_BAD_STATUS_CODE, 1);
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                throw new IOException(String.format("Error making request - reason:[%s] code:[%d].",
                        statusLine.getReasonPhrase(), statusLine.getStatusCode()));
            }
            event.stopTimer(METRIC_MAKE_HTTP_GET_REQUEST);
            event.addCounter(METRIC_MAKE_HTTP_GET_REQUEST_SUCCESS, 1);
        } finally {
            // Runs on every exit, so each call records exactly one event, whether it succeeded or
            // failed.
            MetricsUtil.getInstance().recordMetricEvent(context, event);
        }

        return response;
    }

    /**
     * Returns null when the response has no entity. Otherwise it returns the whole body as text
     * and closes the stream afterwards.
     */
    public String getHttpResponseContent(HttpResponse httpResponse) throws IOException {
        HttpEntity entity = httpResponse.getEntity();
        if (entity == null) {
            return null;
        }

        // If the response is gzipped, get the decompressed input stream.
        InputStream inputStream = AndroidHttpClient.getUngzippedContent(entity);

        return convertInputStreamToString(inputStream);
    }

    /**
     * A missing Date header gives null. A header that is present but cannot be parsed gives
     * IOException, so callers can tell the two apart. Only the first header is read.
     */
    public Date getHttpResponseDate(HttpResponse response) throws IOException {
        Header dateHeader = response.getFirstHeader(HEADER_NAME_DATE);
        if (dateHeader == null) {
            return null;
        }

        try {
            return DateUtils.parseDate(dateHeader.getValue());
        } catch (DateParseException e) {
            throw new IOException("Unable to parse response date.", e);
        }
    }

    /**
     * Same rules as getHttpResponseDate(), applied to the first Expires header.
     */
    public Date getHttpResponseExpiresDate(HttpResponse response) throws IOException {
        Header dateHeader = response.getFirstHeader(HEADER_NAME_EXPIRES);
        if (dateHeader == null) {
            return null;
        }

        try {
            return DateUtils.parseDate(dateHeader.getValue());
        } catch (DateParseException e) {
            throw new IOException("Unable to parse expires date.", e);
        }
    }

    public HttpClient createHttpClient(Context context) {
        // Create the user-agent
        String userAgent = WebSettings.getDefaultUserAgent(context);
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent, context);

        HttpParams params = httpClient.getParams();
        // Setup timeout for http client.
        int connectionTimeout = context.getResources().getInteger(R.integer.httpclient_connection_timeout_millis);
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        int socketTimeout = context.getResources().getInteger(R.integer.httpclient_socket_timeout_millis);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);

        return httpClient;
    }


    /*
     * HELPER METHODS
     */

    /**
     * Reads in the content of an InputStream into a string.
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Decodes with the platform default charset; a charset declared by the response is not
        // consulted.
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(streamReader);

        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, including the last, gets a trailing separator, so "a\r\nb" becomes
                // "a" + sep + "b" + sep. An empty body gives "".
                stringBuilder.append(line).append(LINE_SEPARATOR);
            }
        } finally {
            // Cleanup
            if (inputStream != null) {
                // Each layer is closed on its own and its errors are ignored, so one failed close
                // neither hides the read result nor skips the others.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Ignore this because it is of no concern to us.
                }
            }

            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    // Ignore this because it is of no concern to us.
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Ignore this because it is of no concern to us.
                }
            }
        }

        return stringBuilder.toString();
    }
}
