package com.amazon.weather.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Singleton class for methods associated with {@link Locale}
 */
public class LocaleUtil {
    private static LocaleUtil sInstance = new LocaleUtil();

    private LocaleUtil() {}

    public static LocaleUtil getInstance() {
        return sInstance;
    }

    /**
     * Replaces the shared instance for all callers until reset() installs a fresh one.
     */
    public static void setInstance(final LocaleUtil instance) {
        sInstance = instance;
    }

    public static void reset() {
        sInstance = new LocaleUtil();
    }

    public Locale createLocaleFromString(String localeStr) {
        Locale locale;

        // Null or empty input falls back to the JVM default locale as read at call time.
        if (TextUtils.isEmpty(localeStr)) {
            locale = Locale.getDefault();
        } else {
            // Split on "_" or "-", with a limit of 3 (language code +
            // country code + variant)
            String[] localeArr = localeStr.split("[_\\-]+", 3);

            // language code only
            if (1 == localeArr.length) {
                locale = new Locale(localeArr[0]);

                // language code + country code
            } else if (2 == localeArr.length) {
                locale = new Locale(localeArr[0], localeArr[1]);

                // language code + country code + variant
            } else {
                // The split limit leaves later separators inside the variant, so "de-DE-a_b" gives
                // variant "a_b".
                locale = new Locale(localeArr[0], localeArr[1], localeArr[2]);
            }
        }

        return locale;
    }
}
