package com.amazon.weather.measurement;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An immutable directional measurement, which consists of a numerical value of the measurement, the units with which
 * that value is measured, and the direction (in degrees) in which the measurement occurred. The direction is normalized
 * into the range 0 to 360.
 *
 */
public abstract class Vector extends Scalar {

    private static final String TAG = Vector.class.getSimpleName();

    private static final int EXTERNALIZABLE_VERSION = 1;

    private static final long serialVersionUID = 0;

    /** The direction, in degrees, of the measurement. */
    protected double mDirection;

    /**
     * Initializes an instance of this class with the given measurement value, units, and direction.
     *
     * @param measurementValue is a numeric value representing the measurement.
     * @param measurementUnits is the units of measure for the given measurement.
     * @param measurementDegrees is the direction (in degrees) of the measurement.
     */
    public Vector(final double measurementValue, final Units measurementUnits, final double measurementDegrees) {

        super(measurementValue, measurementUnits);

        // Java's % keeps the sign of the dividend, so negative results need the correction below.
        // For example, -90 % 360 = -90, and adding 360 gives 270. An input of 725 gives 5. NaN
        // passes through unchanged.
        double normalizedDegrees = measurementDegrees % 360.0;
        if (normalizedDegrees < 0.0) {
            normalizedDegrees += 360.0;
        }
        mDirection = normalizedDegrees;
    }

    // SECTION: VALUE ACCESSOR

    /**
     * Returns the direction (in degrees) of the measurement.
     *
     * @return the direction (in degrees) of the measurement.
     */
    public double getDirection() {

        return mDirection;
    }

    // SECTION: SERIALIZATION

    /**
     * Initializes an empty instance of this class without any sort of data, as would be done during deserialization.
     */
    public Vector() {
    }

    @Override
    public void readExternal(final ObjectInput input) throws IOException, ClassNotFoundException {

        // The read order is Scalar's fields, then this version, then the direction. It must mirror
        // writeExternal.
        super.readExternal(input);
        final int version = input.readInt();
        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.", version, getClass().getSimpleName()));
        }
        if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.", getClass().getSimpleName(), version));
        }
        // The direction is stored exactly as read; it is not normalized again.
        this.mDirection = input.readDouble();
    }

    @Override
    public void writeExternal(final ObjectOutput output) throws IOException {

        super.writeExternal(output);
        output.writeInt(EXTERNALIZABLE_VERSION);
        output.writeDouble(this.mDirection);
    }

    // SECTION: OBJECT INTERFACE

    @Override
    public boolean equals(final Object that) {

        boolean flag = true;

        if (that != this) {
            // An object that is not a Vector is judged by Scalar's comparison alone, without any
            // direction.
            if (!(that instanceof Vector)) {
                flag = super.equals(that);
            } else {
                final Vector vector = (Vector)that;
                flag = this.mDirection == vector.mDirection && super.equals(vector);
            }
        }

        return flag;
    }

    @Override
    public int hashCode() {

        // Combines the Scalar hash with the hash of the direction, the same field equals compares.
        int hash = super.hashCode();
        hash *= 31;
        hash += ((Double)this.mDirection).hashCode();

        return hash;
    }

    @Override
    public String toString() {

        // Formats with the default locale, so the decimal separator may vary. A direction of 270
        // ends the text with "270.0 degrees".
        return String.format("%s, %2.1f degrees", super.toString(), mDirection);
    }
}
