/*
 * Checks values read through DcpUtil, which this test sets and clears as system properties. A
 * remote accuweather_apikey must replace the bundled key in the single request the service sends
 * for a coordinate lookup. A localized value falls back from the language_country key to the
 * language key, then the base key, then the caller's default. tearDown clears every key in KEYS so
 * no setting leaks into later tests.
 */
package com.amazon.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.weather.service.AccuWeatherServiceTest;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accuweather.AccuWeatherServer;

/**
 * Remote settings through DcpUtil; the settings stand-in takes them from system properties.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    /**
     * Lists every property a test here may set; a key missing from this list would outlive its
     * test.
     */
    private static final String[] KEYS = {"accuweather_apikey", "greeting", "greeting-de", "greeting-de_at"};

    @After
    public void tearDown() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
    }

    @Test
    public void remoteApiKeyReplacesTheBundledOne() throws Exception {
        System.setProperty("accuweather_apikey", "remote-key-42");
        AccuWeatherServer server = new AccuWeatherServer("127.0.0.1", 80);
        server.start();
        try {
            AccuWeatherServiceTest.bindService().getLocationForCoordinates(48.8566, 2.3522, "en_US");
        } finally {
            server.stop();
        }
        // Exactly one request reaches the server for the coordinate lookup, and its query must
        // carry the remote key.
        assertEquals(1, server.getRequests().size());
        assertTrue(server.getRequests().get(0), server.getRequests().get(0).contains("apikey=remote-key-42"));
    }

    @Test
    public void localizedValueFallsBackFromCountryToLanguageToBaseToDefault() {
        Context context = RuntimeEnvironment.getApplication();
        DcpUtil dcp = DcpUtil.getInstance();
        // The de_AT locale exercises every fallback step: country, language, base key, default.
        Locale austria = new Locale("de", "AT");
        // Nothing is set yet, so the caller's default comes back.
        assertEquals("default", dcp.getRemoteLocalizedStringValue(context, austria, "greeting", "default"));
        System.setProperty("greeting", "Hello");
        assertEquals("Hello", dcp.getRemoteLocalizedStringValue(context, austria, "greeting", "default"));
        System.setProperty("greeting-de", "Hallo");
        // With "greeting-de" set, the language key now beats the base key for de_AT.
        assertEquals("Hallo", dcp.getRemoteLocalizedStringValue(context, austria, "greeting", "default"));
        // No "greeting-fr" key exists, so France falls through to the base value.
        assertEquals("Hello", dcp.getRemoteLocalizedStringValue(context, Locale.FRANCE, "greeting", "default"));
        System.setProperty("greeting-de_at", "Servus");
        // Once set, the most specific key, language plus lower-case country, wins.
        assertEquals("Servus", dcp.getRemoteLocalizedStringValue(context, austria, "greeting", "default"));
        // Germany has no de_de key, so it falls back to the language key rather than the Austrian
        // one.
        assertEquals("Hallo", dcp.getRemoteLocalizedStringValue(context, Locale.GERMANY, "greeting", "default"));
    }
}
