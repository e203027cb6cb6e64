package com.amazon.weather.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.weather.measurement.Precipitation;
import com.amazon.weather.measurement.Temperature;
import com.amazon.weather.measurement.Units;
import com.amazon.weather.measurement.Wind;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

/**
 * Weather data container tailored for hourly intervals.
 * 
 */
public class HourlyForecast extends
        AbstractWeatherData<HourlyForecastDataPoint> {
    /*
     * Constants.
     */
    private static final int EXTERNALIZABLE_VERSION = 1;

    /*
     * Static fields.
     */
    private static final long serialVersionUID = 0;
    /**
     * Tag for the debug log written when reading data from a newer format version.
     */
    private static final String TAG = HourlyForecast.class.getSimpleName();

    /*
     * Public static fields
     */
    public static final Parcelable.Creator<HourlyForecast> CREATOR = new Parcelable.Creator<HourlyForecast>() {
        @Override
        public HourlyForecast createFromParcel(Parcel in) {
            // Parcels are read through the protected constructor, which delegates all field
            // reading to the superclass.
            return new HourlyForecast(in);
        }

        @Override
        public HourlyForecast[] newArray(int size) {
            return new HourlyForecast[size];
        }
    };

    /**
     * Constructs an hourly forecast data container from its fields.
     * 
     * @param dataPoints the data points of the forecast.
     * @param fetchTime the weather data fetch time.
     * @param expireTime the weather data expire time.
     */
    public HourlyForecast(List<HourlyForecastDataPoint> dataPoints, Date fetchTime,
            Date expireTime) {
        super(dataPoints, fetchTime, expireTime);
    }

    /**
     * Default constructor for parcelable class.
     * 
     * @param in the parcel to de-serialize data from.
     */
    protected HourlyForecast(Parcel in) {
        super(in);
    }

    /**
     * Default constructor for externalizable class.
     */
    public HourlyForecast() {
    }

    /*
     * Object overrides.
     */
    @Override
    public HourlyForecast clone() {
        // The cast holds only while the superclass clone returns an object of this runtime class.
        return (HourlyForecast)super.clone();
    }

    /*
     * Public methods.
     */
    /**
     * Converts the forecast to the default metric units.
     * 
     * @return the converted forecast.
     */
    public HourlyForecast toMetric() {
        // Delegates to convert so the result keeps the HourlyForecast type.
        return convert(Temperature.DEFAULT_METRIC_UNITS,
                Precipitation.DEFAULT_METRIC_UNITS, Wind.DEFAULT_METRIC_UNITS);
    }

    /**
     * Converts the forecast to the default imperial units.
     * 
     * @return the converted forecast.
     */
    public HourlyForecast toImperial() {
        return convert(Temperature.DEFAULT_IMPERIAL_UNITS,
                Precipitation.DEFAULT_IMPERIAL_UNITS,
                Wind.DEFAULT_IMPERIAL_UNITS);
    }

    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherData#convert(com.amazon.weather.measurement.Units, com.amazon.weather.measurement.Units, com.amazon.weather.measurement.Units)
     */
    @Override
    public HourlyForecast convert(Units temperatureUnits,
            Units precipitationUnits, Units windUnits) {
        // The cast assumes the superclass conversion returns an instance of this runtime class,
        // not a plain base instance.
        return (HourlyForecast)super.convert(temperatureUnits, precipitationUnits, windUnits);
    }

    /*
     *  Externalizable implementation.
     */
    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherData#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        super.readExternal(input);
        // This class's version number follows the superclass data, so writeExternal must write in
        // the same order.
        int version = input.readInt();
        // A version below 1 was never written and is treated as corrupt input.
        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.", version,
                    getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            // Newer versions are accepted with only a debug log. No fields follow the version
            // here, so nothing more is read.
            Log.d(TAG, String.format(
                    "Deserializing instance of %s from future version number %d.",
                    getClass().getSimpleName(), version));
        }
    }

    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherData#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);
        // Written after the superclass data to mirror the read order in readExternal.
        output.writeInt(EXTERNALIZABLE_VERSION);
    }
}
