package com.amazon.weather.measurement;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A {@link Scalar} that represents precipitation information.<br>
 * Provides the following functions:
 * <ul>
 * <li>Polymorphic representation of precipitation information in terms of value and {@link Units units}.</li>
 * <li>Externalizable specification to allow easy transfer of precipitation information to and from other components.</li>
 * </ul> 
 */
public final class Precipitation extends Scalar {
    
    /**
     * Externalizable streams still carry this value, so changing it stops streams written earlier
     * from loading as this class.
     */
    private static final long serialVersionUID = 0;
    
    /**
     * Written after the fields of Scalar, which keeps its own version number; the two numbers are
     * checked separately on read.
     */
    private static final int EXTERNALIZABLE_VERSION = 1;

    private static final String TAG = Precipitation.class.getSimpleName();
    
    // 1 meter = 1000 millimeters
    private static final double CONVERT_METER_TO_MILLIMETER = 1000D;
    // 1 meter = 100 centimeters
    private static final double CONVERT_METER_TO_CENTIMETER = 100D;
    // 1 meter = 3.280839895 feet
    private static final double CONVERT_METER_TO_FOOT = 3.28083989501D;
    // 1 meter = 39.37007874 inches
    private static final double CONVERT_METER_TO_INCH = 39.3700787402D;
    // 1 millimeter = 0.001 meters
    private static final double CONVERT_MILLIMETER_TO_METER = 0.001D;
    // 1 millimeter = 0.1 centimeters
    private static final double CONVERT_MILLIMETER_TO_CENTIMETER = 0.1D;
    // 1 millimeter = 0.003280839895 feet
    private static final double CONVERT_MILLIMETER_TO_FOOT = 0.00328083989501D;
    // 1 millimeter = 0.03937007874 inches
    private static final double CONVERT_MILLIMETER_TO_INCH = 0.0393700787402D;
    // 1 centimeter = 0.01 meters
    private static final double CONVERT_CENTIMETER_TO_METER = 0.01D;
    // 1 centimeter = 10 millimeters
    private static final double CONVERT_CENTIMETER_TO_MILLIMETER = 10D;
    // 1 centimeter = 0.03280839895 feet
    private static final double CONVERT_CENTIMETER_TO_FOOT = 0.0328083989501D;
    // 1 centimeter = 0.3937007874 inches
    private static final double CONVERT_CENTIMETER_TO_INCH = 0.393700787402D;
    // 1 foot = 304.8 millimeters
    private static final double CONVERT_FOOT_TO_MILLIMETER = 304.8D;
    // 1 foot = 30.48 centimeters
    private static final double CONVERT_FOOT_TO_CENTIMETER = 30.48D;
    // 1 foot = 0.3048 meters
    private static final double CONVERT_FOOT_TO_METER = 0.3048D;
    // 1 foot = 12 inches
    private static final double CONVERT_FOOT_TO_INCH = 12D;
    // 1 inch = 25.4 millimeters
    private static final double CONVERT_INCH_TO_MILLIMETER = 25.4D;
    // 1 inch = 2.54 centimeters
    private static final double CONVERT_INCH_TO_CENTIMETER = 2.54D;
    // 1 inch = 0.0254 meters
    private static final double CONVERT_INCH_TO_METER = 0.0254D;
    // 12 inches = 1 foot
    private static final double CONVERT_INCH_TO_FOOT = 12D;
    
    /**
     * This is the target of toMetric, so changing it changes what every caller of toMetric
     * receives.
     */
    public static final Units DEFAULT_METRIC_UNITS = Units.CENTIMETER;
    
    /**
     * This is the target of toImperial.
     */
    public static final Units DEFAULT_IMPERIAL_UNITS = Units.INCH;
    
    /**
     * Creates a new instance of a {@link Precipitation Precipitation}.
     *
     * @param aValue the value of the precipitation information.
     * @param aUnits the {@link Units units} of the precipitation value.
     */
    public Precipitation(double aValue, Units aUnits) {
        // The checks below read mValue and mUnits, so they must run after the superclass has set
        // them. Only the five length units pass; any other Units value is rejected, and null units
        // throw NullPointerException from the switch. Zero is allowed, negative values are not.
        super(aValue, aUnits);
        switch (mUnits) {
        case MILLIMETER:
        case CENTIMETER:
        case METER:
        case FOOT:
        case INCH:
            if (mValue < 0) {
                throw new IllegalArgumentException("Invalid value for precipitation data: " + mValue);
            }
            break;
        default:
            throw new IllegalArgumentException("Invalid units for precipitation data: " + mUnits);
        }
    }
    
    /**
     * Creates a new instance of a {@link Precipitation Precipitation}.
     */
    public Precipitation() {
        // Public no-argument constructor required by Externalizable so that readExternal can fill
        // in the fields. It skips validation and leaves the units UNKNOWN until then.
        super();
    }
    
    /**
     * Converts the {@link Precipitation Precipitation} to holding metric units.
     * 
     * @return a {@link Precipitation Precipitation} with metric units.
     */
    public Precipitation toMetric() {
        // Returns this same instance, not a copy, when the units are already centimeters. An
        // instance still holding UNKNOWN units makes convert throw IllegalArgumentException.
        return (mUnits == DEFAULT_METRIC_UNITS) ? this : convert(DEFAULT_METRIC_UNITS);
    }
    
    /**
     * Converts the {@link Precipitation Precipitation} to holding imperial units.
     * 
     * @return a {@link Precipitation Precipitation} with imperial units.
     */
    public Precipitation toImperial() {
        // Returns this same instance when the units are already inches.
        return (mUnits == DEFAULT_IMPERIAL_UNITS) ? this : convert(DEFAULT_IMPERIAL_UNITS);
    }
    
    /**
     * Converts the {@link Precipitation Precipitation} to the provided {@link Units Units}.
     * 
     * @param aUnits The target {@link Units Units} for the {@link Precipitation Precipitation}.
     * 
     * @return a {@link Precipitation Precipitation} with the provided {@link Units Units}.
     */
    public Precipitation convert(Units aUnits) {
        // The outer switch picks the source units and the inner switch the target. A same-units
        // target returns this. Every other result is a new instance built through the validating
        // constructor, which accepts it because a non-negative value times a positive factor stays
        // non-negative.
        Precipitation result;
        // Source units outside the five length units, such as UNKNOWN from the no-argument
        // constructor, reach the outer default and throw.
        switch (mUnits) {
        case MILLIMETER:
            // Each inner default is reached for any target outside the five length units. A null
            // target throws NullPointerException from the switch instead.
            switch (aUnits) {
            case MILLIMETER:
                result = this;
                break;
            case CENTIMETER:
                // Example: 10 mm * 0.1 = 1 cm.
                result = new Precipitation(mValue * CONVERT_MILLIMETER_TO_CENTIMETER, aUnits);
                break;
            case METER:
                result = new Precipitation(mValue * CONVERT_MILLIMETER_TO_METER, aUnits);
                break;
            case FOOT:
                result = new Precipitation(mValue * CONVERT_MILLIMETER_TO_FOOT, aUnits);
                break;
            case INCH:
                result = new Precipitation(mValue * CONVERT_MILLIMETER_TO_INCH, aUnits);
                break;
            default:
                throw new IllegalArgumentException("Invalid destination units for precipitation data: " + mUnits);
            }
            break;
        case CENTIMETER:
            switch (aUnits) {
            case CENTIMETER:
                result = this;
                break;
            case MILLIMETER:
                result = new Precipitation(mValue * CONVERT_CENTIMETER_TO_MILLIMETER, aUnits);
                break;
            case METER:
                result = new Precipitation(mValue * CONVERT_CENTIMETER_TO_METER, aUnits);
                break;
            case FOOT:
                result = new Precipitation(mValue * CONVERT_CENTIMETER_TO_FOOT, aUnits);
                break;
            case INCH:
                // Example: 2.54 cm * 0.393700787402 = 1.0 in.
                result = new Precipitation(mValue * CONVERT_CENTIMETER_TO_INCH, aUnits);
                break;
            default:
                throw new IllegalArgumentException("Invalid destination units for precipitation data: " + mUnits);
            }
            break;
        case METER:
            switch (aUnits) {
            case METER:
                result = this;
                break;
            case MILLIMETER:
                result = new Precipitation(mValue * CONVERT_METER_TO_MILLIMETER, aUnits);
                break;
            case CENTIMETER:
                result = new Precipitation(mValue * CONVERT_METER_TO_CENTIMETER, aUnits);
                break;
            case FOOT:
                result = new Precipitation(mValue * CONVERT_METER_TO_FOOT, aUnits);
                break;
            case INCH:
                result = new Precipitation(mValue * CONVERT_METER_TO_INCH, aUnits);
                break;
            default:
                throw new IllegalArgumentException("Invalid destination units for precipitation data: " + mUnits);
            }
            break;
        case FOOT:
            switch (aUnits) {
            case FOOT:
                result = this;
                break;
            case INCH:
                result = new Precipitation(mValue * CONVERT_FOOT_TO_INCH, aUnits);
                break;
            case MILLIMETER:
                result = new Precipitation(mValue * CONVERT_FOOT_TO_MILLIMETER, aUnits);
                break;
            case CENTIMETER:
                result = new Precipitation(mValue * CONVERT_FOOT_TO_CENTIMETER, aUnits);
                break;
            case METER:
                result = new Precipitation(mValue * CONVERT_FOOT_TO_METER, aUnits);
                break;
            default:
                throw new IllegalArgumentException("Invalid destination units for precipitation data: " + mUnits);
            }
            break;
        case INCH:
            switch (aUnits) {
            case INCH:
                result = this;
                break;
            case FOOT:
                // Divides by the foot-to-inch factor, e.g. 6 in / 12 = 0.5 ft.
                result = new Precipitation(mValue / CONVERT_FOOT_TO_INCH, aUnits);
                break;
            case MILLIMETER:
                result = new Precipitation(mValue * CONVERT_INCH_TO_MILLIMETER, aUnits);
                break;
            case CENTIMETER:
                result = new Precipitation(mValue * CONVERT_INCH_TO_CENTIMETER, aUnits);
                break;
            case METER:
                result = new Precipitation(mValue * CONVERT_INCH_TO_METER, aUnits);
                break;
            default:
                throw new IllegalArgumentException("Invalid destination units for precipitation data: " + mUnits);
            }
            break;
        default:
            throw new IllegalArgumentException("Invalid source units for precipitation data: " + mUnits);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput aInput) throws IOException, ClassNotFoundException {
        // Reads in the order writeExternal writes: Scalar's version, value and units first, then
        // this class's version.
        super.readExternal(aInput);
        int version = aInput.readInt();
        // Versions below 1 fail. Newer versions are accepted with only a debug log, and nothing
        // they may have written after the version number is read here.
        if (version < EXTERNALIZABLE_VERSION) {
            throw new IOException(String.format("Invalid version number %d for class %s.", version, getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.", getClass().getSimpleName(), version));
        }
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput aOutput) throws IOException {
        // Writes the superclass fields first, then this class's version, matching readExternal.
        super.writeExternal(aOutput);
        aOutput.writeInt(EXTERNALIZABLE_VERSION);
    }
    
}
