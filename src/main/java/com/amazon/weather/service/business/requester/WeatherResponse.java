package com.amazon.weather.service.business.requester;

import java.util.Date;

/**
 * Object containing the raw response from a weather data requester.
 */
public class WeatherResponse {

    /**
     * Raw response content.
     */
    private final String mContent;

    /**
     * Date describing when the weather information was fetched.
     */
    private final Date mFetchTime;

    /**
     * Date describing when the weather information should be considered out-of-date.
     */
    private final Date mExpireTime;

    /**
     * Constructor for {@link WeatherResponse};
     *
     * @param content Raw response content.
     * @param fetchTime Date describing when the weather information was fetched.
     * @param expireTime Date describing when the weather information should be considered
     *                  out-of-date.
     */
    public WeatherResponse(String content, Date fetchTime, Date expireTime) {

        // All three values are required, so the getters never return null. The checks run in this
        // order, which decides the message when several arguments are null.
        if (content == null) {
            throw new IllegalArgumentException("Content can not be null.");
        }

        if (fetchTime == null) {
            throw new IllegalArgumentException("Fetch time can not be null.");
        }

        if (expireTime == null) {
            throw new IllegalArgumentException("Expire time can not be null.");
        }

        // The Date objects are stored as passed, not copied. The getters hand back these same
        // objects, so calling setTime on either side changes this response's times.
        mContent    = content;
        mFetchTime  = fetchTime;
        mExpireTime = expireTime;

    }

    /**
     * Get the raw response content.
     *
     * @return String content.
     */
    public String getContent() {
        return mContent;
    }

    /**
     * Get the {@link Date} describing when the weather information was fetched.
     *
     * @return {@link Date} fetch time.
     */
    public Date getFetchTime() {
        return mFetchTime;
    }

    /**
     * Get a {@link Date} describing when the weather information should be considered out-of-date.
     *
     * @return {@link Date} expire time.
     */
    public Date getExpireTime() {
        return mExpireTime;
    }
}
