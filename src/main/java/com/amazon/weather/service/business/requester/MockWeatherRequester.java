package com.amazon.weather.service.business.requester;

import android.content.Context;

import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.exception.WeatherRetrievalException;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This is a mock implementation of {@link WeatherRequester} interface. This simply returns a short
 * description of the requested data.
 */
public class MockWeatherRequester implements WeatherRequester {

    /**
     * The context is not kept. Every response is built from fixed text and the current clock only.
     */
    public MockWeatherRequester(Context context) {
    }

    /**
     * The clock is read on each call, so two responses from this requester carry different fetch
     * times.
     */
    private Date getMockFetchTime() {
        return new Date();
    }

    /**
     * Expiry is always fetch time plus 600,000 ms. For example, a fetch at 12:00:00.000 expires at
     * 12:10:00.000, so data taken from these responses goes stale after exactly ten minutes.
     */
    private Date getMockExpireTime(final Date fetchTime) {
        // Declare expiry time to be ten minutes after the fetch time.
        return new Date(fetchTime.getTime() + TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES));
    }

    @Override
    public Locale getFallbackLocale() {
        // Fall back to a fixed default.
        return Locale.ENGLISH;
    }

    @Override
    public WeatherResponse getRawAutoCompleteLocationInfos(String prefix, Locale locale) throws WeatherRetrievalException {

        // Declare fetch time to be right now and expire time to be ten minutes from now.
        final Date fetchTime = this.getMockFetchTime();
        final Date expireTime = this.getMockExpireTime(fetchTime);
        // The content is a fixed label whatever the prefix or locale, so every prefix, including
        // an empty one, yields the same text.
        return new WeatherResponse("raw locations for auto-complete data",fetchTime, expireTime);
    }

    @Override
    public WeatherResponse getRawFreeTextLocationInfos(String query, Locale locale) throws WeatherRetrievalException {

        // Declare fetch time to be right now and expire time to be ten minutes from now.
        final Date fetchTime = this.getMockFetchTime();
        final Date expireTime = this.getMockExpireTime(fetchTime);
        return new WeatherResponse("raw locations for free text data",fetchTime, expireTime);
    }

    @Override
    public WeatherResponse getRawLocationForLocationInfo(WeatherLocationInfo locationInfo, Locale locale) throws WeatherRetrievalException {
        // Declare fetch time to be right now and expire time to be ten minutes from now.
        final Date fetchTime = this.getMockFetchTime();
        final Date expireTime = this.getMockExpireTime(fetchTime);
        // This label is the same one the coordinate lookup returns, so the two location responses
        // cannot be told apart by content.
        return new WeatherResponse("raw location data",fetchTime, expireTime);
    }

    @Override
    public WeatherResponse getRawLocationForCoordinates(double latitude, double longitude, Locale locale) throws WeatherRetrievalException {
        // Declare fetch time to be right now and expire time to be ten minutes from now.
        final Date fetchTime = this.getMockFetchTime();
        final Date expireTime = this.getMockExpireTime(fetchTime);
        return new WeatherResponse("raw location data",fetchTime, expireTime);
    }

    @Override
    public WeatherResponse getRawCurrentConditions(WeatherLocation location, Locale locale) throws WeatherRetrievalException {
        // Declare fetch time to be right now and expire time to be ten minutes from now.
        final Date fetchTime = this.getMockFetchTime();
        final Date expireTime = this.getMockExpireTime(fetchTime);
        return new WeatherResponse("raw current conditions data",fetchTime, expireTime);
    }

    @Override
    public WeatherResponse getRawHourlyForecast(WeatherLocation location, Locale locale, int numHours) throws
            WeatherRetrievalException {
        // Declare fetch time to be right now and expire time to be ten minutes from now.
        final Date fetchTime = this.getMockFetchTime();
        final Date expireTime = this.getMockExpireTime(fetchTime);
        // numHours does not affect the result; zero or negative counts return the same label.
        return new WeatherResponse("raw hourly forecast data",fetchTime, expireTime);
    }

    @Override
    public WeatherResponse getRawDailyForecast(WeatherLocation location, Locale locale, int numDays) throws
            WeatherRetrievalException {
        // The same ten-minute window applies here, and numDays is likewise ignored.
        final Date fetchTime = this.getMockFetchTime();
        final Date expireTime = this.getMockExpireTime(fetchTime);
        return new WeatherResponse("raw daily forecast data",fetchTime, expireTime);
    }
}
