/*
 * Represents a temperature as a Scalar value and units that must be Celsius, Fahrenheit or Kelvin
 * and at or above absolute zero in those units. The constructor checks both after the superclass
 * constructor has stored them. convert picks a formula by source and then target units and builds
 * each result through that constructor, so every converted value is checked again. toMetric and
 * toImperial go through convert, and serialization appends a version number after the superclass
 * state.
 */
package com.amazon.weather.measurement;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An immutable temperature measurement, which consists of a numerical value of the temperature and the units with
 * which that value is measured. Values below absolute zero are rejected.
 *
 * The default metric units for this class are Celsius.
 *
 */
public final class Temperature extends Scalar {

        /**
         * Log tag, used only when reading data written with a newer version.
         */
        private static final String TAG = Temperature.class.getSimpleName();

        /**
         * Written after the superclass fields; readExternal rejects values below 1 and only logs
         * values above this one.
         */
        private static final int EXTERNALIZABLE_VERSION = 1;

        private static final long serialVersionUID = 0;

        public static final Units DEFAULT_METRIC_UNITS = Units.CELSIUS;

        public static final Units DEFAULT_IMPERIAL_UNITS = Units.FAHRENHEIT;

        /**
         * Used with the offset below: 100 °C becomes 100 * 1.8 + 32 = 212 °F.
         */
        private static final double CONVERT_CELSIUS_TO_FAHRENHEIT_FACTOR = 1.8; // F = C * 9 / 5 + 32

        private static final double CONVERT_CELSIUS_TO_FAHRENHEIT_OFFSET = 32.0;

        private static final double CONVERT_CELSIUS_TO_KELVIN_OFFSET = 273.15; // K = C + 273.15

        /**
         * Applied after the offset: 212 °F becomes (212 - 32) * 0.5556 = 100 °C.
         */
        private static final double CONVERT_FAHRENHEIT_TO_CELSIUS_FACTOR = 0.5555555555555556; // C = (F - 32) * 5 / 9

        private static final double CONVERT_FAHRENHEIT_TO_CELSIUS_OFFSET = -32.0;

        private static final double CONVERT_FAHRENHEIT_TO_KELVIN_FACTOR = 5.0 / 9.0; // K = (F + 459.67) * 5 / 9

        /**
         * Also serves, negated, as the constructor's Fahrenheit floor: 32 °F becomes (32 + 459.67)
         * * 5 / 9 = 273.15 K.
         */
        private static final double CONVERT_FAHRENHEIT_TO_KELVIN_OFFSET = 459.67;

        private static final double CONVERT_KELVIN_TO_CELSIUS_OFFSET = -273.15; // C = K - 273.15

        private static final double CONVERT_KELVIN_TO_FAHRENHEIT_FACTOR = 9.0 / 5.0; // F = K * 9/5 - 459.67

        /**
         * 0 K becomes 0 * 1.8 - 459.67 = -459.67 °F, the Fahrenheit floor.
         */
        private static final double CONVERT_KELVIN_TO_FAHRENHEIT_OFFSET = -459.67;

    /**
         * Initializes an instance of this class with the given temperature value and units.
         *
         * @param temperatureValue is a numeric value representing the temperature.
         * @param temperatureUnits is the units of measure for the given temperature.
         * @throws IllegalArgumentException if the value is below absolute zero or the units are not temperature units.
         */
        public Temperature(final double temperatureValue, final Units temperatureUnits) {

        super(temperatureValue, temperatureUnits);
        // Switches on mUnits as stored by the superclass constructor; a null value there makes the
        // switch throw NullPointerException.
        switch (mUnits) {
            case CELSIUS:
                // The negated Kelvin offset is the floor: -273.15 °C is accepted, -273.16 °C
                // throws.
                if (temperatureValue < -CONVERT_CELSIUS_TO_KELVIN_OFFSET) {
                    throw new IllegalArgumentException("Invalid value for Celsius temperature: " + mValue);
                }
                break;
            case FAHRENHEIT:
                if (temperatureValue < -CONVERT_FAHRENHEIT_TO_KELVIN_OFFSET) {
                    throw new IllegalArgumentException("Invalid value for Fahrenheit temperature: " + mValue);
                }
                break;
            case KELVIN:
                if (temperatureValue < 0.0d) {
                    throw new IllegalArgumentException("Invalid value for Kelvin temperature: " + mValue);
                }
                break;
            default:
                // Units such as PERCENT or KNOTS are rejected here, after the superclass
                // constructor has already run.
                throw new IllegalArgumentException("Invalid units for temperature data: " + mUnits);
        }
    }

    // SECTION: SERIALIZATION

    /**
     * Initializes an empty instance of this class without any data, as would be done during deserialization.
     */
    public Temperature() {
    }

    @Override
    public void readExternal(final ObjectInput input) throws IOException, ClassNotFoundException {

        // Must read in the order writeExternal writes: the superclass state first, then the
        // version int.
        super.readExternal(input);
        final int version = input.readInt();
        // Versions newer than EXTERNALIZABLE_VERSION are only logged, and no further fields are
        // read for them.
        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.", version, getClass().getSimpleName()));
        }
        if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.", getClass().getSimpleName(), version));
        }
    }

    @Override
    public void writeExternal(final ObjectOutput output) throws IOException {

        // The superclass writes first, so the version int follows its data in the stream.
        super.writeExternal(output);
        output.writeInt(EXTERNALIZABLE_VERSION);
    }

    /**
     * Returns the same instance when it is already in Celsius; otherwise convert builds a new one.
     */
    public Temperature toMetric() {

        return ((mUnits == DEFAULT_METRIC_UNITS) ? this : convert(DEFAULT_METRIC_UNITS));
    }

    /**
     * Returns the same instance when it is already in Fahrenheit; otherwise convert builds a new
     * one.
     */
    public Temperature toImperial() {

        return ((mUnits == DEFAULT_IMPERIAL_UNITS) ? this : convert(DEFAULT_IMPERIAL_UNITS));
    }

    public Temperature convert(final Units units) {

        // The outer switch picks the source units and the inner one the target. A same-unit
        // request returns this, and a target that is not a temperature unit throws
        // IllegalArgumentException.
        switch (mUnits) {
            case CELSIUS:
                switch (units) {
                    case CELSIUS:
                        return this;
                    case FAHRENHEIT:
                        return new Temperature((this.mValue * CONVERT_CELSIUS_TO_FAHRENHEIT_FACTOR) + CONVERT_CELSIUS_TO_FAHRENHEIT_OFFSET, units);
                    case KELVIN:
                        return new Temperature(this.mValue + CONVERT_CELSIUS_TO_KELVIN_OFFSET, units);
                    default:
                        throw new IllegalArgumentException("Invalid destination units for temperature data: " + units);
                }
            case FAHRENHEIT:
                switch (units) {
                    case CELSIUS:
                        return new Temperature((this.mValue + CONVERT_FAHRENHEIT_TO_CELSIUS_OFFSET) * CONVERT_FAHRENHEIT_TO_CELSIUS_FACTOR, units);
                    case FAHRENHEIT:
                        return this;
                    case KELVIN:
                        return new Temperature((this.mValue + CONVERT_FAHRENHEIT_TO_KELVIN_OFFSET) * CONVERT_FAHRENHEIT_TO_KELVIN_FACTOR, units);
                    default:
                        throw new IllegalArgumentException("Invalid destination units for temperature data: " + units);
                }
            case KELVIN:
                switch (units) {
                    case CELSIUS:
                        // 300 K becomes 300 - 273.15 = 26.85 °C.
                        return new Temperature(this.mValue + CONVERT_KELVIN_TO_CELSIUS_OFFSET, units);
                    case FAHRENHEIT:
                        return new Temperature((this.mValue * CONVERT_KELVIN_TO_FAHRENHEIT_FACTOR) + CONVERT_KELVIN_TO_FAHRENHEIT_OFFSET, units);
                    case KELVIN:
                        return this;
                    default:
                        throw new IllegalArgumentException("Invalid destination units for temperature data: " + units);
                }
            default:
                throw new IllegalArgumentException("Invalid source units for temperature data: " + mUnits);
        }
    }
   }
