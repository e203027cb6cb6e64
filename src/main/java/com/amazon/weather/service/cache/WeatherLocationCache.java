package com.amazon.weather.service.cache;

import com.amazon.weather.location.WeatherLocation;
import com.jillesvangurp.geo.GeoHashUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Defines a caching mechanism for storing weather location data based on the geographic
 * coordinates and the desired locale.
 */
public class WeatherLocationCache {

    /**
     * Default geohash key length for the cache.
     */
    public static final int DEFAULT_GEOHASH_LENGTH  = 6;

    /**
     * Default maximum number of entries for the cache.
     */
    public static final int DEFAULT_MAX_ENTRIES     = 32;

    /**
     * The key length used when generating the geocode with which a location will be associated. If
     * multiple requests have the same geohash, they will be considered to have requested the same
     * location.
     */
    protected final int mGeohashLength;

    /**
     * The maximum number of entries that will be stored in the location cache. Once this limit
     * is exceeded, the LRU entry will be ejected from the cache.
     */
    protected final int mMaxEntries;

    /**
     * LRU cache mapping hashes to corresponding weather locations.
     */
    protected final LruCache<WeatherLocationCacheKey, WeatherLocation> mCache;

    /**
     * Read/write lock object for {@link #mCache}.
     */
    protected final ReadWriteLock mCacheMapLock;

    /**
     * Read lock for {@link #mCacheMapLock}.
     */
    protected final Lock mCacheMapReadLock;

    /**
     * Write lock for {@link #mCacheMapLock}.
     */
    protected final Lock mCacheMapWriteLock;

    /**
     * Constructor for {@link WeatherLocationCache} which initializes the geohash with
     * {@link #DEFAULT_GEOHASH_LENGTH} characters and uses a default maximum entry count
     * of {@link #DEFAULT_MAX_ENTRIES}.
     */
    public WeatherLocationCache() {
        // The defaults give a geohash of 6 characters and at most 32 cached locations.
        this(DEFAULT_GEOHASH_LENGTH, DEFAULT_MAX_ENTRIES);
    }

    /**
     * Constructor for {@link WeatherLocationCache} which uses the specified geohash length and
     * maximum number of entries.
     *
     * @param geohashLength Integer defining the number of geohash characters to use for keying
     * @param maxEntries Integer defining the number of cache entries to permit
     */
    public WeatherLocationCache(int geohashLength, int maxEntries) {

        // A length or entry count below one is rejected before any state is built.
        if (geohashLength < 1) {
            throw new IllegalArgumentException("Geohash length must be greater than zero.");
        }

        if (maxEntries < 1) {
            throw new IllegalArgumentException("Maximum location cache entries must be greater than zero.");
        }

        mGeohashLength = geohashLength;
        mMaxEntries = maxEntries;

        // The map drops its least recently used entry once it grows past mMaxEntries, so with the
        // defaults it never holds more than 32 locations.
        mCache = new LruCache<>(mMaxEntries);

        // Set up the read/write locks for reading and writing the map.
        mCacheMapLock = new ReentrantReadWriteLock();
        // Both locks come from one ReentrantReadWriteLock. Readers run together and are blocked
        // only while a writer holds the write lock.
        mCacheMapReadLock = mCacheMapLock.readLock();
        mCacheMapWriteLock = mCacheMapLock.writeLock();

    }

    /**
     * Get the geohash length.
     *
     * @return Integer geohash length.
     */
    int getGeohashLength() {
        return mGeohashLength;
    }

    /**
     * Get the maximum number of cache entries.
     *
     * @return Integer max number of entries.
     */
    int getMaxEntries() { return mMaxEntries; }

    /**
     * Get the weather location associated with the corresponding key (latitude/longitude/locale)
     * hierarchy.
     *
     * @param latitude Double representing the geographic latitude.
     * @param longitude Double representing the geographic longitude.
     * @param locale {@link Locale} object representing the localization parameters.
     *
     * @return WeatherLocation object or null if none is found.
     */
    public WeatherLocation get(double latitude, double longitude, Locale locale) {

        // A lookup reorders the access-ordered map, so it needs exclusive access.
        mCacheMapWriteLock.lock();

        try {

            // Generate the geohash.
            final String geohash = GeoHashUtils.encode(latitude, longitude, mGeohashLength);

            // Coordinates are reduced to a geohash of mGeohashLength characters. Any two points in
            // the same cell with an equal locale share one key, so a lookup near a stored point
            // returns that point's location. A longer length means smaller cells and fewer shared
            // hits.
            final  WeatherLocationCacheKey cacheKey = new WeatherLocationCacheKey(geohash, locale);

            // Null comes back both when no entry exists and when null was stored for this key.
            return mCache.get(cacheKey);

        } finally {

            mCacheMapWriteLock.unlock();

        }

    }

    /**
     * Add an entry to the cache.
     *
     * @param latitude Double representing the geographic latitude.
     * @param longitude Double representing the geographic longitude.
     * @param locale {@link Locale} object representing the localization parameters.
     * @param location {@link WeatherLocation} object to associated with the cache entry.
     *
     * @return {@link WeatherLocation} object that was previously associated with this cache entry.
     * If no prior object as associated, null is returned.
     */
    public WeatherLocation put(double latitude, double longitude, Locale locale, WeatherLocation location) {

        mCacheMapWriteLock.lock();

        try {

            // Generate the geohash.
            final String geohash = GeoHashUtils.encode(latitude, longitude, mGeohashLength);

            final WeatherLocationCacheKey cacheKey = new WeatherLocationCacheKey(geohash, locale);

            // Inserting a new key may evict the least recently used entry. The value returned is
            // the previous value for this key, never the evicted one.
            return mCache.put(cacheKey, location);

        } finally {

            mCacheMapWriteLock.unlock();

        }
    }

    /**
     * Indicates whether or not the internal cache map contains any entries.
     *
     * @return Boolean value which indicates whether or not the cache map is empty.
     */
    public boolean isEmpty() {

        mCacheMapReadLock.lock();

        try {

            // Reading the size does not reorder the map, so the shared read lock is enough.
            return (mCache.size() == 0);

        } finally {

            mCacheMapReadLock.unlock();

        }

    }

    /**
     * Clear all entries from the cache.
     */
    public void clear() {

        mCacheMapWriteLock.lock();

        try {

            mCache.clear();

        } finally {

            mCacheMapWriteLock.unlock();

        }

    }

    /**
     * Return the weather locations in a specific locale.
     *
     * @param locale {@link Locale} object representing a specific locale.
     *
     * @return Set of locations
     */
    public Set<WeatherLocation> getLocations(Locale locale) {

        // The result is a new set, so callers can use it after the lock is released. It still
        // holds the same location objects as the cache.
        final Set<WeatherLocation> result = new HashSet<>();

        mCacheMapReadLock.lock();

        try {

            // Iterating entrySet does not change access order, so a read lock suffices. Holding it
            // keeps get and put, which take the write lock, from changing the map mid-iteration.
            for (Map.Entry<WeatherLocationCacheKey, WeatherLocation> entry : mCache.entrySet()) {

                // Get the key object for this entry.
                final WeatherLocationCacheKey entryKey = entry.getKey();

                // Add the location to the result set if its locale matches.
                if (entryKey.getLocale().equals(locale)) {
                    // A HashSet keeps a single copy of equal locations stored under different
                    // geohashes.
                    result.add(entry.getValue());
                }

            }

        } finally {

            mCacheMapReadLock.unlock();

        }

        return result;
    }

    /**
     * Gets the set of all locales within the location cache.
     *
     * @return The set of locales.
     */
    public Set<Locale> getLocales() {

        final Set<Locale> result = new HashSet<>();

        mCacheMapReadLock.lock();

        try {

            for (Map.Entry<WeatherLocationCacheKey, WeatherLocation> entry : mCache.entrySet()) {

                // Get the key object for this entry.
                final WeatherLocationCacheKey entryKey = entry.getKey();

                // Collect the locale.
                result.add(entryKey.getLocale());

            }

        } finally {

            mCacheMapReadLock.unlock();

        }

        return result;

    }

    /**
     * Indicates whether or not some other object is "equal to" this one.
     *
     * @param o Object with which to compare.
     *
     * @return True if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) {

            return true;

        } else if (!(o instanceof WeatherLocationCache)) {

            return super.equals(o);

        }

        final WeatherLocationCache other = (WeatherLocationCache) o;

        // Two caches are equal when their maps hold equal entries; geohash length and entry limit
        // are not compared.
        return (this.mCache.equals(other.mCache));
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return Number representing the hash code.
     */
    @Override
    public int hashCode() {

        // The hash follows the map contents, matching equals.
        return mCache.hashCode();
    }

    /**
     * A string representation of the object.
     *
     * @return String representing the contents of the weather location cache.
     */
    @Override
    public String toString() {

        return mCache.toString();
    }

    /**
     * Get the LRU cache.
     *
     * @return {@link LruCache} object for this instance.
     */
    LruCache<WeatherLocationCacheKey, WeatherLocation> getLruCache() {
        // This returns the live map, not a copy. Access through it is not guarded by
        // mCacheMapLock.
        return mCache;
    }

    /**
     * A simple LRU cache based on a LinkedHashMap. This allows us to place limits on the
     * number of entries in the cache map.
     *
     * @param <K> Type of the key.
     * @param <T> Type of the value.
     */
    class LruCache<K, T> extends LinkedHashMap<K, T> {

        /**
         * Initial capacity for the LruCache map.
         */
        private static final int DEFAULT_INITIAL_CAPACITY   = 10;

        /**
         * Initial load factor for the LruCache map.
         */
        private static final float DEFAULT_LOAD_FACTOR      = 0.75f;

        /**
         * Serialization version identifier.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Maximum number of entries that are allowed in the cache.
         */
        private final int mMaxEntries;

        /**
         * Constructor for LRUCache.
         */
        public LruCache(int maxEntries) {

            // Sets the Initial Capacity and Load Factor for the HashMap.
            // Sets the map access order = TRUE for LRU map, FALSE for insertion-ordered map
            super(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR, true);
            this.mMaxEntries = maxEntries;
        }

        /**
         * Indicates whether the eldest entry should be removed, which is the case once the
         * cache holds more than the maximum number of entries.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
            // LinkedHashMap calls this after each insertion, and returning true removes the head,
            // which is the least recently used entry. With a limit of 32, inserting a 33rd
            // distinct key evicts one entry and the size stays at 32.
            return size() > this.mMaxEntries;
        }

    }
}
