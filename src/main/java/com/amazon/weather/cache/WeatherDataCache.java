package com.amazon.weather.cache;

import com.amazon.weather.data.AbstractWeatherData;
import com.amazon.weather.data.AbstractWeatherDataPoint;
import com.amazon.weather.location.WeatherLocation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Basic cache storage mechanism for weather data.
 *
 * @param <T> Type of weather data the cache is holding
 *
 * @see WeatherDataCacheKey
 * @see WeatherDataFileCache
 */
public class WeatherDataCache<T extends AbstractWeatherData<? extends AbstractWeatherDataPoint>> {
	/**
	 * Map instance backing the cache
	 */
	protected HashMap<WeatherDataCacheKey, T> mCacheMap;

	/**
	 * Lock used to control read / write operations on the cache
	 */
	protected final ReadWriteLock mCacheMapLock;
	/**
	 * The read and write views are taken once from the same ReentrantReadWriteLock, so every
	 * method here and in subclasses locks the same pair. Many readers can hold it at once, but a
	 * writer holds it alone.
	 */
	protected final Lock mCacheMapReadLock;
	protected final Lock mCacheMapWriteLock;

	/**
	 * Sets up an empty cache.
	 */
	public WeatherDataCache() {
		// create the basic objects
		this.mCacheMap = new HashMap<>();
		// mCacheMap is a plain HashMap, which is not thread-safe, so every access to it must go
		// through these locks.
		this.mCacheMapLock = new ReentrantReadWriteLock();
		this.mCacheMapReadLock = this.mCacheMapLock.readLock();
		this.mCacheMapWriteLock = this.mCacheMapLock.writeLock();
	}

	/**
	 * Tries to retrieve the weather data instance for the specified weather location and locale from the cache.
	 *
	 * @param location The weather location to query for
	 * @param locale The locale to query for
	 * @return The weather data instance for the specified weather location and locale, or <code>null</code> if none is cached that matches the weather location and locale
	 */
	public T get(WeatherLocation location, Locale locale) {
		// The key is built inside the lock only for symmetry with put; the lock is what keeps the
		// HashMap lookup from running during a write.
		this.mCacheMapReadLock.lock();
		try {
			WeatherDataCacheKey key = new WeatherDataCacheKey(location, locale);
			return this.mCacheMap.get(key);
		}
		finally {
			this.mCacheMapReadLock.unlock();
		}
	}

	/**
	 * Tries to store the specified weather data instance, for the specified weather location and locale, in the cache.
	 *
	 * @param location The weather location to associate the specified weather data instance with
	 * @param locale The locale to associate the specified weather data instance with
	 * @param weatherData The weather data instance to store for the specified weather location and locale
	 * @return The previous weather data instance for the specified location and locale
	 */
	public T put(WeatherLocation location, Locale locale, T weatherData) {
		this.mCacheMapWriteLock.lock();
		try {
			WeatherDataCacheKey key = new WeatherDataCacheKey(location, locale);
			return this.mCacheMap.put(key, weatherData);
		}
		finally {
			this.mCacheMapWriteLock.unlock();
		}
	}

	/**
	 * Returns <code>true</code> if the cache does not contain any weather data record.
	 *
	 * @return <code>true</code> if the cache does not contain any weather data record, <code>false</code> otherwise
	 */
	public boolean isEmpty() {
		this.mCacheMapReadLock.lock();
		try {
			return this.mCacheMap.isEmpty();
		}
		finally {
			this.mCacheMapReadLock.unlock();
		}
	}

	/**
	 * Clears the cache.
	 */
	public void clear() {
		this.mCacheMapWriteLock.lock();
		try {
			this.mCacheMap.clear();
		}
		finally {
			this.mCacheMapWriteLock.unlock();
		}
	}

	/**
	 * Removes every weather data entry whose weather location or locale is not contained in the specified sets.
	 *
	 * @param locations Weather locations to keep in the cache
	 * @param locales Locales to keep in the cache
	 * @return <code>true</code> if the call cleared at least one weather data cache entry, <code>false</code> otherwise
	 */
	public boolean filter(Set<WeatherLocation> locations, Set<Locale> locales) {
		// Matching keys are collected in a first pass and removed in a second, because removing
		// from the HashMap while iterating its entry set throws ConcurrentModificationException.
		Set<WeatherDataCacheKey> keysToRemove = new HashSet<>();

		this.mCacheMapWriteLock.lock();
		try {
			// build a set of entries to remove
			for (Map.Entry<WeatherDataCacheKey, T> entry : this.mCacheMap.entrySet()) {
				WeatherDataCacheKey key = entry.getKey();

				// An entry survives only if both its location and its locale are in the given
				// sets. An empty set for either argument removes every entry.
				if (!locations.contains(key.getLocation()) || !locales.contains(key.getLocale())) {
					keysToRemove.add(key);
				}
			}

			// remove the requested entries
			for (WeatherDataCacheKey key : keysToRemove) {
				this.mCacheMap.remove(key);
			}
		}
		finally {
			this.mCacheMapWriteLock.unlock();
		}

		// keysToRemove is local to this call, so it can still be read after the lock is released.
		return !keysToRemove.isEmpty();
	}

	/**
	 * Gets a set of weather location contained in the cache.
	 *
	 * @return a set of weather location contained in the cache
	 */
	public Set<WeatherLocation> getLocations() {
		// The result is a new set built under the read lock. Callers can iterate or change it
		// without holding the lock, and doing so does not touch the cache.
		Set<WeatherLocation> result = new HashSet<>();

		this.mCacheMapReadLock.lock();
		try {
			for (WeatherDataCacheKey key : this.mCacheMap.keySet()) {
				result.add(key.getLocation());
			}
		}
		finally {
			this.mCacheMapReadLock.unlock();
		}

		return result;
	}

	/**
	 * Gets a set of locales contained in the cache.
	 *
	 * @return a set of locales contained in the cache
	 */
	public Set<Locale> getLocales() {
		Set<Locale> result = new HashSet<>();

		this.mCacheMapReadLock.lock();
		try {
			for (WeatherDataCacheKey key : this.mCacheMap.keySet()) {
				result.add(key.getLocale());
			}
		}
		finally {
			this.mCacheMapReadLock.unlock();
		}

		return result;
	}

	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		else if (o instanceof WeatherDataCache) {
			WeatherDataCache<T> that = (WeatherDataCache<T>)o;

			// Equality depends only on the stored entries, so caches of different subclasses
			// holding the same entries compare equal.
			return this.mCacheMap.equals(that.mCacheMap);
		}
		else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// Derived from the same map as equals, which keeps the two consistent.
		return this.mCacheMap.hashCode();
	}

	@Override
	public String toString() {
		return this.mCacheMap.toString();
	}
}
