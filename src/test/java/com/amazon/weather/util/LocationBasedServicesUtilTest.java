/*
 * Follows a location fix from the shadow LocationManager through LocationBasedServicesUtil,
 * WeatherManager and the bound WeatherService to a registered listener. Before any service binding
 * exists, a WeatherManager lookup on a background thread fails with an IOException, and a fix
 * produces no update. Once the service binder is registered for the explicit intent, the next fix
 * yields a Paris location from the AccuWeatherServer. After stopListening, further fixes add
 * nothing. The helpers run the main looper for a set wall-clock time or until a condition holds,
 * while other threads do their work.
 */
package com.amazon.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.service.WeatherService;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import accuweather.AccuWeatherServer;

/**
 * Location fixes turned into weather locations through WeatherManager and the bound service.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationBasedServicesUtilTest {

    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe list, since the listener writes to it and the test thread reads it.
     */
    private final List<WeatherLocation> mUpdates = new CopyOnWriteArrayList<WeatherLocation>();

    @Test
    public void fixesReachListenersThroughTheBoundService() throws Exception {
        AccuWeatherServer server = new AccuWeatherServer("127.0.0.1", 80);
        server.start();
        try {
            ShadowLocationManager locations = shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE));
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            LocationBasedServicesUtil.reset();
            LocationBasedServicesUtil util = LocationBasedServicesUtil.getInstance(mApp);
            util.addLocationChangeListener(mUpdates::add);
            util.startListening();

            // No service is bound yet: the lookup fails and the listener hears nothing.
            ExecutorService background = Executors.newSingleThreadExecutor();
            // Runs off the test thread; meanwhile idleUntil keeps running the main looper until
            // the future completes.
            Future<WeatherLocation> unbound = background.submit(
                    () -> WeatherManager.getInstance(mApp).getLocationForCoordinates(52.52, 13.405, Locale.US));
            try {
                idleUntil(unbound::isDone);
                unbound.get();
                fail("no service to bind");
            } catch (ExecutionException e) {
                // ExecutionException wraps what the task threw; without a bound service, that is
                // an IOException.
                assertTrue(e.getCause() instanceof IOException);
            }
            long time = System.currentTimeMillis();
            locations.simulateLocation(fix(52.52, 13.405, time));
            idleFor(500);
            // With no service bound, the fix cannot become a weather location, so no update
            // arrives within half a second.
            assertTrue(mUpdates.isEmpty());

            // The host's part: the service's binder is handed over for the explicit intent.
            Intent intent = new Intent().setComponent(new ComponentName(mApp, WeatherService.class));
            WeatherService service = Robolectric.buildService(WeatherService.class, intent).create().get();
            // Registers the binder that the application receives when it binds to this component.
            shadowOf(mApp).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));

            // The fix time is ten minutes after the first fix, and fix() also advances the device
            // clock, so the listener takes this fix.
            locations.simulateLocation(fix(48.8566, 2.3522, time + 10 * MINUTE));
            idleUntil(() -> !mUpdates.isEmpty());
            assertEquals("Paris", mUpdates.get(0).getInfo().getName());
            idleFor(500);
            // The extra half second lets late updates arrive before the count is recorded for the
            // comparison after stopListening.
            int updates = mUpdates.size();

            util.stopListening();
            // Twenty minutes after the first fix, well past the interval, so a missing update can
            // be due only to stopListening.
            locations.simulateLocation(fix(51.5074, -0.1278, time + 20 * MINUTE));
            idleFor(500);
            assertEquals(updates, mUpdates.size());
            background.shutdown();
        } finally {
            server.stop();
        }
    }

    private static Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        // The listener takes a fix at most every five minutes of the device's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Because the looper clock was advanced first, each fix's elapsed-realtime stamp is at
        // least ten minutes after the previous one.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of at least 20 ms each, about ten seconds, before the assertion
        // reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idleFor(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs the looper at least once even for a zero wait; the 10 ms sleep between
        // passes lets other threads post work.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
