package com.amazon.weather.cache;

import com.amazon.weather.location.WeatherLocation;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Locale;

/**
 * Cache key which encodes a weather location and a locale.
 */
public class WeatherDataCacheKey implements Externalizable {
	/**
	 * Basic information about the object serialization
	 */
	private static final long serialVersionUID = 0;
	/**
	 * Written as the first int of the externalized form. readExternal reads it but does not act on
	 * it, so the field layout after it must stay as it is.
	 */
	private static final int EXTERNALIZABLE_VERSION = 1;

	/**
	 * Weather location and locale represented by this instance
	 */
	private WeatherLocation mLocation;
	private Locale mLocale;

	/**
	 * Location and locale must be non-null, because equals and hashCode dereference both. The
	 * fields are set only here and in readExternal, so a key does not change while it sits in a
	 * map.
	 */
	public WeatherDataCacheKey(WeatherLocation location, Locale locale) {
		this.mLocation = location;
		this.mLocale = locale;
	}

	/**
	 * Zero-parameter constructor required by {@link Externalizable}.
	 */
	public WeatherDataCacheKey() {
		// no-op
	}

	/**
	 * Gets the weather location represented by this instance.
	 *
	 * @return the weather location represented by this instance.
	 */
	public WeatherLocation getLocation() {
		return this.mLocation;
	}

	/**
	 * Gets the locale represented by this instance.
	 *
	 * @return the locale represented by this instance.
	 */
	public Locale getLocale() {
		return this.mLocale;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// skip the version of the externalized form
		input.readInt();

		// The read order must match writeExternal: the version int, then the location, then the
		// locale.
		this.mLocation = (WeatherLocation)input.readObject();
		this.mLocale = (Locale)input.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(EXTERNALIZABLE_VERSION);
		output.writeObject(this.mLocation);
		output.writeObject(this.mLocale);
	}

	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		else if (o instanceof WeatherDataCacheKey) {
			WeatherDataCacheKey that = (WeatherDataCacheKey)o;
			return this.mLocale.equals(that.mLocale) && this.mLocation.equals(that.mLocation);
		}
		else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// For example, a locale hash of 3 and a location hash of 5 give 31 * 3 + 5 = 98.
		int result = this.mLocale.hashCode();

		result = 31 * result + this.mLocation.hashCode();

		return result;
	}

	@Override
	public String toString() {
		return String.format("<%s,%s>", this.mLocation.getInfo().getName(), this.mLocale.toString());
	}
}
