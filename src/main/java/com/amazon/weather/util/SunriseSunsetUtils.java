package com.amazon.weather.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sun rise/set calculation utilities.
 * 
 */
public class SunriseSunsetUtils {
    /**
     * Returned as -1.0. Valid results lie in [0, 1440) minutes.
     */
    public static final int NO_TRANSITION = -1;

    /**
     * Calculate when the sun will transition (rise or set) at the current location.
     * <P>
     * Notes:
     * <UL>
     * <LI>Takes into account local longitude and time zone offset, including the current
     * Daylight Saving Time offset
     * <LI>Does not take into account altitude
     * <LI>Does not take into account accurate weather data. If it is currently very cloudy outside,
     * the estimated transition time may not even look correct.
     * </UL>
     * 
     * @param latitude in decimal degrees
     * @param longitude in decimal degrees
     * @param localTZ local timezone, used in conjunction with longitude
     * @param isSunrise - <code>true</code> for sunrise, <code>false</code> for sunset
     * @return the minute of the day (starting at zero) when the sun should transition, or
     *         {@link #NO_TRANSITION} if the sun does not rise or set on this day
     */
    public static double getSunTransitionMinute(double latitude, double longitude,
            TimeZone localTZ, boolean isSunrise) {

        // The date fields are read after the zone is set, so N uses the local date. MONTH is
        // zero-based, hence the +1.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(localTZ);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        double transitionTime = NO_TRANSITION;

        // 1. first calculate the day of the year
        double N1 = Math.floor(275 * month / 9);
        // The int division happens before floor. N2 is 0 for January and February and 1 otherwise.
        double N2 = Math.floor((month + 9) / 12);
        // N3 is 1 when year is divisible by 4 and 2 otherwise.
        double N3 = (1 + Math.floor((year - 4 * Math.floor(year / 4) + 2) / 3));
        // Example: March 1 in a year divisible by 4 gives 91 - 1*1 + 1 - 30 = 61.
        double N = N1 - (N2 * N3) + day - 30;

        // 2. convert the longitude to hour value and calculate an approximate time
        double lngHour = longitude / 15;

        // if rising time is desired:
        // thours = 6
        // if setting time is desired:
        // thours = 18

        double t;
        if (isSunrise) {
            // Example: longitude -75 gives lngHour -5, so sunrise t = N + 11/24.
            t = N + ((6 - lngHour) / 24);
        } else {
            t = N + ((18 - lngHour) / 24);
        }

        // 3. calculate the Sun's mean anomaly
        double M = (0.9856 * t) - 3.289;

        // 4. calculate the Sun's true longitude
        double L = M + (1.916 * sinD(M)) + (0.02 * sinD(2 * M)) + 282.634;

        // NOTE: L potentially needs to be adjusted into the range [0,360) by
        // adding/subtracting 360
        if (L > 360) {
            L = L - 360;
        } else if (L < 0) {
            L = L + 360;
        }

        // 5a. calculate the Sun's right ascension
        double RA = atanD(0.91764 * tanD(L));

        // NOTE: RA potentially needs to be adjusted into the range [0,360) by
        // adding/subtracting 360
        if (RA > 360) {
            RA = RA - 360;
        } else if (RA < 0) {
            RA = RA + 360;
        }

        // 5b. right ascension value needs to be in the same quadrant as L
        double Lquadrant = (Math.floor(L / 90)) * 90;
        double RAquadrant = (Math.floor(RA / 90)) * 90;
        // atanD loses the quadrant. Example: L = 200 gives atan(0.91764 * tan 200°) = 18.47, and
        // shifting it by 180 - 0 gives RA = 198.47.
        RA = RA + (Lquadrant - RAquadrant);

        // 5c. right ascension value needs to be converted into hours
        RA = RA / 15;

        // 6. calculate the Sun's declination
        double sinDec = 0.39782 * sinD(L);
        // asinD returns a value in [-90, 90], so cosDec is never negative.
        double cosDec = cosD(asinD(sinDec));

        // 7a. calculate the Sun's local hour angle
        double zenith = 90.5;
        // At latitude ±90, cosD(latitude) is tiny but not zero. cosH then becomes huge and falls
        // into the no-transition branch.
        double cosH = (cosD(zenith) - (sinD(latitude) * sinDec)) / (cosD(latitude) * cosDec);

        // Also keeps acosD from receiving an argument outside [-1, 1], which would produce NaN.
        if (cosH > 1 || cosH < -1) {
            // cosH > +1 = sun never rises
            // cosH < -1 = sun never sets
        } else {
            // 7b. finish calculating H and convert into hours
            double H;
            if (isSunrise) {
                // Sunrise comes before local noon, so its hour angle is taken from the opposite
                // side of the circle.
                H = (360 - acosD(cosH)) / 15;
            } else {
                // if setting: H = acosD(cosH)/15
                H = acosD(cosH) / 15;
            }

            // 8. calculate local mean time of rising/setting, in hours
            double T = H + RA - (0.06571 * t) - 6.622;

            // 9. adjust back to UTC
            // UT = T - lngHour
            // NOTE: UT potentially needs to be adjusted into the range [0,24) by
            // adding/subtracting 24
            double UT = T - lngHour;
            // A value of exactly 24 passes through unchanged. The % 24 below brings it back to 0.
            if (UT > 24) {
                UT = UT - 24;
            } else if (UT < 0) {
                UT = UT + 24;
            }

            // 10. convert UT value to local time zone of latitude/longitude
            // localT = (UT + localOffset + DST) % 24
            double offset = localTZ.getRawOffset()
                    + c.get(java.util.Calendar.DST_OFFSET);
            // Milliseconds to hours using double division, so half-hour zones survive. Example:
            // 19,800,000 / 3,600,000 = 5.5.
            double localOffset = offset / (3600 * 1000);

            // add 24 to keep the value above zero and avoid a negative modulo
            transitionTime = (UT + localOffset + 24) % 24;

            // convert the time in hours (24 hour format) to time in minutes since midnight
            transitionTime = transitionTime * 60;

        }
        // Minutes since local midnight in [0, 1440), or NO_TRANSITION.
        return transitionTime;
    }

    // Trigonometric functions that take input in degrees

    private static double sinD(double angleInDeg) {
        return Math.sin(Math.toRadians(angleInDeg));
    }

    private static double cosD(double angleInDeg) {
        return Math.cos(Math.toRadians(angleInDeg));
    }

    private static double tanD(double angleInDeg) {
        return Math.tan(Math.toRadians(angleInDeg));
    }

    // Inverse trig functions that return values in degrees

    private static double asinD(double x) {
        return Math.toDegrees(Math.asin(x));
    }

    private static double acosD(double x) {
        return Math.toDegrees(Math.acos(x));
    }

    private static double atanD(double x) {
        return Math.toDegrees(Math.atan(x));
    }
}
