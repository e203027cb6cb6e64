package com.amazon.weather.location;

import android.util.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class represents the coordinates of a weather location. It is
 * immutable, making it suitable for use in multithreaded environments without
 * concurrency control.
 *
 * IMPORTANT: Because of the externalizability of this class, package name,
 * class name and the format of the serialization must remain unchanged to
 * guarantee backwards compatibility. Moving the class into another package or
 * changing its name may result in this class to be not deserializable
 * anymore. The only exception to this is the <code>serialVersionUID</code>
 * and the version number delivered as the first integer in the persistent
 * data stream.
 */
public final class GeoCoordinates implements Externalizable {

    /**
     * Logging tag for this class
     */
    private static final String TAG = GeoCoordinates.class.getSimpleName();

    /**
     * Serialization version for this class. Has to be incremented every time
     * after a change to the serialized form or meaning of this class.
     */
    private static final int EXTERNALIZABLE_VERSION = 2;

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
     * Latitude of the location represented by this object in degrees in the
     * range -90..+90
     */
    private double mLatitude;

    /**
     * Longitude of the location represented by this object in degrees in the
     * range -180..+180
     */
    private double mLongitude;

    /**
     * Elevation of the location represented by this object in meters.
     */
    private double mElevation;

    /**
     * Create new instance for the given coordinates.
     * @param latitude Location latitude
     * @param longitude Location longitude
     * @throws IllegalArgumentException Thrown if the latitude (<code>latitude
     * </code>) or longitude (<code>longitude</code>) values are outside of
     * their respective ranges.
     */
    public GeoCoordinates(double latitude, double longitude) {
        // Both bounds are inclusive, so -90 and +90 are accepted. A failed check throws before the
        // constructor returns, so no caller ever holds a partly set instance.
        if (latitude < -90 || latitude > 90) {
            throw new IllegalArgumentException(String.format(
                    "Latitude value %f outside of valid range -90..+90.",
                    latitude));
        }
        mLatitude = latitude;

        // Also inclusive: -180 and +180 both pass.
        if (longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException(String.format(
                    "Longitude value %f outside of valid range -180..+180.",
                    longitude));
        }
        mLongitude = longitude;
    }

    /**
     * Create new instance for the given coordinates.
     * @param latitude Location latitude
     * @param longitude Location longitude
     * @param elevation Location elevation
     * @throws IllegalArgumentException Thrown if the latitude (<code>latitude
     * </code>) or longitude (<code>longitude</code>) values are outside of
     * their respective ranges.
     */
    public GeoCoordinates(double latitude, double longitude, double elevation) {
        // The range checks come from the two-argument constructor. Elevation has no range check
        // and may be negative.
        this(latitude, longitude);
        mElevation = elevation;
    }

    /**
     * Default constructor used only during reconstruction via the
     * <code>Externalizable</code> interface. All fields keep their default
     * values of zero.
     */
    public GeoCoordinates() {
    }

    /**
     * Return the latitude of the coordinates represented by this object in
     * degrees.
     * @return Latitude of the coordinates
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Return the longitude of the coordinates represented by this object in
     * degrees.
     * @return Longitude of the coordinates
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Return the elevation of the coordinates represented by this object in
     * meters.
     * @return Elevation of the coordinates
     */
    public double getElevation() {
        return mElevation;
    }

    /**
     * Load object state from persistent storage.
     * <p>
     * The version number at the beginning of the serialized form allows
     * for future versions to add fields to their serialized form while stored
     * files from older versions can still be deserialized. New fields have to
     * be conditioned on the version number to prevent errors with older
     * versions but will then have their values reset for newly created
     * objects.
     * <ul>
     * <li>Version 1: Base version
     * <li>Version 2: Added mElevation
     * </ul>
     * </p>
     *
     * @param in Input stream (persistent storage)
     * @throws IOException Thrown if the serialized data could not be read
     * successfully due to format errors
     * @see java.io.IOException
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
                                                    ClassNotFoundException {
        // The leading int selects the field layout and must be read before any field.
        // writeExternal never writes a value below 1, so such a value is rejected as a format
        // error.
        int version = in.readInt();
        if (version < 1) {
            throw new IOException(String.format(
                    "Invalid version number %d for class %s.",
                    version,
                    getClass().getSimpleName()));
        }
        // A stream from a newer version is still accepted. Only the fields known here are read, in
        // their known order.
        if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG,
                    String.format("Deserializing instance of %s from future " +
                                    "version number %d.",
                            getClass().getSimpleName(),
                            version));
        }

        // Deserialize object
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        // A version 1 stream ends after the longitude: an int plus two doubles, 4 + 16 = 20 bytes.
        // Version 2 adds 8 bytes for elevation. Reading a double here from a version 1 stream
        // would take bytes that belong to whatever follows.
        if (version >= 2) {
            mElevation = in.readDouble();
        } else {
            mElevation = 0;
        }
    }

    /**
     * Save object state to persistent storage.
     *
     * @param out Output stream (persistent storage)
     * @throws IOException Thrown if the serialized form could not be written
     * to persistent storage
     * @see #readExternal(java.io.ObjectInput)
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // This always writes the current layout. The stream carries no field names, so the order
        // must match readExternal exactly.
        out.writeInt(EXTERNALIZABLE_VERSION);
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);
        out.writeDouble(mElevation);
    }

    /**
     * Compare the supplied object to this object for equality. Objects of this
     * class compare equal in terms of the <code>equals()</code> operation if
     * both objects have the same latitude, longitude and elevation values.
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
        if (!(object instanceof GeoCoordinates)) {
            // Object.equals compares identity, which the check above has already ruled out. Any
            // other type, and null, therefore yield false.
            return super.equals(object);
        }

        // Check the objects'  fields
        GeoCoordinates candidate = (GeoCoordinates)object;
        // Exact double comparison: values that differ only by rounding compare unequal.
        equals = equals && (mLatitude == candidate.mLatitude);
        equals = equals && (mLongitude == candidate.mLongitude);
        equals = equals && (mElevation == candidate.mElevation);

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
        // The three fields are combined with the usual 31 multiplier. All-zero coordinates hash to
        // 0, because Double.valueOf(0.0).hashCode() is 0.
        int result = Double.valueOf(mLatitude).hashCode();
        result = 31 * result + Double.valueOf(mLongitude).hashCode();
        result = 31 * result + Double.valueOf(mElevation).hashCode();
        return result;
    }

    /**
     * Return a string representaion of the coordinates represented by this
     * object, e.g. for usage in logging.
     * @return String representation of this object
     */
    @Override
    public String toString() {
        // %f prints six decimals in the default locale, e.g. "52.520000, 13.405000 (34.000000 m)".
        // The decimal separator can change with the locale, so this text is meant for logs, not
        // for parsing.
        return String.format("%f, %f (%f m)", mLatitude, mLongitude, mElevation);
    }
}
