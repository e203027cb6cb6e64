/*
 * Models current weather as a weather-data container holding one CurrentConditionsDataPoint, with
 * typed wrappers over the base clone and convert and shortcuts to metric or imperial units. A
 * Parcelable creator lets Android rebuild it from a parcel. Its Externalizable methods append
 * their own version int after the base class's data.
 */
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
import java.util.Arrays;
import java.util.Date;

public class CurrentConditions extends AbstractWeatherData<CurrentConditionsDataPoint> {
    private static final long    serialVersionUID       = 0L;
    private static final int     EXTERNALIZABLE_VERSION = 1;
    private static final String  TAG                    = CurrentConditions.class.getSimpleName();

    /**
     * Android looks up this static field by name to rebuild instances, each built through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CurrentConditions> CREATOR = new Creator<CurrentConditions>() {
        @Override
        public CurrentConditions createFromParcel(Parcel in) {
            return new CurrentConditions(in);
        }

        @Override
        public CurrentConditions[] newArray(int size) {
            return new CurrentConditions[size];
        }
    };

    public CurrentConditions(CurrentConditionsDataPoint dataPoint, Date fetchTime, Date expireTime) {
        // Wraps the single point in a one-element list. The base constructor then copies it and
        // rejects null dates.
        super(Arrays.asList(dataPoint), fetchTime, expireTime);
    }

    protected CurrentConditions(Parcel in) {
        super(in);
    }

    // Public no-arg constructor required for Externalizable.
    public CurrentConditions() {
    }

    @Override
    public CurrentConditions clone() {
        // The cast holds because Object.clone keeps the runtime class.
        return (CurrentConditions)super.clone();
    }

    public CurrentConditions toMetric() {
        // Converts temperature, precipitation and wind to each measurement class's default metric
        // units, returning a new object.
        return convert(Temperature.DEFAULT_METRIC_UNITS, Precipitation.DEFAULT_METRIC_UNITS, Wind.DEFAULT_METRIC_UNITS);
    }

    public CurrentConditions toImperial() {
        return convert(Temperature.DEFAULT_IMPERIAL_UNITS, Precipitation.DEFAULT_IMPERIAL_UNITS, Wind.DEFAULT_IMPERIAL_UNITS);
    }

    @Override
    public CurrentConditions convert(Units temperatureUnits, Units precipitationUnits, Units windUnits) {
        return (CurrentConditions)super.convert(temperatureUnits, precipitationUnits, windUnits);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Base data must be read first, because writeExternal writes it before this class's
        // version int.
        super.readExternal(input);

        int version = input.readInt();

        // Only the version is checked; nothing else follows it in the stream for this class.
        if (version < EXTERNALIZABLE_VERSION) {
            throw new IOException(String.format("Invalid version number %d for class %s.",
                    version, getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.",
                    getClass().getSimpleName(), version));
        }
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);

        output.writeInt(EXTERNALIZABLE_VERSION);
    }
}
