/*
 * Base for a single weather reading that carries only an optional timestamp, stored as epoch
 * milliseconds with 0 meaning unset. Subclasses add fields and call this class's readExternal and
 * writeExternal first, so the base version int and the time lead the stream. Subclasses also
 * supply convert to produce unit-converted copies.
 */
package com.amazon.weather.data;

import android.util.Log;

import com.amazon.weather.measurement.Units;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public abstract class AbstractWeatherDataPoint implements Externalizable, Cloneable {
    private static final long   serialVersionUID       = 0L;
    /**
     * Version 2 is the only layout readExternal accepts; version 1 streams are refused.
     */
    private static final int    EXTERNALIZABLE_VERSION = 2;
    private static final String TAG                    = AbstractWeatherDataPoint.class.getSimpleName();

    // Weather time in milliseconds; 0 when unset.
    private long                mWeatherTime;

    // Public no-arg constructor required for Externalizable.
    public AbstractWeatherDataPoint() {
    }

    @Override
    public AbstractWeatherDataPoint clone() {
        try {
            // Field-by-field copy, so subclasses with object fields share those references with
            // the original.
            return (AbstractWeatherDataPoint)super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException("Unexpected cloneable not supported error.", ex);
        }
    }

    public Date getWeatherTime() {
        // A new Date is built on each call, so callers cannot alter the stored time. A Date at the
        // epoch is stored as 0 and therefore reads back as null.
        return mWeatherTime != 0L ? new Date(mWeatherTime) : null;
    }

    public void setWeatherTime(Date weatherTime) {
        mWeatherTime = weatherTime != null ? weatherTime.getTime() : 0L;
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        int version = input.readInt();

        // Values below 1 are malformed and 1 is a known but unsupported layout. Anything above 2
        // is logged and then read as if it were 2.
        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.",
                    version, getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.",
                    getClass().getSimpleName(), version));
        }

        if (version == 1) {
            throw new IOException(String.format("Deserializing v%d %s is not supported.",
                    version, getClass().getSimpleName()));
        }

        mWeatherTime = input.readLong();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(EXTERNALIZABLE_VERSION);
        output.writeLong(mWeatherTime);
    }

    @Override
    public boolean equals(Object o) {
        boolean isSame = true;

        if (o != this) {
            if (!(o instanceof AbstractWeatherDataPoint)) {
                isSame = super.equals(o);
            } else {
                AbstractWeatherDataPoint other = (AbstractWeatherDataPoint)o;
                // Only the timestamp is compared here; subclasses add their own fields on top.
                isSame = mWeatherTime == other.mWeatherTime;
            }
        }

        return isSame;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mWeatherTime).hashCode();
    }

    @Override
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        final Date weatherTime = getWeatherTime();
        if (weatherTime != null) {
            tmp.append("[");
            tmp.append(weatherTime.toString());
            tmp.append("]");
        }

        return tmp.toString();
    }

    public abstract AbstractWeatherDataPoint convert(Units temperatureUnits, Units precipitationUnits, Units windUnits);
}
