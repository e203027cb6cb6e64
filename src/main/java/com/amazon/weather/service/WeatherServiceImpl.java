/*
 * Answers the weather interface's remote calls by parsing the caller's locale string and passing
 * each request to one DataRetriever, turning every failure into an IllegalStateException whose
 * message names the failed step or the exception class. Location search alone runs in parallel:
 * auto-complete and free-text searches for the caller's locale, plus the same two for the
 * requester's fallback locale when its language differs, run on a fixed pool within a configured
 * timeout, and their results are merged by provider location id. Each search task stores its
 * results or caught exception in its own fields, which the calling thread reads only after the
 * pool terminates.
 */
package com.amazon.weather.service;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.weather.WeatherManager;
import com.amazon.weather.data.CurrentConditions;
import com.amazon.weather.data.DailyForecast;
import com.amazon.weather.data.HourlyForecast;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.location.WeatherLocationInfo;
import com.amazon.weather.service.business.DataRetriever;
import com.amazon.weather.service.exception.WeatherParserException;
import com.amazon.weather.service.exception.WeatherRetrievalException;
import com.amazon.weather.service.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implementation of the custom weather service interface. Public methods
 * delegate to a DataRetriever to retrieve the specific type of data requested.
 */
public class WeatherServiceImpl extends IWeatherService.Stub {
    /**
     * Single retriever shared by all binder calls and by the search runnables, which reach it
     * through the enclosing instance; the fallback locale is also read from its requester.
     */
    private final DataRetriever mDataRetriever;

    /**
     * Read once from the autocomplete_timeout_millis integer resource; it bounds the whole
     * parallel search, not each search on its own, since all tasks share one awaitTermination
     * wait.
     */
    private final long mAutoCompleteTimeoutMillis;
    /**
     * May be null; when null, or when its language matches the caller's, search runs only in the
     * caller's locale.
     */
    private final Locale mFallbackLocale;

    /**
     * Constructor which accepts the application context and the name of the
     * weather provider whose logic should be used.
     *
     * @param appContext
     * @param weatherProvider
     */
    public WeatherServiceImpl(final Context appContext, String weatherProvider) {
        // The retriever must be built before the fallback locale is read from its requester, so
        // this order matters.
        mDataRetriever = new DataRetriever(appContext, weatherProvider);

        // Grab fallback locale from the weather requester
        mFallbackLocale = mDataRetriever.getWeatherRequester().getFallbackLocale();

        mAutoCompleteTimeoutMillis = appContext.getResources().getInteger(
                R.integer.autocomplete_timeout_millis);
    }

    /**
     * Package-private variant that takes a ready-made retriever instead of building one from a
     * provider name; the locale and timeout setup is the same.
     */
    WeatherServiceImpl(final Context appContext, DataRetriever retriever) {
        mDataRetriever = retriever;

        // Grab fallback locale from the weather requester
        mFallbackLocale = mDataRetriever.getWeatherRequester().getFallbackLocale();

        mAutoCompleteTimeoutMillis = appContext.getResources().getInteger(
                R.integer.autocomplete_timeout_millis);
    }

    /**
     * Example: with fallback language "en" and a caller locale of language "de", four searches run
     * (auto-complete de, auto-complete en, free-text de, free-text en); with a caller locale whose
     * language is also "en", only the two in the caller's locale run.
     */
    @Override
    public List<WeatherLocationInfo> getAutoCompleteLocationInfos(
            final String userEnteredLocationName, final String localeString) throws RemoteException {
        try {
            // Initialize, submit, and wait for search tasks to complete.
            Locale userLocale
                    = LocaleUtil.getInstance().createLocaleFromString(localeString);
            List<AbstractLocationSearchRunnable> searchRunnables
                    = new ArrayList<AbstractLocationSearchRunnable>();

            searchRunnables.add(new LocationAutoCompleteRunnable(
                    userEnteredLocationName, userLocale));
            // Compares only languages, so locales that differ by country alone do not add a
            // fallback search.
            if ((mFallbackLocale != null)
                    && !mFallbackLocale.getLanguage().equals(userLocale.getLanguage())) {
                searchRunnables.add(new LocationAutoCompleteRunnable(
                        userEnteredLocationName, mFallbackLocale));
            }

            // Free-text searches are added after the auto-complete ones, so on duplicate ids the
            // auto-complete result is the one kept.
            searchRunnables.add(new LocationFreeTextRunnable(
                    userEnteredLocationName, userLocale));
            if ((mFallbackLocale != null)
                    && !mFallbackLocale.getLanguage().equals(userLocale.getLanguage())) {
                searchRunnables.add(new LocationFreeTextRunnable(
                        userEnteredLocationName, mFallbackLocale));
            }

            // Run all of the searches, then aggregate results.
            ExecutorService pool = Executors.newFixedThreadPool(searchRunnables.size());
            // The pool is sized to the number of runnables, so every search starts at once instead
            // of queuing; the shutdown right after lets awaitTermination return as soon as all
            // have finished.
            for (AbstractLocationSearchRunnable searchRunnable : searchRunnables) {
                pool.submit(searchRunnable);
            }

            // Wait as long as the timeout allows; fail if the searches have not all finished.
            pool.shutdown();
            // LinkedHashMap keeps insertion order, so the returned list follows runnable order
            // and, within each runnable, the order the retriever returned.
            Map<String, WeatherLocationInfo> locationInfoMap
                = new LinkedHashMap<String, WeatherLocationInfo>();
            // On timeout the TimeoutException is caught by the Throwable handler below and
            // resurfaces as an IllegalStateException with message "TimeoutException - Timed out
            // waiting for location search to complete."; tasks still running are not awaited
            // further.
            if (!pool.awaitTermination(mAutoCompleteTimeoutMillis, TimeUnit.MILLISECONDS)) {
                throw new TimeoutException("Timed out waiting for location search to complete.");
            } else {
                for (AbstractLocationSearchRunnable searchRunnable : searchRunnables) {
                    // getResults rethrows any exception a task caught, so one failed search aborts
                    // the whole call even if others succeeded; a WeatherRetrievalException or
                    // WeatherParserException lands in its matching catch below.
                    List<WeatherLocationInfo> currentInfos = searchRunnable.getResults();
                    for (WeatherLocationInfo currentInfo : currentInfos) {
                        String locationId = currentInfo.getProviderLocationId();
                        // First seen wins: a later result with the same provider location id, such
                        // as the same place found by the fallback-locale search, is dropped.
                        if (!locationInfoMap.containsKey(locationId)) {
                            locationInfoMap.put(locationId, currentInfo);
                        }
                    }
                }
            }

            // Results are keyed by provider location id, so duplicates are already removed.
            return new ArrayList<WeatherLocationInfo>(locationInfoMap.values());
        } catch (WeatherRetrievalException e) {
            // The specific catches replace the cause with a fixed message, so the underlying
            // exception's own message is not passed on.
            throw new IllegalStateException("Failed to retrieve auto-complete location names data.");
        } catch (WeatherParserException e) {
            throw new IllegalStateException("Failed to parse auto-complete location names data.");
        } catch (Throwable e) {
            // Any other failure keeps only the exception's simple class name, plus its message
            // when non-empty; for example a NullPointerException with no message becomes
            // IllegalStateException("NullPointerException").
            if (TextUtils.isEmpty(e.getMessage())) {
                throw new IllegalStateException(e.getClass().getSimpleName());
            } else {
                throw new IllegalStateException(String.format("%s - %s", e.getClass().getSimpleName(),
                        e.getMessage()));
            }
        }
    }

    @Override
    public WeatherLocation getLocationForLocationInfo(
            WeatherLocationInfo locationInfo, final String localeString) throws RemoteException {
        try {
            // Parses the caller's locale string on every call and delegates; the catches below
            // follow the same translation pattern that every other method here repeats.
            return mDataRetriever.getLocationForLocationInfo(locationInfo,
                    LocaleUtil.getInstance().createLocaleFromString(localeString));
        } catch (WeatherRetrievalException e) {
            throw new IllegalStateException("Failed to retrieve location for location name data.");
        } catch (WeatherParserException e) {
            throw new IllegalStateException("Failed to parse location for location name data.");
        } catch (Throwable e) {
            if (TextUtils.isEmpty(e.getMessage())) {
                throw new IllegalStateException(e.getClass().getSimpleName());
            } else {
                throw new IllegalStateException(String.format("%s - %s", e.getClass().getSimpleName(),
                        e.getMessage()));
            }
        }
    }

    @Override
    public WeatherLocation getLocationForCoordinates(double latitude,
            double longitude, final String localeString) throws RemoteException {
        try {
            // Coordinates go to the retriever unchanged; no range check on latitude or longitude
            // is made here.
            return mDataRetriever.getLocationForCoordinates(latitude, longitude,
                    LocaleUtil.getInstance().createLocaleFromString(localeString));
        } catch (WeatherRetrievalException e) {
            throw new IllegalStateException("Failed to retrieve location for coordinates data.");
        } catch (WeatherParserException e) {
            throw new IllegalStateException("Failed to parse location for coordinates data.");
        } catch (Throwable e) {
            if (TextUtils.isEmpty(e.getMessage())) {
                throw new IllegalStateException(e.getClass().getSimpleName());
            } else {
                throw new IllegalStateException(String.format("%s - %s", e.getClass().getSimpleName(),
                        e.getMessage()));
            }
        }
    }

    @Override
    public CurrentConditions getCurrentConditions(WeatherLocation location, final String localeString)
            throws RemoteException {
        try {
            return mDataRetriever.getCurrentConditions(location,
                    LocaleUtil.getInstance().createLocaleFromString(localeString));
        } catch (WeatherRetrievalException e) {
            throw new IllegalStateException("Failed to retrieve current conditions data.");
        } catch (WeatherParserException e) {
            throw new IllegalStateException("Failed to parse current conditions data.");
        } catch (Throwable e) {
            if (TextUtils.isEmpty(e.getMessage())) {
                throw new IllegalStateException(e.getClass().getSimpleName());
            } else {
                throw new IllegalStateException(String.format("%s - %s", e.getClass().getSimpleName(),
                        e.getMessage()));
            }
        }
    }

    @Override
    public HourlyForecast getHourlyForecast(WeatherLocation location, final String localeString,
            int hourLength) throws RemoteException {
        try {
            // The raw hour count is mapped through HourlyForecastLength.valueOf and back with
            // toInt before retrieval, so any exception from that mapping ends in the Throwable
            // catch before any data is fetched.
            return mDataRetriever.getHourlyForecast(location,
                    LocaleUtil.getInstance().createLocaleFromString(localeString),
                    WeatherManager.HourlyForecastLength.valueOf(hourLength).toInt());
        } catch (WeatherRetrievalException e) {
            throw new IllegalStateException("Failed to retrieve hourly forecast data.");
        } catch (WeatherParserException e) {
            throw new IllegalStateException("Failed to parse hourly forecast data.");
        } catch (Throwable e) {
            if (TextUtils.isEmpty(e.getMessage())) {
                throw new IllegalStateException(e.getClass().getSimpleName());
            } else {
                throw new IllegalStateException(String.format("%s - %s", e.getClass().getSimpleName(),
                        e.getMessage()));
            }
        }
    }

    @Override
    public DailyForecast getDailyForecast(WeatherLocation location, final String localeString,
            int dayLength) throws RemoteException {
        try {
            // Same as the hourly path, with the day count mapped through DailyForecastLength.
            return mDataRetriever.getDailyForecast(location,
                    LocaleUtil.getInstance().createLocaleFromString(localeString),
                    WeatherManager.DailyForecastLength.valueOf(dayLength).toInt());
        } catch (WeatherRetrievalException e) {
            throw new IllegalStateException("Failed to retrieve daily forecast data.");
        } catch (WeatherParserException e) {
            throw new IllegalStateException("Failed to parse daily forecast data.");
        } catch (Throwable e) {
            if (TextUtils.isEmpty(e.getMessage())) {
                throw new IllegalStateException(e.getClass().getSimpleName());
            } else {
                throw new IllegalStateException(String.format("%s - %s", e.getClass().getSimpleName(),
                        e.getMessage()));
            }
        }
    }

    // Used to run the auto complete and free text search operations in parallel.
    private abstract class AbstractLocationSearchRunnable implements Runnable {
        /**
         * Query and locale are fixed at construction; each runnable performs one search for that
         * pair.
         */
        protected final String mQuery;
        protected final Locale mLocale;

        /**
         * Starts as an empty list, so getResults returns null only if the retriever itself returns
         * null.
         */
        protected List<WeatherLocationInfo> mInfos;
        /**
         * Set instead of letting the exception escape run, so the failure can be rethrown on the
         * calling thread by getResults.
         */
        protected Exception mException;

        public AbstractLocationSearchRunnable(String query, Locale locale) {
            mQuery = query;
            mLocale = locale;
            mInfos = Collections.emptyList();
        }

        /**
         * Call only after the pool has terminated; a stored exception, if any, takes precedence
         * over results.
         */
        public List<WeatherLocationInfo> getResults() throws Exception {
            if (mException != null) {
                throw mException;
            } else {
                return mInfos;
            }
        }
    }

    private class LocationAutoCompleteRunnable extends AbstractLocationSearchRunnable {
        public LocationAutoCompleteRunnable(String query, Locale locale) {
            super(query, locale);
        }

        @Override
        public void run() {
            try {
                // Any Exception from the retriever is stored rather than thrown, since otherwise
                // it would stay inside the Future returned by submit, which is discarded.
                mInfos = mDataRetriever.getAutoCompleteLocationInfos(mQuery, mLocale);
            } catch (Exception e) {
                mException = e;
            }
        }
    }

    private class LocationFreeTextRunnable extends AbstractLocationSearchRunnable {
        public LocationFreeTextRunnable(String query, Locale locale) {
            super(query, locale);
        }

        @Override
        public void run() {
            try {
                // Same capture pattern as the auto-complete task, using the retriever's free-text
                // search instead.
                mInfos = mDataRetriever.getFreeTextLocationInfos(mQuery, mLocale);
            } catch (Exception e) {
                mException = e;
            }
        }
    }

}
