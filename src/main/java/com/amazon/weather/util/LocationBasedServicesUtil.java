package com.amazon.weather.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.location.WeatherLocation;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. It turns GPS and network fixes into WeatherLocation lookups and notifies
 * registered listeners with the result.
 */
public class LocationBasedServicesUtil {

    public interface CurrentLocationListener {
        void currentLocationUpdated(WeatherLocation weatherLocation);
    }
    private static final String TAG = LocationBasedServicesUtil.class.getSimpleName();

    /** Minimum amount of time (in milliseconds) between location updates. */
    private static final long MIN_UPDATE_TIME_MILLISECONDS = TimeUnit.MILLISECONDS
            .convert(5, TimeUnit.MINUTES);

    /** Minimum distance between location updates (in meters). */
    private static final float MIN_UPDATE_DISTANCE_METERS = 1000;

    private static LocationBasedServicesUtil sInstance;

    private final Context mContext;
    private final Set<CurrentLocationListener> mListeners;
    private final LocationManager mLocationManager;
    private final AndroidLocationListener mGpsListener;
    private final AndroidLocationListener mNetworkListener;
    private final AndroidLocationListener mPassiveListener;

    private boolean mActive;

    /**
     * Only the first caller's context is used, and only its application context; later contexts
     * are ignored.
     */
    public static synchronized LocationBasedServicesUtil getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new LocationBasedServicesUtil(context);
        }

        return sInstance;
    }

    private LocationBasedServicesUtil(Context context) {

        this.mContext = context.getApplicationContext();
        this.mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        this.mGpsListener = new AndroidLocationListener(LocationManager.GPS_PROVIDER);
        this.mNetworkListener = new AndroidLocationListener(LocationManager.NETWORK_PROVIDER);
        this.mPassiveListener = new AndroidLocationListener(LocationManager.PASSIVE_PROVIDER);
        this.mListeners = new CopyOnWriteArraySet<CurrentLocationListener>();
    }

    // Used for injection of a mock singleton.
    public static void setInstance(LocationBasedServicesUtil util) {
        sInstance = util;
    }

    // Used for testing.
    public static void reset() {
        sInstance = null;
    }

    /**
     * Enables location updates from the GPS, network and passive providers if there are
     * listeners. Updates are received until stopListening() is called.
     */
    public synchronized void startListening() {

        // With no listeners, this only marks the instance active, and the first
        // addLocationChangeListener() then starts GPS and network.
        if (!mListeners.isEmpty()) {
            mGpsListener.startListening();
            mNetworkListener.startListening();
            mPassiveListener.startListening();
        }

        mActive = true;
    }

    /**
     * Removes our location listener and stops requesting location updates.
     */
    public synchronized void stopListening() {

        mGpsListener.stopListening();
        mNetworkListener.stopListening();
        mPassiveListener.stopListening();

        mActive = false;
    }

    /**
     * @return true if the device has a location provider that is currently enabled.
     */
    public boolean isAvailable() {

        // The passive provider is not considered.
        return mGpsListener.isAvailable() || mNetworkListener.isAvailable();
    }

    /**
     * Handler method to inform user of a location update.
     */
    private void handleLocationUpdate() {

        // Determine the best location that was retrieved.
        Location bestLocation = null;
        // Only GPS and network fixes are compared. An update from the passive provider only
        // triggers a new lookup using these two.
        Location gpsLocation = mGpsListener.getLocation();
        Location networkLocation = mNetworkListener.getLocation();

        if (null != gpsLocation && null != networkLocation) {

            // Use the location that is the most recent.
            bestLocation = (gpsLocation.getTime() > networkLocation.getTime()) ? gpsLocation : networkLocation;
        } else if (null != gpsLocation) {
            bestLocation = gpsLocation;
        } else if (null != networkLocation) {
            bestLocation = networkLocation;
        } else {
            // No location to process.
            return;
        }

        // Each update starts its own task on the parallel pool, so results can reach listeners in
        // completion order rather than request order.
        UpdateGpsLocationTask updateTask = new UpdateGpsLocationTask();
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bestLocation);

    }

    /**
     * Records a CurrentLocationListener to be notified when the current
     * weather location changes.
     *
     * @param listener the required listener.
     */
    public synchronized void addLocationChangeListener(CurrentLocationListener listener) {

        // add() returns false for a duplicate, which starts nothing. A new listener while active
        // restarts GPS and network but not the passive provider.
        if (mListeners.add(listener) && mActive) {
            mGpsListener.startListening();
            mNetworkListener.startListening();
        }
    }

    /**
     * Removes the CurrentLocationListener that was previously recorded so it
     * will no longer be notified when the current weather location changes.
     *
     * @param listener the required listener.
     */
    public synchronized void removeLocationChangeListener(CurrentLocationListener listener) {

        mListeners.remove(listener);

        // When the last listener leaves, GPS and network stop, while passive keeps running until
        // stopListening(). mActive is unchanged, so the next add starts them again.
        if (mListeners.isEmpty()) {
            mGpsListener.stopListening();
            mNetworkListener.stopListening();
        }
    }

    /**
     * Inner class to execute weather location updates in the Background thread.
     */
    private class UpdateGpsLocationTask extends AsyncTask<Location, Void, WeatherLocation> {

        @Override
        protected WeatherLocation doInBackground(Location... currentLocation) {

            // Only the first location passed to execute() is used.
            double lat = currentLocation[0].getLatitude();
            double lng = currentLocation[0].getLongitude();
            WeatherLocation weatherLocation = null;
            try {

                // Get the weather location for the given coordinates.
                weatherLocation = WeatherManager.getInstance(mContext)
                        .getLocationForCoordinates(lat, lng, Locale
                                .getDefault());
            } catch (IOException e) {
                // On IOException the result is null and no listener is notified.
                Log.e(TAG,
                        "Exception trying to get weather location for coordinates.",
                        e);
            }
            return weatherLocation;
        }

        @Override
        protected void onPostExecute(WeatherLocation weatherLocation) {
            if (null != weatherLocation) {

                // Runs on the main thread. Locking the outer instance keeps notification from
                // interleaving with add, remove, start or stop.
                synchronized (LocationBasedServicesUtil.this) {
                    for (CurrentLocationListener listener : mListeners) {
                        try {
                            // Listener failures are swallowed so one failing listener cannot stop
                            // the rest from being notified.
                            listener.currentLocationUpdated(weatherLocation);
                        } catch (Throwable t) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Helper class for listening to location updates using the Android Location APIs.
     */
    private class AndroidLocationListener {

        private final String mProvider;
        private final LocationListener mListener;
        private Location mLastLocation;

        /**
         * Constructor.
         *
         * @param provider the required location provider.
         */
        public AndroidLocationListener(String provider) {

            mProvider = provider;

            mListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    // Must be stored before handleLocationUpdate(), which reads it back through
                    // getLocation().
                    mLastLocation = location;
                    handleLocationUpdate();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // This method is purposely left blank.
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // This method is purposely left blank.
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // This method is purposely left blank.
                }
            };
        }

        /**
         * Start listening to this location provider. Location updates are received from this
         * provider until stopListening() is called.
         *
         * @return true if listening was successfully started.
         */
        public boolean startListening() {

            boolean started = false;

            // A disabled provider is not registered and returns false; no listener is kept for it.
            if (!mLocationManager.isProviderEnabled(mProvider)) {
                Log.d(TAG, String.format("Location manager '%s' is not enabled.", mProvider));
            } else {
                try {

                    mLocationManager.requestLocationUpdates(mProvider, MIN_UPDATE_TIME_MILLISECONDS, MIN_UPDATE_DISTANCE_METERS, mListener);

                    // Seeds the last known fix, so listeners can get a location without waiting
                    // for the next update to pass the time and distance limits.
                    mLastLocation = mLocationManager.getLastKnownLocation(mProvider);
                    if (mLastLocation != null) {
                        handleLocationUpdate();
                    }

                    // Listening successfully started.
                    started = true;
                } catch (SecurityException e) {
                    // Some of the location providers require specific user permissions which may not have
                    // been granted by the user to the application.
                    Log.d(TAG, String.format("Unable to request updates from '%s' location provider due to security restrictions.", mProvider));
                } catch (IllegalArgumentException e) {

                    // Note: only a possibility if there are bugs in the code, since provider is a constant.
                    Log.d(TAG, String.format("Location provider '%s' does not exist.", mProvider));
                }
            }
            return started;
        }

        /**
         * Stop receiving location updates from this provider.
         */
        public void stopListening() {

            // Clearing the fix keeps a stopped provider out of the comparison in
            // handleLocationUpdate().
            mLocationManager.removeUpdates(mListener);
            mLastLocation = null;
        }

        /**
         * Get the last location retrieved from this provider.
         *
         * @return the location, which could be null if there is no location.
         */
        public Location getLocation() {
            return mLastLocation;
        }

        /**
         * @return true if this location provider is currently enabled.
         */
        public boolean isAvailable() {
            return mLocationManager.isProviderEnabled(mProvider);
        }
    }
}
