/*
 * Reports which kinds of network the device is using by asking the system ConnectivityManager for
 * the ethernet, Wi-Fi and mobile NetworkInfo on every call, so nothing is cached between calls.
 * Callers reach it through a static instance, which tests can replace with setInstance or rebuild
 * with reset. Each check treats a missing NetworkInfo as neither available nor connected. It logs
 * a network type's state only when that type is reported available.
 */
package com.amazon.weather.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionUtil {

    /**
     * Not final, so that setInstance can swap it; getInstance returns whatever was stored last,
     * including null if null was passed in.
     */
    private static ConnectionUtil sInstance = new ConnectionUtil();

    // Used for injection of a mock singleton.
    public static void setInstance(ConnectionUtil util) {
        sInstance = util;
    }

    // Used for testing.
    public static void reset() {
        sInstance = new ConnectionUtil();
    }

    public static ConnectionUtil getInstance() {
        return sInstance;
    }

    private static final String TAG = ConnectionUtil.class.getSimpleName();

    private ConnectionUtil() {
    }

    /**
     * @return whether the device has any active connection.
     */
    public boolean isConnected(Context context) {
        // The service is looked up on each call, so the answer reflects the current state; the
        // context must be non-null or this throws.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo ethernetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // getNetworkInfo returns null when the device has no network of that type, so each flag
        // guards against null and falls back to false.
        final boolean isEthernetAvailable = ethernetInfo != null && ethernetInfo.isAvailable();
        final boolean isEthernetConnected = ethernetInfo != null && ethernetInfo.isConnected();

        final NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final boolean isWiFiAvailable = wifiInfo != null && wifiInfo.isAvailable();
        final boolean isWiFiConnected = wifiInfo != null && wifiInfo.isConnected();

        final NetworkInfo mobileInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        final boolean isMobileAvailable = mobileInfo != null && mobileInfo.isAvailable();
        final boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();

        // Log connection info
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("Connection info {");
        // Only available types appear in the log; for example, with no ethernet, Wi-Fi connected,
        // and mobile available but idle, the message is "Connection info { wifi:true mobile:false
        // }".
        if (isEthernetAvailable) {
            logMessage.append(" ethernet:" + isEthernetConnected);
        }
        if (isWiFiAvailable) {
            logMessage.append(" wifi:" + isWiFiConnected);
        }
        if (isMobileAvailable) {
            logMessage.append(" mobile:" + isMobileConnected);
        }
        logMessage.append(" }");
        Log.d(TAG, logMessage.toString());

        // One connected type is enough; a type that is only available does not count.
        return isEthernetConnected || isWiFiConnected || isMobileConnected;
    }

    /**
     * @return whether the device likely has a mobile carrier connection.
     */
    public boolean isConnectedToMobile(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo mobileInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        final boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();
        final boolean isMobileAvailable = mobileInfo != null && mobileInfo.isAvailable();
        // Availability only decides whether to log; the returned value comes from the connected
        // flag alone.
        if (isMobileAvailable) {
            Log.d(TAG, "Connection info (mobile:" + isMobileConnected + ")");
        }

        return isMobileConnected;
    }

    /**
     * @return whether the device likely has a possibility of connecting to a mobile carrier.
     */
    public boolean isConnectionToMobilePossible(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo mobileInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Looser than isConnectedToMobile: a mobile network that is available but not connected
        // gives false there and true here, and one that is still connecting also counts.
        boolean mobileConnectionPossible = mobileInfo != null
                && (mobileInfo.isAvailable() || mobileInfo.isConnectedOrConnecting());

        return mobileConnectionPossible;
    }

    /**
     * @return whether the device likely has a WiFi connection.
     */
    public boolean isConnectedToWiFi(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnected();
        // Same pattern as the mobile check, read from the Wi-Fi NetworkInfo instead.
        final boolean isWifiAvailable = wifiInfo != null && wifiInfo.isAvailable();
        if (isWifiAvailable) {
            Log.d(TAG, "Connection info (wifi:" + isWifiConnected + ")");
        }

        return isWifiConnected;
    }

    /**
     * @return whether the device likely has an Ethernet connection.
     */
    public boolean isConnectedToEthernet(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo ethernetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        final boolean isEthernetConnected = ethernetInfo != null && ethernetInfo.isConnected();
        // Same pattern again for ethernet; a device without ethernet gets null here and always
        // returns false.
        final boolean isEthernetAvailable = ethernetInfo != null && ethernetInfo.isAvailable();
        if (isEthernetAvailable) {
            Log.d(TAG, "Connection info (ethernet:" + isEthernetConnected + ")");
        }

        return isEthernetConnected;
    }
}
