/*
 * Holds an ordered list of weather data points together with the time they were fetched and the
 * time they stop being valid, and serves as the shared base for typed weather results. Instances
 * move between components as an Android Parcel or through Java Externalizable streams, each
 * writing a version int before the points and the two dates. Unit conversion works on a deep
 * clone, so the source object's list is left as it was. isExpired judges freshness against the
 * device clock.
 */
package com.amazon.weather.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.weather.measurement.Units;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractWeatherData<D extends AbstractWeatherDataPoint> implements Parcelable, Externalizable,
        Cloneable, Iterable<D> {
    private static final long      serialVersionUID                = 0L;
    private static final int       EXTERNALIZABLE_VERSION          = 1;
    private static final String    TAG                             = AbstractWeatherData.class.getSimpleName();

    private static final long      ONE_MINUTE_IN_MILLISECONDS      = 60 * 1000;
    private static final long      ONE_HOUR_IN_MILLISECONDS        = ONE_MINUTE_IN_MILLISECONDS * 60;
    /**
     * Upper bound on how far past the current time an expire time may lie: six hours, or
     * 21,600,000 ms. isExpired treats anything later as a skewed clock.
     */
    private static final long      MAX_SANE_TTL_MILLISECONDS       = ONE_HOUR_IN_MILLISECONDS * 6;

    /**
     * Never null. The main constructor copies into a new ArrayList, the Parcel constructor wraps
     * an unmodifiable list, and the no-arg constructor starts with an empty immutable list until
     * readExternal replaces it.
     */
    private List<D>                mDataPoints;

    private Date                   mFetchTime;
    private Date                   mExpireTime;

    public AbstractWeatherData(List<D> dataPoints, Date fetchTime, Date expireTime) {
        if (dataPoints == null) {
            throw new IllegalArgumentException("Data points can not be null.");
        }

        if (fetchTime == null) {
            throw new IllegalArgumentException("Fetch time can not be null.");
        }

        if (expireTime == null) {
            throw new IllegalArgumentException("Expire time can not be null.");
        }

        // Copying means later changes to the caller's list do not reach this object. The two dates
        // are stored as given, not copied.
        mDataPoints = new ArrayList<D>(dataPoints);
        mFetchTime = fetchTime;
        mExpireTime = expireTime;
    }

    protected AbstractWeatherData(Parcel in) {
        // The version int written by writeToParcel is read only to keep the parcel position in
        // step. Its value is not checked.
        in.readInt(); // Ignore version tag.

        List<D> dataPoints = new ArrayList<D>();
        // Passes this runtime class's loader, which the parcel uses to load the classes of the
        // stored points.
        in.readList(dataPoints, getClass().getClassLoader());
        mDataPoints = Collections.unmodifiableList(dataPoints);
        mFetchTime = (Date)in.readSerializable();
        mExpireTime = (Date)in.readSerializable();
    }

    // Public no-arg constructor required for Externalizable.
    public AbstractWeatherData() {
        // Fetch and expire times stay null here, so isExpired, equals, hashCode and toString need
        // readExternal to have run first.
        mDataPoints = Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractWeatherData<D> clone() {
        try {
            AbstractWeatherData<D> cloned = (AbstractWeatherData<D>)super.clone();
            // A fresh list replaces the reference shared by super.clone, so the copy can be
            // changed even when the original's list is unmodifiable. Each point is cloned, so
            // setting fields on the copy's points does not touch the original's.
            cloned.mDataPoints = new ArrayList<D>();

            // PERFORMANCE: Deep copies during clone are expensive. Use with care...
            for (D dataPoint : mDataPoints) {
                cloned.mDataPoints.add((D)dataPoint.clone());
            }

            return cloned;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException("Unexpected cloneable not supported error.", ex);
        }
    }

    @SuppressWarnings("unchecked")
    public AbstractWeatherData<D> convert(Units temperatureUnits, Units precipitationUnits, Units windUnits) {
        AbstractWeatherData<D> dataPoints = clone();
        // The clone's points are dropped and replaced with each original point's convert result,
        // in the same order. Fetch and expire times carry over from the clone.
        dataPoints.mDataPoints.clear();

        for (D dataPoint : mDataPoints) {
            dataPoints.mDataPoints.add((D)dataPoint.convert(temperatureUnits, precipitationUnits, windUnits));
        }

        return dataPoints;
    }

    public List<D> getDataPoints() {
        // Returns the live list, not a copy. It accepts changes when built by the main constructor
        // and is unmodifiable when built from a Parcel.
        return mDataPoints;
    }

    public boolean isEmpty() {
        return mDataPoints.isEmpty();
    }

    @Override
    public Iterator<D> iterator() {
        return mDataPoints.iterator();
    }

    public void setFetchTime(Date fetchTime) {
        if (fetchTime == null) {
            throw new IllegalArgumentException("Fetch time can not be null.");
        }
        mFetchTime = fetchTime;
    }

    public Date getFetchTime() {
        return mFetchTime;
    }

    public void setExpireTime(Date expireTime) {
        if (expireTime == null) {
            throw new IllegalArgumentException("Expire time can not be null.");
        }
        mExpireTime = expireTime;
    }

    public Date getExpireTime() {
        return mExpireTime;
    }

    // Simple expire check.
    public boolean isExpired() {
        final Date now = new Date();
        boolean expired = false;

        // Expired if:
        //  0) expire time occurs before fetch time.
        //  1) expire time is equal to fetch time.
        //  2) fetch time is in the future.
        //  3) expire time is more than 6 hours after now.
        //  4) expire is before now.

        if (mExpireTime.equals(mFetchTime) || mExpireTime.before(mFetchTime)) {
            // A zero or negative lifetime counts as expired whatever the clock says.
            expired = true;
            Log.d(TAG, String.format("%s expired (invalid) - fetch:%s expire:%s", getClass().getSimpleName(), mFetchTime,
                    mExpireTime));
        } else if (mFetchTime.after(now)) {
            expired = true;
            Log.d(TAG, String.format("%s expired (future fetch) - fetch:%s now:%s expire:%s", getClass().getSimpleName(),
                    mFetchTime, now, mExpireTime));
        } else {
            // The limit is now plus six hours. For example, at now 10:10 the limit is 16:10, so an
            // expire time of 17:00 counts as expired even though it has not passed.
            Date maxExpireTime = new Date(now.getTime() + MAX_SANE_TTL_MILLISECONDS);

            if (mExpireTime.after(maxExpireTime)) {
                expired = true;
                Log.d(TAG, String.format("%s expired (clock skew) - fetch:%s now:%s expire:%s", getClass().getSimpleName(),
                        mFetchTime, now, mExpireTime));
            } else {
                // Only here does the real clock decide. With expire 10:30, a now of 10:10 gives
                // false and 10:40 gives true. A now exactly equal to the expire time is not yet
                // expired, because after is strict.
                expired = now.after(mExpireTime);

                if (expired) {
                    Log.d(TAG, String.format("%s expired (normal) - fetch:%s now:%s expire:%s", getClass().getSimpleName(),
                            mFetchTime, now, mExpireTime));
                }
            }
        }

        return expired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout must match what the Parcel constructor reads back: version int, point list, fetch
        // date, expire date.
        dest.writeInt(EXTERNALIZABLE_VERSION);
        dest.writeList(mDataPoints);
        dest.writeSerializable(mFetchTime);
        dest.writeSerializable(mExpireTime);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // The stream must hold, in order, the version int, the point list and then the two dates,
        // as writeExternal lays them out. Lower versions are rejected; higher ones are only logged
        // and then read with the current layout.
        int version = input.readInt();

        if (version < EXTERNALIZABLE_VERSION) {
            throw new IOException(String.format("Invalid version number %d for class %s.",
                    version, getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.",
                    getClass().getSimpleName(), version));
        }

        mDataPoints = (List<D>)input.readObject();
        mFetchTime = (Date)input.readObject();
        mExpireTime = (Date)input.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(EXTERNALIZABLE_VERSION);
        output.writeObject(mDataPoints);
        output.writeObject(mFetchTime);
        output.writeObject(mExpireTime);
    }

    @Override
    public boolean equals(Object o) {
        boolean isSame = true;

        if (o != this) {
            if (!(o instanceof AbstractWeatherData<?>)) {
                // Any object that is not an AbstractWeatherData falls through to Object.equals,
                // which gives false here because identity was already ruled out.
                isSame = super.equals(o);
            } else {
                AbstractWeatherData<?> other = (AbstractWeatherData<?>)o;

                // Only the base type is checked, so instances of different subclasses compare
                // equal when their times and point lists match.
                isSame = mFetchTime.equals(other.mFetchTime) &&
                        mExpireTime.equals(other.mExpireTime) &&
                        mDataPoints.equals(other.mDataPoints);
            }
        }

        return isSame;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual 31 multiplier, so
        // equal objects hash alike.
        int hash = mFetchTime.hashCode();
        hash = 31 * hash + mExpireTime.hashCode();
        hash = 31 * hash + mDataPoints.hashCode();

        return hash;
    }

    @Override
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        tmp.append(this.getClass().getSimpleName());
        tmp.append(" fetch:");
        tmp.append(mFetchTime.toString());
        tmp.append(" expire:");
        tmp.append(mExpireTime.toString());
        tmp.append("\n");

        int index = 0;
        for (D dataPoint : mDataPoints) {
            // Points are numbered from 01, one per tab-indented line.
            tmp.append(String.format("\t[%02d] %s\n", ++index, dataPoint.toString()));
        }

        return tmp.toString();
    }
}
