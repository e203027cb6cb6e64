package com.amazon.weather.measurement;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An immutable wind measurement, which consists of a numerical value of the measurement, the units with which
 * that value is measured, and the direction (in degrees) in which the measurement occurred. The direction is normalized
 * into the range 0 to 360. The abbreviation of the wind direction is also stored as it comes.
 *
 * The default metric units for this class are kilometers-per-hour.
 *
 */
public class Wind extends Vector {

    private static final String TAG = Wind.class.getSimpleName();

    private static final int EXTERNALIZABLE_VERSION = 1;

    private static final long serialVersionUID = 0;

    public static final Units DEFAULT_METRIC_UNITS = Units.KILOMETERS_PER_HOUR;

    public static final Units DEFAULT_IMPERIAL_UNITS = Units.MILES_PER_HOUR;

    /**
     * The "/ 1.0d" divisions leave each value unchanged. Each constant is the multiplier from the
     * first unit to the second. For example, 10 km/h × 0.621371192237 ≈ 6.21 mph.
     */
    private static final double CONVERT_KILOMETERS_PER_HOUR_TO_KNOTS = (0.539956803456d / 1.0d);

    private static final double CONVERT_KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR = (0.621371192237d / 1.0d);

    private static final double CONVERT_KILOMETERS_PER_HOUR_TO_METER_PER_SECOND = (0.277777777778d / 1.0d);

    /**
     * For example, 20 kt × 1.852 = 37.04 km/h.
     */
    private static final double CONVERT_KNOTS_TO_KILOMETERS_PER_HOUR = (1.852d / 1.0d);

    private static final double CONVERT_KNOTS_TO_MILES_PER_HOUR = (1.15077944802d / 1.0d);

    private static final double CONVERT_KNOTS_TO_METERS_PER_SECOND = (0.514444444444d / 1.0d);

    /**
     * For example, 5 m/s × 3.6 = 18 km/h.
     */
    private static final double CONVERT_METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR = (3.6d / 1.0d);

    private static final double CONVERT_METERS_PER_SECOND_TO_MILES_PER_HOUR = (2.23693629205d / 1.0d);

    private static final double CONVERT_METERS_PER_SECOND_TO_KNOTS = (1.94384449244d / 1.0d);

    /**
     * For example, 30 mph × 1.609344 ≈ 48.28 km/h.
     */
    private static final double CONVERT_MILES_PER_HOUR_TO_KILOMETERS_PER_HOUR = (1.609344d / 1.0d);

    private static final double CONVERT_MILES_PER_HOUR_TO_KNOTS = (0.868976241901d / 1.0d);

    private static final double CONVERT_MILES_PER_HOUR_TO_METER_PER_SECOND = (0.44704d / 1.0d);

    /** The abbreviation of the wind direction. */
    protected String mDirectionAbbreviation;

    /**
     * Initializes an instance of this class with the given measurement value, units, direction, and direction
     * abbreviation.
     *
     * @param measurementValue is a numeric value representing the measurement.
     * @param measurementUnits is the units of measure for the given measurement.
     * @param measurementDegrees is the direction (in degrees) of the measurement.
     * @param directionAbbreviation is the abbreviation of the wind direction.
     * @throws IllegalArgumentException if the value is negative, the abbreviation is empty, or the units are not wind
     *                                  speed units.
     */
    public Wind(final double measurementValue, final Units measurementUnits, final double measurementDegrees, final String directionAbbreviation) {

        // Vector has already normalized the degrees by the time the checks below run.
        super(measurementValue, measurementUnits, measurementDegrees);
        switch (mUnits) {
            case KILOMETERS_PER_HOUR:
            case KNOTS:
            case MILES_PER_HOUR:
            case METERS_PER_SECOND:
                // A speed of zero is allowed; only negative speeds are rejected. The value is
                // checked before the abbreviation, so a negative value with an empty abbreviation
                // reports the value.
                if (measurementValue < 0.0d) {
                    throw new IllegalArgumentException("Invalid value for wind data: " + measurementValue);
                } else if (TextUtils.isEmpty(directionAbbreviation)) {
                    throw new IllegalArgumentException("Invalid direction abbreviation for wind data: " + directionAbbreviation);
                } else {
                    mDirectionAbbreviation = directionAbbreviation;
                }
                break;
            // Any unit other than the four speed units lands here, including temperature units and
            // UNKNOWN.
            default:
                throw new IllegalArgumentException("Invalid units for wind data: " + mUnits);
        }
    }

    // SECTION: SERIALIZATION

    /**
     * Initializes an empty instance of this class without any data, as would be done during deserialization.
     */
    public Wind() {

        super();
    }

    @Override
    public void readExternal(final ObjectInput input) throws IOException, ClassNotFoundException {

        // The read order is Scalar's fields, then Vector's, then this version, then the
        // abbreviation. It must mirror writeExternal.
        super.readExternal(input);
        final int version = input.readInt();
        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.", version, getClass().getSimpleName()));
        }
        if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.", getClass().getSimpleName(), version));
        }
        // readUTF expects the modified UTF-8 format that writeUTF produces.
        mDirectionAbbreviation = input.readUTF();
    }

    @Override
    public void writeExternal(final ObjectOutput output) throws IOException {

        super.writeExternal(output);
        output.writeInt(EXTERNALIZABLE_VERSION);
        // writeUTF throws NullPointerException on null, so an instance from the no-arg constructor
        // that was never read cannot be written. Text longer than 65535 encoded bytes throws
        // UTFDataFormatException.
        output.writeUTF(mDirectionAbbreviation);
    }

    // SECTION: CONVERSION

    public Wind toMetric() {

        // Returns this when the speed is already in km/h; otherwise it builds a new Wind.
        return ((mUnits == DEFAULT_METRIC_UNITS) ? this : convert(DEFAULT_METRIC_UNITS));
    }

    public Wind toImperial() {

        return ((mUnits == DEFAULT_IMPERIAL_UNITS) ? this : convert(DEFAULT_IMPERIAL_UNITS));
    }

    /**
     * Only the speed is scaled; the direction and abbreviation are carried over unchanged. Results
     * pass through the constructor again, and the already-normalized degrees come out the same. A
     * destination that is not one of the four speed units throws IllegalArgumentException.
     */
    public Wind convert(final Units units) {

        switch (mUnits) {
            case KILOMETERS_PER_HOUR:
                switch (units) {
                    case KILOMETERS_PER_HOUR:
                        return this;
                    case KNOTS:
                        // For example, 100 km/h × 0.539956803456 ≈ 54.0 kt.
                        return new Wind(this.mValue * CONVERT_KILOMETERS_PER_HOUR_TO_KNOTS, units, this.mDirection, this.mDirectionAbbreviation);
                    case MILES_PER_HOUR:
                        return new Wind(this.mValue * CONVERT_KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR, units, this.mDirection, this.mDirectionAbbreviation);
                    case METERS_PER_SECOND:
                        return new Wind(this.mValue * CONVERT_KILOMETERS_PER_HOUR_TO_METER_PER_SECOND, units, this.mDirection, this.mDirectionAbbreviation);
                    default:
                        throw new IllegalArgumentException("Invalid destination units for wind data: " + units);
                }
            case KNOTS:
                switch (units) {
                    case KILOMETERS_PER_HOUR:
                        return new Wind(this.mValue * CONVERT_KNOTS_TO_KILOMETERS_PER_HOUR, units, this.mDirection, this.mDirectionAbbreviation);
                    case KNOTS:
                        return this;
                    case MILES_PER_HOUR:
                        return new Wind(this.mValue * CONVERT_KNOTS_TO_MILES_PER_HOUR, units, this.mDirection, this.mDirectionAbbreviation);
                    case METERS_PER_SECOND:
                        return new Wind(this.mValue * CONVERT_KNOTS_TO_METERS_PER_SECOND, units, this.mDirection, this.mDirectionAbbreviation);
                    default:
                        throw new IllegalArgumentException("Invalid destination units for wind data: " + units);
                }
            case MILES_PER_HOUR:
                switch (units) {
                    case KILOMETERS_PER_HOUR:
                        return new Wind(this.mValue * CONVERT_MILES_PER_HOUR_TO_KILOMETERS_PER_HOUR, units, this.mDirection, this.mDirectionAbbreviation);
                    case KNOTS:
                        return new Wind(this.mValue * CONVERT_MILES_PER_HOUR_TO_KNOTS, units, this.mDirection, this.mDirectionAbbreviation);
                    case MILES_PER_HOUR:
                        return this;
                    case METERS_PER_SECOND:
                        return new Wind(this.mValue * CONVERT_MILES_PER_HOUR_TO_METER_PER_SECOND, units, this.mDirection, this.mDirectionAbbreviation);
                    default:
                        throw new IllegalArgumentException("Invalid destination units for wind data: " + units);
                }
            case METERS_PER_SECOND:
                switch (units) {
                    case KILOMETERS_PER_HOUR:
                        return new Wind(this.mValue * CONVERT_METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR, units, this.mDirection, this.mDirectionAbbreviation);
                    case KNOTS:
                        return new Wind(this.mValue * CONVERT_METERS_PER_SECOND_TO_KNOTS, units, this.mDirection, this.mDirectionAbbreviation);
                    case MILES_PER_HOUR:
                        return new Wind(this.mValue * CONVERT_METERS_PER_SECOND_TO_MILES_PER_HOUR, units, this.mDirection, this.mDirectionAbbreviation);
                    case METERS_PER_SECOND:
                        return this;
                    default:
                        throw new IllegalArgumentException("Invalid destination units for wind data: " + units);
                }
            default:
                throw new IllegalArgumentException("Invalid source units for wind data: " + mUnits);
        }
    }

    // SECTION: VALUE ACCESSOR

    /**
     * Returns the abbreviation of the wind direction.
     *
     * @return the abbreviation of the wind direction.
     */
    public String getDirectionAbbreviation() {

        return mDirectionAbbreviation;
    }

    // SECTION: OBJECT INTERFACE

    @Override
    public boolean equals(final Object that) {

        if (this == that) {
            return true;
        }
        // An object that is not a Wind falls back to Vector's comparison, which ignores the
        // abbreviation.
        if (!(that instanceof Wind)) {
            return super.equals(that);
        }
        // The abbreviation comparison is case-sensitive, so "NW" and "nw" are not equal.
        return super.equals(that) && this.mDirectionAbbreviation.equals(((Wind)that).mDirectionAbbreviation);
    }

    @Override
    public int hashCode() {

        // Adds the abbreviation to Vector's hash, covering the same fields that equals compares.
        int hash = super.hashCode();
        hash *= 31;
        hash += this.mDirectionAbbreviation.hashCode();

        return hash;
    }

    @Override
    public String toString() {

        // Appends a space and the abbreviation after Vector's text. For example, the text ends
        // with "270.0 degrees W".
        return String.format("%s %s", super.toString(), mDirectionAbbreviation);
    }
}
