/*
 * Exercises the preferences object that WeatherSharedPreferences returns for the application. A
 * committed edit of a boolean, an int and a string must read back, and keys that were never set
 * return the caller's default. The listener registered before the edit must hear the changed key
 * once the main looper has run. Removing a key brings its default back, and the last step checks
 * that cleared keys are no longer contained. reset() runs before
 * getDefaultWeatherSharedPreferences so the test starts from the class's reset state.
 */
package com.amazon.weather.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client preferences through the content provider registered in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSharedPreferencesTest {

    @Test
    public void preferencesRoundTripThroughTheProvider() {
        WeatherSharedPreferences.reset();
        SharedPreferences prefs =
                WeatherSharedPreferences.getDefaultWeatherSharedPreferences(RuntimeEnvironment.getApplication());
        // Collects every key reported to the listener; the check on it waits until the main looper
        // has been idled.
        List<String> changed = new ArrayList<String>();
        prefs.registerOnSharedPreferenceChangeListener((p, key) -> changed.add(key));

        assertTrue(prefs.edit()
                .putBoolean(WeatherSharedPreferences.KEY_TEMPERATURE_METRIC, true)
                .putInt(WeatherSharedPreferences.KEY_WINDSPEED_METRIC, 3)
                .putString(WeatherSharedPreferences.KEY_PRECIPITATION_METRIC, "mm")
                .commit());
        assertTrue(prefs.getBoolean(WeatherSharedPreferences.KEY_TEMPERATURE_METRIC, false));
        assertEquals(3, prefs.getInt(WeatherSharedPreferences.KEY_WINDSPEED_METRIC, 0));
        assertEquals("mm", prefs.getString(WeatherSharedPreferences.KEY_PRECIPITATION_METRIC, null));
        assertTrue(prefs.contains(WeatherSharedPreferences.KEY_TEMPERATURE_METRIC));
        // A key that was never written returns the default the caller passes, here "none".
        assertEquals("none", prefs.getString("never_set", "none"));

        // Robolectric runs queued main-looper work only when told, so change notifications are
        // drained here before the listener's keys are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed.toString(), changed.contains(WeatherSharedPreferences.KEY_TEMPERATURE_METRIC));

        prefs.edit().remove(WeatherSharedPreferences.KEY_WINDSPEED_METRIC).commit();
        assertFalse(prefs.contains(WeatherSharedPreferences.KEY_WINDSPEED_METRIC));
        // With the key removed, the supplied default 7 comes back instead of the 3 stored earlier.
        assertEquals(7, prefs.getInt(WeatherSharedPreferences.KEY_WINDSPEED_METRIC, 7));

        prefs.edit().clear();
        assertFalse(prefs.contains(WeatherSharedPreferences.KEY_TEMPERATURE_METRIC));
        assertFalse(prefs.contains(WeatherSharedPreferences.KEY_PRECIPITATION_METRIC));
    }
}
