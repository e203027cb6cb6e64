/*
 * Stand-in for the device's remote settings service. Its remote values are JVM system properties:
 * a key with no property has no remote value. A run sets one with -Dkey=value.
 */
package com.amazon.dcp.settings;

import android.content.Context;

public class SettingsCache {
    private static final SettingsCache sInstance = new SettingsCache();

    public static void setContext(Context context) {
    }

    public static SettingsCache getInstance() {
        return sInstance;
    }

    /**
     * The system properties are there from the start, so there is nothing to wait for.
     */
    public static void waitForInitialSync() {
    }

    public String getValue(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        String value = getValue(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getIntValue(String key, int defaultValue) {
        String value = getValue(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public long getLongValue(String key, long defaultValue) {
        String value = getValue(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }
}
