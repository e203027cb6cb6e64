package com.amazon.weather.measurement;

/**
 * An ENUM to define the standard units that exist to describe our measurement.
 *
 */
public enum Units {

    /** The Foot (ft) unit. */
    FOOT("ft"),

    /** The Inch (in) unit. */
    INCH("in"),

    /** The Mile (mi) unit. */
    MILE("mi"),

    /** The Millimeter (mm) unit. */
    MILLIMETER("mm"),

    /** The Centimeter (cm) unit. */
    CENTIMETER("cm"),

    /** The Meter (m) unit. */
    METER("m"),

    /** The Kilometer (km) unit. */
    KILOMETER("km"),

    /** The Kilometers-per-hour (km/h) unit. */
    KILOMETERS_PER_HOUR("km/h"),

    /** The Knots (kt) unit. */
    KNOTS("kt"),

    /** The Miles-per-hour (mph) unit. */
    MILES_PER_HOUR("mph"),

    /** The Meters-per-seconds (m/s) unit. */
    METERS_PER_SECOND("m/s"),

    /** The Hecto Pascal (hPa) unit. */
    HECTO_PASCAL("hPa"),

    /** The Inches of Mercury (inHg) unit. */
    INCHES_OF_MERCURY("inHg"),

    /** The Kilo Pascal (kPa) unit. */
    KILO_PASCAL("kPa"),

    /** The Millibar (mbar) unit. */
    MILLIBAR("mbar"),

    /** The Millimeters of Mercury (mmHg) unit. */
    MILLIMETERS_OF_MERCURY("mmHg"),

    /** The Pounds per Square Inch (psi) unit. */
    POUNDS_PER_SQUARE_INCH("psi"),

    /** The Celsius (C with small circle superscript) unit. */
    CELSIUS("\u00b0C"),

    /** The Fahrenheit (F with small circle superscript) unit. */
    FAHRENHEIT("\u00b0F"),

    /** The Kelvin (K) unit. */
    KELVIN("K"),

    /** The Percent (%) unit. */
    PERCENT("%"),

    /** A floating point number with no units. */
    FLOAT(""),

    /** An integer number with no units. */
    INTEGER(""),

    /** When the underlying source does not have a known set of units, it can be indicated by this value. */
    UNKNOWN("??");

    /** The recognizable symbol for the units. */
    private final String mSymbol;

    /**
     * Initializes an instance of this class with the given symbol for the units of measure.
     *
     * @param symbol is the recognizable symbol for the units.
     */
    private Units(final String symbol) {

        // Symbols are for display and need not be unique. FLOAT and INTEGER both carry an empty
        // symbol, so a symbol cannot always be mapped back to a single constant.
        mSymbol = symbol;
    }

    /**
     * Gets the recognizable symbol for the units of measure.
     *
     * @return the recognizable symbol for the units of measure.
     */
    public String getSymbol() {

        // Returns an empty string for FLOAT and INTEGER. It is never null, because every constant
        // passes a string literal.
        return mSymbol;
    }
}
