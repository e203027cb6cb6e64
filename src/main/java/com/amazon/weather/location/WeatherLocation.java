package com.amazon.weather.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.TimeZone;

/**
 * Combination of descriptive information about a weather location, its
 * coordinates and its time zone.
 * <p>
 * Location-related information constitutes of several fields: descriptive
 * information about the location in the form of an instance of {@link
 * WeatherLocationInfo}, the location's coordinates in the form of an instance of
 * {@link GeoCoordinates} and the {@link TimeZone}.
 * </p>
 *
 */
public final class WeatherLocation implements Parcelable, Externalizable {
    /**
     * Logging tag for this class
     */
    private static final String TAG = WeatherLocation.class.getSimpleName();

    /**
     * Serialization version for this class. Has to be incremented every time
     * after a change to the serialized form or meaning of this class.
     */
    private static final int EXTERNALIZABLE_VERSION = 1;

    /**
     * Serial version number used for constructing objects from persistent
     * storage. The value is fixed, since the container metaclass
     * <code>Externalizable</code> uses the version number field above to keep
     * track of changes to this class. This field is only useful in conjuction
     * with standard Java serialization and must be set to the same value in
     * every instance of this class to work around that mechanism.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Descriptive information about the location as a name and a reference
     * id.
     */
    private WeatherLocationInfo mInfo;

    /**
     * Coordinates of the location as latitude, longitude and elevation.
     */
    private GeoCoordinates mCoordinates;

    /**
     * Time zone of the location.
     */
    private TimeZone mTimeZone;

    /**
     * Creator object required for creation of instances from a <code>Parcel
     * </code>
     */
    public static final Parcelable.Creator<WeatherLocation> CREATOR
            = new Parcelable.Creator<WeatherLocation>()
    {

        /**
         * Return a new instance of <code>WeatherLocation</code>
         * with the exact same content as the object stored in the
         * supplied <code>Parcel</code> object.
         * @param source Parcel object to read data from
         * @return New instance read from the parcel
         */
        @Override
        public WeatherLocation createFromParcel(Parcel source) {
            // This goes through the Parcel constructor, which expects exactly the layout written
            // by writeToParcel.
            return new WeatherLocation(source);
        }

        /**
         * Create a new empty array with the proper size.
         * @param size Size of the array
         * @return New array
         */
        @Override
        public WeatherLocation[] newArray(int size) {
            return new WeatherLocation[size];
        }
    };

    /**
     * Create new instance for the given location info, coordinates and
     * time zone.
     * @param info Location info object describing the location
     * @param coordinates Location coordinates
     * @param timeZone Time zone of the location
     */
    public WeatherLocation(WeatherLocationInfo info,
                           GeoCoordinates coordinates,
                           TimeZone timeZone) {
        // All three fields are required. equals, hashCode and toString dereference them without
        // null checks.
        if (info == null) {
            throw new IllegalArgumentException(
                    "Weather location info can not be null.");
        }
        if (coordinates == null) {
            throw new IllegalArgumentException(
                    "Coordinates can not be null.");
        }
        if (timeZone == null) {
            throw new IllegalArgumentException("Time zone can not be null.");
        }

        // Initialize fields
        mInfo = info;
        mCoordinates = coordinates;
        mTimeZone = timeZone;
    }

    /**
     * Initializes a newly created <code>WeatherLocation</code> instance from
     * the supplied <code>Parcel</code> object.
     * @param parcel Parcel object to read data from
     */
    protected WeatherLocation(Parcel parcel) {
        // Skip revision number
        parcel.readInt();

        // Read fields from parcel
        mInfo = (WeatherLocationInfo)(parcel.readSerializable());
        // The revision number read above is discarded, so this reader assumes the layout
        // writeToParcel produces: info, coordinates, time zone, in that order. readSerializable
        // uses Java serialization, so info and coordinates are restored by their readExternal, not
        // by any Parcelable code.
        mCoordinates = (GeoCoordinates)(parcel.readSerializable());
        // Each cast throws ClassCastException if the parcel holds a different type at this
        // position.
        mTimeZone = (TimeZone)(parcel.readSerializable());
    }

    /**
     * Default constructor used only during reconstruction via the
     * <code>Externalizable</code> interface.
     */
    public WeatherLocation() {
    }

    /**
     * Return the weather location information object associated with the
     * object.
     * @return Weather location info object
     */
    public WeatherLocationInfo getInfo() {
        return mInfo;
    }

    /**
     * Return the coordinates associated with the object.
     * @return Location coordinates
     */
    public GeoCoordinates getCoordinates() {
        return mCoordinates;
    }

    /**
     * Return the time zone associated with the object.
     * @return Weather location time zone
     */
    public TimeZone getTimeZone() {
        return mTimeZone;
    }

    /**
     * Compare the supplied object to this object for equality. Objects of this
     * class compare equal in terms of the <code>equals()</code> operation if
     * both objects have the same location info, coordinates and time zone.
     *
     * @param object Object to compare
     * @return <code>true</code>, if this object and <code>object</code> are
     * equal, or <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = true;

        // Shortcut for identity
        if (object == this) {
            return true;
        }

        // Check for class
        if (!(object instanceof WeatherLocation)) {
            // Object.equals compares identity, which is already ruled out above, so any other
            // type, and null, yield false.
            return super.equals(object);
        }

        // Check the objects'  fields
        WeatherLocation candidate = (WeatherLocation)object;

        // This requires all fields on both objects to be set, as the public constructor and
        // readExternal do.
        equals = equals && mInfo.equals(candidate.mInfo);
        equals = equals && mCoordinates.equals(candidate.mCoordinates);
        equals = equals && mTimeZone.equals(candidate.mTimeZone);

        return equals;
    }

    /**
     * The <code>hashCode()</code> method for this class generates a hash code
     * from a combination of the hash code of the object's fields such that
     * calculated hash codes for equal objects will be equal as well.
     * @return Hash code of this object
     */
    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal locations hash alike. The info hash
        // includes an enum hash, which is identity-based and may differ between processes, so
        // these values must not be persisted.
        int result = mInfo.hashCode();
        result = 31 * result + mCoordinates.hashCode();
        result = 31 * result + mTimeZone.hashCode();

        return result;
    }

    /**
     * Return a string representaion of the location represented by this
     * object, e.g. for usage in logging.
     * @return String representation of this object
     */
    @Override
    public String toString() {
        // getDisplayName() gives the long localized name, e.g. "Central European Standard Time",
        // rather than the zone ID. The result depends on the default locale.
        return String.format("%s - coordinates:%s timezone:%s",
                mInfo.toString(),
                mCoordinates.toString(),
                mTimeZone.getDisplayName());
    }

    /**
     * Describe any special objects contained by this class instance that
     * require special handling when written to a parcel. Can be zero for most
     * objects.
     * @return Special object flags, which is 0 since this class doesn't
     * contain such objects
     */
    @Override
    public int describeContents() {
        // No file descriptors are written; every field goes in as a serialized object.
        return 0;
    }

    /**
     * Serialize all class fields into the supplied parcel.
     * @param dest Parcel object
     * @param flags Additional flags - see <code>Parcelable</code> class
     * documentation
     * @see android.os.Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /*
         * Write version number into the Parcel to support future compatibility
         * with format changes.
         */
        dest.writeInt(EXTERNALIZABLE_VERSION);

        // Write fields
        dest.writeSerializable(mInfo);
        // The order must match the Parcel constructor: version, info, coordinates, time zone. Each
        // object is written with Java serialization, so GeoCoordinates and WeatherLocationInfo
        // contribute their externalized form, including their own version tags.
        dest.writeSerializable(mCoordinates);
        dest.writeSerializable(mTimeZone);
    }

    /**
     * Load object state from persistent storage.
     * <p>
     * The version number at the beginning of the serialized form allows
     * for future versions to add fields to their serialized form while stored
     * files from older versions can still be deserialized. New fields have to
     * be conditioned on the version number to prevent errors with older
     * versions but will then have their values reset for newly created
     * objects. The serialized representation of this class uses the following
     * format:
     * <ul>
     * <li>Version 1: Base version
     * </ul>
     * </p>
     *
     * @param in Input stream (persistent storage)
     * @throws java.io.IOException Thrown if the serialized data could not be
     * read successfully due to format errors
     * @see java.io.IOException
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
                                                    ClassNotFoundException {
        // Check version tag
        int version = in.readInt();
        // writeExternal never writes a value below 1.
        if (version < 1) {
            throw new IOException(String.format(
                    "Invalid version number %d for class %s.",
                    version,
                    getClass().getSimpleName()));
        }
        // A newer version is only logged; the three known objects are still read.
        if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG,
                    String.format("Deserializing instance of %s from future " +
                            "version number %d.",
                            getClass().getSimpleName(),
                            version));
        }

        // Read class fields from the object stream
        mInfo = (WeatherLocationInfo)(in.readObject());
        // Each readObject restores a nested object through its own readExternal, which checks its
        // own version. The order must match writeExternal, and a type mismatch throws
        // ClassCastException.
        mCoordinates = (GeoCoordinates)(in.readObject());
        mTimeZone = (TimeZone)(in.readObject());
    }

    /**
     * Save object state to persistent storage.
     *
     * @param out Output stream (persistent storage)
     * @throws java.io.IOException Thrown if the serialized form could not be
     * written to persistent storage
     * @see #readExternal(java.io.ObjectInput)
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Write version tag
        out.writeInt(EXTERNALIZABLE_VERSION);

        // Write fields to the object stream
        out.writeObject(mInfo);
        // Nested objects write their own version tags, so each class can change its layout
        // independently of this one.
        out.writeObject(mCoordinates);
        out.writeObject(mTimeZone);
    }
}
