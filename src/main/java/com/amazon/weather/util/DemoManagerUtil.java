package com.amazon.weather.util;

import android.content.Context;
import android.util.Log;

import com.amazon.kor.demo.lib.DemoManager;

/**
 * Each answer is looked up once per instance and then cached; reset() replaces the instance and so
 * clears the cached answers.
 */
public class DemoManagerUtil {

    private static final String TAG = DemoManagerUtil.class.getSimpleName();

    private Boolean mDemoMode;
    private Boolean mDemoDevice;

    private static DemoManagerUtil sInstance = new DemoManagerUtil();

    // Used for injection of a mock singleton.
    public static void setInstance(DemoManagerUtil util) {
        sInstance = util;
    }

    // Used for testing.
    public static void reset() {
        sInstance = new DemoManagerUtil();
    }

    public static DemoManagerUtil getInstance() {
        return sInstance;
    }

    private DemoManagerUtil() {
    }

    /**
     * Returns true if the device is in demo mode.
     *
     * @param context the required application context.
     * @return true if the device is in demo mode
     */
    public boolean isDemo(Context context) {

        // Any Throwable, including errors from a missing DemoManager library, yields false. That
        // false is cached, so the lookup is not retried.
        if (mDemoMode == null) {
            try {

                // Check demo mode
                DemoManager demoManager = new DemoManager(context);
                mDemoMode = demoManager.isDemo();

            } catch (Throwable t) {
                Log.w(TAG, String.format("Demo manager not available (%s).", t.getMessage()));
                mDemoMode =  false;
            }
        }
        return mDemoMode;
    }

    /**
     * Returns true if the device is a demo device.
     *
     * @param context the required application context.
     * @return true if the device is a demo device
     */
    public boolean isDemoDevice(Context context) {

        // Cached separately from isDemo(), so each query creates its own DemoManager on first use.
        if (mDemoDevice == null) {
            try {

                // Check demo device
                DemoManager demoManager = new DemoManager(context);
                mDemoDevice = demoManager.isDemoDevice();

            } catch (Throwable t) {
                Log.w(TAG, String.format("Demo manager not available (%s).", t.getMessage()));
                mDemoDevice = false;
            }
        }

        return mDemoDevice;
    }
}
