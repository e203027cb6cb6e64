package com.amazon.weather.service.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Class LocaleUtil.
 */
public class LocaleUtil {
    /** The single instance of this class */
    private static LocaleUtil sInstance = new LocaleUtil();

    /** Private constructor created for singleton purposes */
    private LocaleUtil(){}

    /**
     * Returns the single instance of the LocaleUtil class.
     * @return <code>LocaleUtil</code> instance.
     */
    public static LocaleUtil getInstance() {
        return sInstance;
    }

    /**
     * Sets the single instance of this class to the supplied instance.
     * @param instance   New LocaleUtil instance to use.
     */
    public static void setInstance(LocaleUtil instance){
        // Replaces the instance that every later getInstance call returns, so a substitute can be
        // installed; reset puts back a fresh default.
        sInstance = instance;
    }

    /**
     * Calls the private constructor, to reset to a new instance.
     */
    public static void reset() {
        sInstance = new LocaleUtil();
    }

    /** Creates a locale from the specified string. If the string is empty, a default locale will be created for the
     * current application. This method assumes String input is in ISO format; however, it will permit '-' as a
     * delimiter and handle this correctly.
     *
     * @param localeString the locale string to parse.
     * @return the Locale for a given locale string; if string is null or empty - the default locale for the application.
     */
    public Locale createLocaleFromString(String localeString) {
        Locale locale;
        // Null and the empty string both fall back to the JVM default locale.
        if (TextUtils.isEmpty(localeString)) {
            // Get the default locale
            locale = Locale.getDefault();
        } else {
            // According to Locale's JavaDoc, Android Locales are:
            //   <language lowercase two-letter code> + "_" + <country code uppercase two-letter-code>
            // However, we'll permit "-" as a delimiter.
            String[] localeParts = localeString.split("[_\\-]+", 3);
            // The split treats a run of '_' or '-' as one delimiter and stops at three parts, so
            // "en-US" gives en and US, and "en_US_POSIX_x" gives en, US and "POSIX_x".
            if (1 == localeParts.length) {
                locale = new Locale(localeParts[0]);
            } else if (2 == localeParts.length) {
                locale = new Locale(localeParts[0], localeParts[1]);
            } else {
                // If there are more than three elements, they're all relegated to the third.
                locale = new Locale(localeParts[0], localeParts[1], localeParts[2]);
            }
        }
        return locale;
    }
}
