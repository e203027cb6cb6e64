package com.amazon.weather.service.cache;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Locale;

/**
 * Cache key made of a geohash and a locale. Equality and hash use both, so the same cell in two
 * locales gives two separate entries. Externalizable requires the public no-argument constructor
 * below.
 */
public class WeatherLocationCacheKey implements Externalizable {

    /**
     * The geohash with which a location is associated. If multiple requests have the same
     * geohash, they will be considered to have requested the same location.
     */
    private String mGeohash;

    /**
     * {@link Locale} object desribing the locale that will be applied to textual location and
     * weather data within the cache.
     */
    private Locale mLocale;

    /**
     * Version code used for serialization of within cache.
     */
    private static final int EXTERNALIZABLE_VERSION = 1;

    /**
     * Serialization version identifier.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Constructor for {@link WeatherLocationCacheKey}.
     *
     * @param geohash String representing the geohash.
     * @param locale {@link Locale} object describing the locale.
     */
    public WeatherLocationCacheKey(String geohash, Locale locale) {
        // Neither argument is checked, yet equals, hashCode and toString dereference both. Keys
        // must therefore be built with a non-null geohash and locale.
        this.mGeohash = geohash;
        this.mLocale = locale;
    }

    /**
     * Constructor required to deserialize this object.
     */
    public WeatherLocationCacheKey() {
    }

    /**
     * Get the geohash.
     *
     * @return String geohash.
     */
    public String getGeohash() {
        return this.mGeohash;
    }

    /**
     * Get the {@link Locale} for this location cache key.
     *
     * @return {@link Locale} for this location cache key.
     */
    public Locale getLocale() {
        return this.mLocale;
    }

    /**
     * Reads this object's fields from the specified input stream.
     *
     * @param input The input stream to be used for reading the object's contents.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

        // The version is read but not used.
        input.readInt();

        // Fields are read in the order writeExternal writes them: the version int, then the
        // geohash as modified UTF-8, then the locale object. Changing the order on one side
        // requires the same change on the other.
        this.mGeohash = input.readUTF();
        this.mLocale = (Locale) input.readObject();
    }

    /**
     * Writes this object's fields to the output stream.
     *
     * @param output The output stream to which this object is written.
     */
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {

        // The version goes first so the stream layout can be identified before any field is read.
        output.writeInt(EXTERNALIZABLE_VERSION);

        output.writeUTF(this.mGeohash);
        output.writeObject(this.mLocale);
    }

    /**
     * Indicates whether or not another object is "equal to" this one.
     *
     * @param o Object with which to compare.
     *
     * @return True if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {

            return true;

        } else if (!(o instanceof WeatherLocationCacheKey)) {

            return super.equals(o);

        }

        final WeatherLocationCacheKey other = (WeatherLocationCacheKey) o;

        return (this.mLocale.equals(other.mLocale) && this.mGeohash.equals(other.mGeohash));
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return Number representing the hash code.
     */
    @Override
    public int hashCode() {

        int result;

        // The locale and geohash are combined with factor 31, so keys that are equal under equals
        // always hash alike.
        result = this.mLocale.hashCode();
        result = (31 * result) + this.mGeohash.hashCode();

        return result;
    }

    /**
     * A string representation of the object in the form of <geohash,locale>.
     *
     * @return A string representation of the object.
     */
    @Override
    public String toString() {

        // For example, geohash "s0" with Locale.US prints "<s0,en_US>".
        return String.format("<%s,%s>", mGeohash, mLocale.toString());
    }
}
