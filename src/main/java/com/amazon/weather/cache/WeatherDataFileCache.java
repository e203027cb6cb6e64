package com.amazon.weather.cache;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.weather.data.AbstractWeatherData;
import com.amazon.weather.data.AbstractWeatherDataPoint;
import com.amazon.weather.location.WeatherLocation;
import com.amazon.weather.util.SerializationUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Extension to {@link com.amazon.weather.cache.WeatherDataCache} that is backed by a file for persistence.
 *
 * @param <T> Type of weather data the cache is holding
 */
public class WeatherDataFileCache<T extends AbstractWeatherData<? extends AbstractWeatherDataPoint>> extends WeatherDataCache<T> {
	/**
	 * Basic information about the class
	 */
	private static final String TAG = WeatherDataFileCache.class.getSimpleName();

	/**
	 * File backing the cache
	 */
	private final File mFile;

	/**
	 * Creates a file backed weather data cache.
	 *
	 * @param file The file backing the cache
	 * @throws IOException In case the cache cannot be initialized from the file
	 * @throws ClassNotFoundException In case the cache cannot be initialized from the file
	 *
	 * @see #createWeatherDataCache(File)
	 */
	public WeatherDataFileCache(File file) throws IOException, ClassNotFoundException {
		super();
		this.mFile = file;

		// If the file exists, its map replaces the empty one set up by super(). A file holding
		// something other than a HashMap throws here, and createWeatherDataCache treats that as a
		// read failure. With no file, the empty map is kept and the file is first written by a
		// later flush.
		if (this.mFile.exists()) {
			// create the cache from the file
			this.mCacheMap = (HashMap<WeatherDataCacheKey, T>)SerializationUtil.getInstance().readSerializableFromFile(this.mFile);
		}
	}

	/**
	 * The public overrides always flush asynchronously. Only the package-private overloads can
	 * flush synchronously and pass an IOException to the caller.
	 */
	@Override
	public T put(WeatherLocation location, Locale locale, T weatherData) {
		try {
			// With asyncWrite true the flush runs on AsyncTask, so no IOException comes from this
			// path. The catch only satisfies the signature, and write failures are logged by the
			// runnable instead.
			return this.put(location, locale, weatherData, true);
		}
		catch (IOException ioe) {
			return null;
		}
	}

	@Override
	public void clear() {
		try {
			this.clear(true);
		}
		catch (IOException ioe) {
			// no-op
		}
	}

	@Override
	public boolean filter(Set<WeatherLocation> locations, Set<Locale> locales) {
		try {
			return this.filter(locations, locales, true);
		}
		catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Adds the specified weather data instance for the specified weather location and locale in the cache.
	 *
	 * @param location The weather location to associate the specified weather data instance with
	 * @param locale The locale to associate the specified weather data instance with
	 * @param weatherData The weather data instance to store for the specified weather location and locale
	 * @param asyncWrite Determines whether the flush operation to update the cache file should be performed asynchronously
	 * @return The previous weather data instance for the specified location and locale
	 * @throws IOException In case the synchronous flush operation failed
	 *
	 * @see WeatherDataCache#put(WeatherLocation, Locale, AbstractWeatherData)
	 */
	T put(WeatherLocation location, Locale locale, T weatherData, boolean asyncWrite) throws IOException {
		// delegate to the in-memory cache for the actual work
		T result = super.put(location, locale, weatherData);

		// The flush starts after super.put has released the write lock, so other writes can land
		// first. Each flush serializes the whole map as it is when the flush runs.
		if (asyncWrite) {
			// flush asynchronously
			AsyncTask.execute(new FlushCacheToFileRunnable());
		}
		else {
			// flush synchronously
			this.flush();
		}

		return result;
	}

	/**
	 * Clears the cache.
	 *
	 * @param asyncWrite Determines whether the flush operation to update the cache file should be performed asynchronously
	 * @throws IOException In case the synchronous flush operation failed
	 *
	 * @see WeatherDataCache#clear()
	 */
	void clear(boolean asyncWrite) throws IOException {
		// delegate to the in-memory cache for the actual work
		super.clear();

		if (asyncWrite) {
			// flush asynchronously
			AsyncTask.execute(new FlushCacheToFileRunnable());
		}
		else {
			// flush synchronously
			this.flush();
		}
	}

	/**
	 * Removes every weather data entry whose weather location or locale is not contained in the specified sets.
	 *
	 * @param locations Weather locations to keep in the cache
	 * @param locales Locales to keep in the cache
	 * @param asyncWrite Determines whether the flush operation to update the cache file should be performed asynchronously
	 * @return <code>true</code> if the call cleared at least one weather data cache entry, <code>false</code> otherwise
	 * @throws IOException In case the synchronous flush operation failed
	 *
	 * @see WeatherDataCache#filter(java.util.Set, java.util.Set)
	 */
	boolean filter(Set<WeatherLocation> locations, Set<Locale> locales, boolean asyncWrite) throws IOException {
		// delegate to the in-memory cache for the actual work
		boolean result = super.filter(locations, locales);

		if (asyncWrite) {
			// flush asynchronously
			AsyncTask.execute(new FlushCacheToFileRunnable());
		}
		else {
			// flush synchronously
			this.flush();
		}

		return result;
	}

	/**
	 * Initializes a new weather data cache instance that is backed by the specified file.
	 *
	 * @param file Backing file of the cache
	 * @param <T> Type of weather data the cache is holding
	 * @return A new cache instance initialized from the specified file
	 *
	 * @see #WeatherDataFileCache(File)
	 */
	public static <T extends AbstractWeatherData<? extends AbstractWeatherDataPoint>> WeatherDataCache<T> createWeatherDataCache(File file) {
		try {
			// Both branches construct the cache the same way. They differ only in what they log,
			// and only the existing-file branch logs the size in bytes.
			if (!file.exists()) {
				// create new cache
				WeatherDataCache<T> result = new WeatherDataFileCache<>(file);
				Log.d(
						TAG,
						String.format(
								"Successfully created weather data cache '%s'.",
								file
						)
				);

				return result;
			}
			else {
				// read the existing cache from the file
				WeatherDataCache<T> result = new WeatherDataFileCache<>(file);

				Log.d(
						TAG,
						String.format(
								"Successfully read %d byte weather data cache '%s'.",
								file.length(),
								file
						)
				);

				return result;
			}
		}
		catch (Exception e) {
			Log.e(
					TAG,
					String.format(
							"Failed to read weather data cache '%s' - deleting and retrying.",
							file
					),
					e
			);
			// Any failure, including a corrupt file or a wrong type, deletes the file so the retry
			// below starts from an empty cache.
			file.delete();
		}

		// If this retry also fails, the caller gets a plain WeatherDataCache whose contents are
		// never written to a file.
		try {
			// retry to create new cache after deleting the file
			WeatherDataCache<T> result = new WeatherDataFileCache<>(file);
			Log.d(
					TAG,
					String.format(
							"Successfully created weather data cache '%s' after deleting and retrying.",
							file
					)
			);

			return result;
		}
		catch (Exception e) {
			Log.e(
					TAG,
					String.format(
							"Failed to create weather data cache '%s' - falling back to in-memory cache.",
							file
					),
					e
			);
		}

		// fall back to in-memory cache
		return new WeatherDataCache<>();
	}

	/**
	 * Writes the cache to file.
	 *
	 * @throws IOException In case the flush operation failed
	 */
	private void flush() throws IOException {
		// The read lock blocks writers during serialization, so the map cannot change mid-write,
		// while get calls keep running.
		this.mCacheMapReadLock.lock();
		try {
			SerializationUtil.getInstance().writeSerializableToFile(this.mFile, this.mCacheMap);
		}
		finally {
			this.mCacheMapReadLock.unlock();
		}
	}

	/**
	 * Runnable to flush the cache to file.
	 */
	private class FlushCacheToFileRunnable implements Runnable {
		/**
		 * An inner class, so it reaches flush() and mFile of the owning cache. It logs failures
		 * because no caller sees them.
		 */
		@Override
		public void run() {
			// keep track of the start time
			long startTime = System.currentTimeMillis();

			try {
				// flush the cache
				flush();

				// log the outcome
				Log.d(
						TAG,
						String.format(
								"Successfully wrote %d byte weather data cache '%s' after %dms.",
								mFile.length(),
								mFile,
								System.currentTimeMillis() - startTime
						)
				);
			}
			catch (IOException ioe) {
				Log.e(
						TAG,
						String.format(
								"Failed to write weather data cache to %s.",
								mFile
						),
						ioe
				);
			}
		}
	}
}
