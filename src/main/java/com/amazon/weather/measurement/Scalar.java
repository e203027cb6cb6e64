/*
 * Holds a double value together with its Units and gives it a versioned Externalizable layout: an
 * int version, the value, then the units' enum name. Subclasses such as Precipitation call the
 * super methods first and then append or read their own version int, so the base fields always
 * come first in the stream. Equality and hashing depend only on value and units.
 */
package com.amazon.weather.measurement;

import android.util.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base class for everything scalar.
 */
public abstract class Scalar implements Externalizable {
    
    protected double mValue;
    
    protected Units mUnits;

    private static final long serialVersionUID = 0;

    private static final int EXTERNALIZABLE_VERSION = 1;

    private static final String TAG = Scalar.class.getSimpleName();

    public Scalar(double value, Units units) {
        mValue = value;
        mUnits = units;
    }

    /**
     * Externalizable needs a public no-argument constructor; readExternal then overwrites both
     * fields.
     */
    public Scalar() {
        mUnits = Units.UNKNOWN;
    }

    /**
     * Returns the current value of the scalar.
     * 
     * @return The value of the scalar.
     */
    public double getValue() {
        return mValue;
    }

    /**
     * Returns the units.
     *
     * @return The units.
     */
    public Units getUnits() {
        return mUnits;
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput aInput) throws IOException, ClassNotFoundException {
        // An older version is rejected. A newer one is logged and then still read with the
        // version-1 layout.
        int version = aInput.readInt();
        if (version < EXTERNALIZABLE_VERSION) {
            throw new IOException(String.format("Invalid version number %d for class %s.", version, getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.", getClass().getSimpleName(), version));
        }
        mValue = aInput.readDouble();
        // An unrecognised unit name becomes UNKNOWN instead of failing the whole read.
        try {
            mUnits = Units.valueOf(aInput.readUTF());
        } catch (IllegalArgumentException e) {
            mUnits = Units.UNKNOWN;
        }
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput aOutput) throws IOException {
        // The order must match readExternal: int, double, then UTF name.
        aOutput.writeInt(EXTERNALIZABLE_VERSION);
        aOutput.writeDouble(mValue);
        aOutput.writeUTF(mUnits.name());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object aObject) {
        if (aObject == this) {
            return true;
        } else if (aObject instanceof Scalar) {
            Scalar that = (Scalar)aObject;
            // The comparison is on exact doubles, so 0.0 equals -0.0, and NaN never equals another
            // instance. A Precipitation can equal any other Scalar subclass with the same value
            // and units.
            return (this.mValue == that.mValue) && (this.mUnits == that.mUnits);
        }
        return super.equals(aObject);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // -0.0 hashes as 0.0, since equals finds them equal.
        int hash = Double.valueOf(mValue == 0.0d ? 0.0d : mValue).hashCode();
        hash = hash * 31 + mUnits.hashCode();
        return hash;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // One decimal place with a minimum width of 2; for example, 2.54 inches prints "2.5"
        // followed by the units' symbol.
        return String.format("%2.1f %s", mValue, (mUnits != null) ? mUnits.getSymbol() : "<null>");
    }
    
}
