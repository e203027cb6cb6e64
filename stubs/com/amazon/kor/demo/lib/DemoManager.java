/*
 * Stand-in for the device's demo mode service: the device is in demo mode when Settings.Global
 * "device_demo_mode" is 1.
 */
package com.amazon.kor.demo.lib;

import android.content.Context;
import android.provider.Settings;

public class DemoManager {
    private static final String DEVICE_DEMO_MODE = "device_demo_mode";

    private final Context mContext;

    public DemoManager(Context context) {
        mContext = context;
    }

    public boolean isDemo() {
        return Settings.Global.getInt(mContext.getContentResolver(), DEVICE_DEMO_MODE, 0) == 1;
    }

    public boolean isDemoDevice() {
        return isDemo();
    }
}
