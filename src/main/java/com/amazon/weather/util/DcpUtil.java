package com.amazon.weather.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.dcp.settings.SettingsCache;

import java.util.Locale;

/**
 * The settings cache and the init flag are static, so every instance shares them, including one
 * injected through setInstance().
 */
public class DcpUtil {

    private static final String TAG = DcpUtil.class.getSimpleName();

    /**
     * Cache used for the remote settings lookup.
     */
    private static SettingsCache sSettingsCache;

    /**
     * Only invoke the remote setting initialization the first time thru.
     */
    private static boolean sDidInit = false;

    private static DcpUtil sDcpUtilSingleton = new DcpUtil();

    private DcpUtil() {
    }

    public static DcpUtil getInstance() {
        return sDcpUtilSingleton;
    }

    // Used for injection of a mock singleton.
    public static void setInstance(DcpUtil util) {
        sDcpUtilSingleton = util;
    }

    // Used for testing.
    public static void reset() {
        sDcpUtilSingleton = new DcpUtil();
    }

    /**
     * Initialize the remote settings cache to retrieve DCP settings for the application.
     *
     * @param context the required Android application context.
     */
    public static synchronized void initRemoteSettingsCache(Context context) {

        // Check if this is the first time thru the method and that the
        // remote settings cache has been NOT been initialized.
        if ((sSettingsCache == null) && !sDidInit) {

            // The cache is given the application context, not whatever context the caller passed.
            // sDidInit is set even after a SecurityException. In that case the cache stays null,
            // init is never retried, and every getter returns its default for the life of the
            // process.
            Context appContext = context.getApplicationContext();

            // Catch any security exception thrown if the settings could
            // not be initialized successfully.
            try {
                // Start the settings sync in the background.
                SettingsCache.setContext(appContext);

                sSettingsCache = SettingsCache.getInstance();

                // The wait for the initial sync runs on the shared pool, so this method returns at
                // once instead of blocking its caller.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    public void run() {
                        SettingsCache.waitForInitialSync();
                    }
                });

            } catch (SecurityException ex) {
                // Initialization of the remote setting was NOT as expected.
                Log.e(TAG, "Unable to initialize remote settings.", ex);
            }

            // Only let the code hit here once.
            sDidInit = true;
        }
    }

    /**
     * Determines if remote configuration has been set for the provided key.
     *
     * @param key the required key.
     * @return true if there is a remote setting for the provided key.
     */
    public boolean hasRemoteSetting(Context context, String key) {
        // Only a null value counts as absent; an empty string counts as a setting.
        boolean hasSetting = false;
        initRemoteSettingsCache(context);
        if (sSettingsCache != null && sSettingsCache.getValue(key, null) != null) {
            hasSetting = true;
        }
        return hasSetting;
    }

    /**
     * Retrieves a boolean remote configuration value using the given key.
     *
     * @param key the required key.
     * @param defaultValue the optional default value.
     * @return if the key is found, the corresponding {@code boolean} value is returned;
     * otherwise, {@code defaultValue}.
     */
    public boolean getRemoteBooleanValue(Context context, String key, boolean defaultValue) {

        initRemoteSettingsCache(context);

        // Without a cache, defaultValue is returned unchanged.
        return (sSettingsCache != null) ? sSettingsCache.getBooleanValue(key, defaultValue) : defaultValue;
    }

    /**
     * Retrieves an integer remote configuration value using the given key.
     *
     * @param context the required Android application context.
     * @param key the required key.
     * @param defaultValue the default value.
     * @return if the key is found, the corresponding {@code int} value is returned;
     * otherwise, returns the optional default value
     */
    public int getRemoteIntValue(Context context, String key, int defaultValue) {

        initRemoteSettingsCache(context);

        return (sSettingsCache != null) ? sSettingsCache.getIntValue(key, defaultValue) : defaultValue;
    }

    /**
     * Retrieves an long remote configuration value using the given key.
     *
     * @param context the required Android application context.
     * @param key the required key.
     * @param defaultValue the default value.
     * @return if the key is found, the corresponding {@code long} value is returned;
     * otherwise, returns the optional default value
     */
    public long getRemoteLongValue(Context context, String key, long defaultValue) {

        initRemoteSettingsCache(context);

        return (sSettingsCache != null) ? sSettingsCache.getLongValue(key, defaultValue) : defaultValue;
    }

    /**
     * Retrieves a string remote configuration value using the given key.
     *
     * @param context the required Android application context.
     * @param key the required key.
     * @param defaultValue the defaultValue, which may be null.
     * @return if configuration is found, returns a non-null reference to the
     * configurable string, otherwise the default value provided.
     */
    public String getRemoteStringValue(Context context, String key, String defaultValue) {

        initRemoteSettingsCache(context);

        return (sSettingsCache != null) ? sSettingsCache.getValue(key, defaultValue) : defaultValue;
    }

    /**
     * Retrieve localized configurable string for the given locale. This method searches
     * for the appropriate key for the given <code>baseKey</code> in the following order if
     * the language and country for the <code>locale</code> both exist:
     * <ol>
     *     <li>{baseKey}-{lang}_{country}</li>
     *     <li>{baseKey}-{lang}</li>
     *     <li>{baseKey}</li>
     * </ol>
     * If the key is not found in the above order, the given <code>defaultValue</code> is
     * returned.
     *
     * @param context the required Android application context.
     * @param locale the required locale.
     * @param baseKey the required base key.
     * @param defaultValue the optional default value.
     * @return the configurable string value retrieved for the given locale. If one cannot
     * be retrieved, the default value is returned.
     */
    public String getRemoteLocalizedStringValue(Context context, Locale locale, String baseKey, String defaultValue) {

        // Validate the required base key.
        if (TextUtils.isEmpty(baseKey)) {
            // Null or empty base keys are rejected; locale must be non-null.
            throw new IllegalArgumentException("Base key must not be empty or null.");
        }

        String key;
        String value;

        // Lowercased, so Locale.US with base "greeting" tries "greeting-en_us", then
        // "greeting-en", then "greeting".
        String lang = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();

        // Check if the given language exists for the key.
        if (!TextUtils.isEmpty(lang)) {

            if (!TextUtils.isEmpty(country)) {

                // Check if both the language and country exist for the key
                key = String.format("%s-%s_%s", baseKey, lang, country);
                value = getRemoteStringValue(context, key, null);
                // An empty remote value is treated like a missing one and falls through to the
                // next, broader key.
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }

            // Check if the language exists for the key.
            key = String.format("%s-%s", baseKey, lang);
            value = getRemoteStringValue(context, key, null);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        // Get the configurable value for the given key.
        value = getRemoteStringValue(context, baseKey, null);

        // An empty value on the base key also yields defaultValue.
        return (TextUtils.isEmpty(value)) ? defaultValue : value;
    }

    // Used for unit testing.
    static void setSettingsCache(SettingsCache settingsCache) {
        // Bypasses initRemoteSettingsCache() and leaves sDidInit unchanged.
        sSettingsCache = settingsCache;
    }
}
