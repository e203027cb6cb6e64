/*
 * Launches the weather service inside Robolectric, binds to it the way a client app would and
 * prints the result of one operation chosen from the args system property. run() parses the
 * arguments, starts a local AccuWeatherServer, gets a service proxy from bind() and makes the call
 * on a separate single-thread executor. The server is stopped in a finally block. bind() plays
 * both sides: it creates the service and registers its binder with the shadow application, then
 * binds through a ServiceConnection whose callback runs when the main looper is idled.
 */
package com.amazon.weather.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.IWeatherService;
import com.amazon.weather.service.WeatherService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accuweather.AccuWeatherServer;

/**
 * Runs the service under Robolectric as its host, binds it as a client app would and calls the
 * operation given in -Dargs: search TEXT | coords LAT LON | current TEXT | hourly TEXT HOURS |
 * daily TEXT DAYS, each with an optional locale such as de_DE at the end. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceRunner {

    /**
     * Runs as a JUnit test so that RobolectricTestRunner supplies the Android environment; it
     * asserts nothing and only prints.
     */
    @Test
    public void run() throws Exception {
        // Splits -Dargs on runs of whitespace into a mutable list, so the op, a trailing locale
        // and a trailing length can be removed from it in that order.
        List<String> args = new ArrayList<String>(Arrays.asList(System.getProperty("args", "").trim().split("\\s+")));
        String op = args.remove(0);
        // A last token of the form xx_XX is taken as the locale only if at least one other token
        // remains, so 'search de_DE' searches for the text de_DE with locale en_US.
        String locale = args.size() > 1 && args.get(args.size() - 1).matches("[a-z]{2}_[A-Z]{2}")
                ? args.remove(args.size() - 1) : "en_US";
        // For hourly and daily the length is the last token left after the locale is removed, e.g.
        // 'hourly Berlin Mitte 12 de_DE' gives locale de_DE, length 12 and text 'Berlin Mitte';
        // parseInt throws if that token isn't a number.
        int length = op.equals("hourly") || op.equals("daily") ? Integer.parseInt(args.remove(args.size() - 1)) : 0;
        // Whatever tokens remain form the search text; coords reads its two numbers from args
        // instead.
        String text = String.join(" ", args);

        // The local server is started before the service is bound and stopped in the finally block
        // even if binding or the call throws.
        AccuWeatherServer server = new AccuWeatherServer("127.0.0.1", 80);
        server.start();
        try {
            IWeatherService service = bind();
            ExecutorService client = Executors.newSingleThreadExecutor();
            // The call runs on a worker thread and get() blocks until it finishes; the lambda
            // captures op, text, locale, length and args, which are effectively final.
            Object result = client.submit((Callable<Object>) () -> {
                try {
                    switch (op) {
                        case "search":
                            return service.getAutoCompleteLocationInfos(text, locale);
                        case "coords":
                            return service.getLocationForCoordinates(Double.parseDouble(args.get(0)),
                                    Double.parseDouble(args.get(1)), locale);
                        default:
                            // current, hourly and daily all resolve the text to a location first:
                            // the first auto-complete match is looked up in full and printed
                            // before the forecast call.
                            List<WeatherLocationInfo> infos = service.getAutoCompleteLocationInfos(text, locale);
                            if (infos.isEmpty()) {
                                return "No location found for '" + text + "'.";
                            }
                            WeatherLocation location = service.getLocationForLocationInfo(infos.get(0), locale);
                            System.out.println(location);
                            return op.equals("current") ? service.getCurrentConditions(location, locale)
                                    : op.equals("hourly") ? service.getHourlyForecast(location, locale, length)
                                    : service.getDailyForecast(location, locale, length);
                    }
                } catch (RuntimeException e) {
                    // Runtime failures are turned into a printed message instead of failing the
                    // run; any other exception reaches get() wrapped in an ExecutionException.
                    return "Error: " + e.getMessage();
                }
            }).get();
            client.shutdown();
            System.out.println(result);
        } finally {
            server.stop();
        }
    }

    /**
     * The host's part: create the service and hand its binder over; then bind it as a client.
     */
    private IWeatherService bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(app, WeatherService.class));
        WeatherService service = Robolectric.buildService(WeatherService.class, intent).create().get();
        // Registers the created service's binder under its component name, so the shadow
        // application hands that binder to the connection below.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // A one-element array lets the anonymous connection store the proxy, since it can only
        // capture effectively final locals.
        IWeatherService[] bound = new IWeatherService[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = IWeatherService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is delivered through the main looper; idling it runs
        // onServiceConnected so bound[0] is set before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }
}
