/*
 * Gives apps a process-wide entry point that reaches the weather service over a fresh binding for
 * each request. getInstance lazily creates one shared manager holding the application context.
 * getLocationForCoordinates binds to the service by explicit component, waits on a latch for the
 * connection callback, makes one remote call and unbinds. The two nested enums map the forecast
 * lengths the service accepts to and from plain integers.
 */
package com.amazon.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.service.IWeatherService;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Client entry point to the weather service. Calls bind the service, so they must be made off the
 * main thread: the binding callbacks arrive on it.
 */
public class WeatherManager {

    /**
     * Explicit component of the bound service: the class name is this package followed by
     * '.WeatherService'.
     */
    private static final String SERVICE_PACKAGE = "com.amazon.weather.service";
    private static final String SERVICE_CLASS = SERVICE_PACKAGE + ".WeatherService";

    /**
     * Upper limit on waiting for onServiceConnected, 10,000 ms.
     */
    private static final long BIND_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

    /**
     * Forecast lengths in hours that the service accepts.
     */
    public enum HourlyForecastLength {
        ONE_HOUR(1),
        TWELVE_HOURS(12),
        TWENTY_FOUR_HOURS(24);

        private final int mHours;

        HourlyForecastLength(int hours) {
            mHours = hours;
        }

        public int toInt() {
            return mHours;
        }

        /**
         * Reverse of toInt by linear search over the constants: valueOf(12) gives TWELVE_HOURS,
         * while valueOf(6) throws IllegalArgumentException. It overloads, and doesn't replace, the
         * enum's own valueOf(String).
         */
        public static HourlyForecastLength valueOf(int hours) {
            for (HourlyForecastLength length : values()) {
                if (length.mHours == hours) {
                    return length;
                }
            }
            throw new IllegalArgumentException("Unsupported hourly forecast length: " + hours);
        }
    }

    /**
     * Forecast lengths in days that the service accepts.
     */
    public enum DailyForecastLength {
        ONE_DAY(1),
        FIVE_DAYS(5),
        TEN_DAYS(10);

        private final int mDays;

        DailyForecastLength(int days) {
            mDays = days;
        }

        public int toInt() {
            return mDays;
        }

        /**
         * Same lookup for days: valueOf(5) gives FIVE_DAYS; any value other than 1, 5 or 10
         * throws.
         */
        public static DailyForecastLength valueOf(int days) {
            for (DailyForecastLength length : values()) {
                if (length.mDays == days) {
                    return length;
                }
            }
            throw new IllegalArgumentException("Unsupported daily forecast length: " + days);
        }
    }

    private static WeatherManager sInstance;

    private final Context mContext;

    private WeatherManager(Context context) {
        // Keeps the application context, so the shared instance does not hold on to the component
        // it was first created from.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeatherManager(context);
        }
        return sInstance;
    }

    /**
     * Looks up the weather location for the given coordinates through the bound service.
     *
     * @throws IOException when the service can't be bound in time or the call fails.
     */
    public WeatherLocation getLocationForCoordinates(double latitude, double longitude, Locale locale)
            throws IOException {
        // Counted down once by onServiceConnected; the waiting thread reads service[0] only after
        // await returns, and the latch makes that write visible to it.
        final CountDownLatch connected = new CountDownLatch(1);
        final IWeatherService[] service = new IWeatherService[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = IWeatherService.Stub.asInterface(binder);
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent intent = new Intent().setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
        // When bindService returns false nothing was bound, so this throws before the try and
        // skips its unbind.
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Unable to bind the weather service.");
        }
        try {
            // Blocks the calling thread for up to 10 s. On the main thread the callback can't be
            // delivered while it waits, so there the call would time out and throw.
            if (!connected.await(BIND_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS) || service[0] == null) {
                throw new IOException("Unable to connect to the weather service.");
            }
            // The locale goes over as its toString form, such as de_DE.
            return service[0].getLocationForCoordinates(latitude, longitude, locale.toString());
        } catch (InterruptedException e) {
            throw new IOException("Interrupted while connecting to the weather service.", e);
        } catch (RemoteException | IllegalStateException e) {
            // Remote failures and IllegalStateException are rethrown as IOException with the same
            // message, so callers handle a single checked type.
            throw new IOException(e.getMessage(), e);
        } finally {
            // Unbinds on every path after a successful bindService, both after the result is
            // computed and after an exception.
            mContext.unbindService(connection);
        }
    }
}
