package com.amazon.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.CurrentConditionsDataPoint;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.measurement.Units;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import accuweather.AccuWeatherServer;

/**
 * Each service job through the AccuWeather requester and parser, against the API stand-in that
 * the production host name reaches through stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccuWeatherServiceTest {

    /**
     * Shared server for each test; tests that need other answers stop it before calling serve() on
     * the same port.
     */
    private AccuWeatherServer mServer;
    private IWeatherService mService;

    @Before
    public void setUp() throws Exception {
        mServer = new AccuWeatherServer("127.0.0.1", 80);
        mServer.start();
        mService = bindService();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Creates the service through Robolectric, then wraps the binder from onBind with the stub's
     * asInterface, so calls go through the interface a client uses; other test classes reuse this.
     */
    public static IWeatherService bindService() {
        WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        return IWeatherService.Stub.asInterface(service.onBind(new Intent()));
    }

    /** Starts a server in the stand-in's place that answers every request with the body. */
    private static HttpServer serve(String text) throws Exception {
        // Binds the same address and port as the shared server, so callers must stop that server
        // first; a backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, which can differ from its
            // character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Resolves Berlin's coordinates; several tests start from the location the service returns for
     * them.
     */
    private WeatherLocation berlin() throws Exception {
        return mService.getLocationForCoordinates(52.52, 13.405, "en_US");
    }

    @Test
    public void searchMergesAutoCompleteAndFreeTextWithoutDuplicates() throws Exception {
        List<WeatherLocationInfo> infos = mService.getAutoCompleteLocationInfos("Portland", "en_US");
        Set<String> ids = new HashSet<String>();
        for (WeatherLocationInfo info : infos) {
            assertEquals("Portland", info.getName());
            ids.add(info.getProviderLocationId());
        }
        // Two results with two distinct ids show that merging the two search sources kept no
        // duplicate.
        assertEquals(2, infos.size());
        assertEquals(2, ids.size());
        // The shorter prefix "Ber" must yield exactly three merged results.
        assertEquals(3, mService.getAutoCompleteLocationInfos("Ber", "en_US").size());
    }

    @Test
    public void locationForSearchResult() throws Exception {
        WeatherLocationInfo info = mService.getAutoCompleteLocationInfos("Tokyo", "en_US").get(0);
        WeatherLocation location = mService.getLocationForLocationInfo(info, "en_US");
        assertEquals(info, location.getInfo());
        // The tolerance 1e-6 allows only rounding noise around the latitude in the server's
        // answer.
        assertEquals(35.6762, location.getCoordinates().getLatitude(), 1e-6);
        assertEquals("Asia/Tokyo", location.getTimeZone().getID());
    }

    @Test
    public void locationForCoordinatesIsCachedByGeohash() throws Exception {
        WeatherLocation location = berlin();
        assertEquals("Berlin", location.getInfo().getName());
        assertEquals("DE", location.getInfo().getCountryId());
        // With the server stopped, the next call can succeed only from the cache. Its coordinates
        // differ by 0.0001 degrees and must fall into the same geohash cell as the first lookup.
        mServer.stop();
        assertEquals(location, mService.getLocationForCoordinates(52.5201, 13.4051, "en_US"));
    }

    @Test
    public void currentConditionsConvertToImperial() throws Exception {
        CurrentConditions conditions = mService.getCurrentConditions(berlin(), "en_US");
        CurrentConditionsDataPoint metric = conditions.getDataPoints().get(0);
        assertEquals(Units.CELSIUS, metric.getTemperature().getUnits());
        assertNotNull(metric.getDescription());
        assertTrue(metric.getHumidity() >= 40);
        CurrentConditionsDataPoint imperial = conditions.toImperial().getDataPoints().get(0);
        assertEquals(Units.FAHRENHEIT, imperial.getTemperature().getUnits());
        // Worked example: 20 °C becomes 20 × 9 / 5 + 32 = 68 °F, and the tolerance of 0.01 absorbs
        // rounding.
        assertEquals(metric.getTemperature().getValue() * 9 / 5 + 32, imperial.getTemperature().getValue(), 0.01);
        assertEquals(Units.MILES_PER_HOUR, imperial.getWind().getUnits());
    }

    @Test
    public void forecastsHaveTheRequestedLength() throws Exception {
        WeatherLocation location = berlin();
        // The requested lengths, 12 hours and 5 days, must be exactly the sizes of the returned
        // lists.
        assertEquals(12, mService.getHourlyForecast(location, "en_US", 12).getDataPoints().size());
        assertEquals(5, mService.getDailyForecast(location, "en_US", 5).getDataPoints().size());
    }

    @Test
    public void unreachableServerAndBadBodyAreReported() throws Exception {
        WeatherLocation location = berlin();
        // The location is resolved while the server runs; once it stops, fetching conditions must
        // fail with the retrieval message, not a parse message.
        mServer.stop();
        try {
            mService.getCurrentConditions(location, "en_US");
            fail("server is down");
        } catch (IllegalStateException e) {
            assertEquals("Failed to retrieve current conditions data.", e.getMessage());
        }
        // Now the request succeeds with status 200 but the body is HTML, so the failure moves from
        // retrieval to parsing.
        HttpServer html = serve("<html>not json</html>");
        try {
            mService.getDailyForecast(location, "en_US", 5);
            fail("body is not JSON");
        } catch (IllegalStateException e) {
            assertEquals("Failed to parse daily forecast data.", e.getMessage());
        } finally {
            // stop(0) waits for no open exchange, so the port is released at once for later tests.
            html.stop(0);
        }
    }

    @Test
    public void absentNestedFieldsReadAsEmpty() throws Exception {
        mServer.stop();
        // A minimal location object with no Elevation under GeoPosition; the test expects the
        // missing value to read as 0.
        HttpServer server = serve("{\"Key\":\"7\",\"LocalizedName\":\"Nowhere\",\"Country\":{\"ID\":\"NO\"},"
                + "\"TimeZone\":{\"Name\":\"Europe/Oslo\"},\"GeoPosition\":{\"Latitude\":60.1,\"Longitude\":10.2}}");
        try {
            WeatherLocation location = mService.getLocationForCoordinates(60.1, 10.2, "en_US");
            assertEquals("Nowhere", location.getInfo().getName());
            assertEquals(0, location.getCoordinates().getElevation(), 0);
        } finally {
            server.stop(0);
        }
    }
}
