/*
 * Holds one hour of forecast weather and supports unit conversion, value equality and versioned
 * serialization. convert copies the point with clone and swaps in converted temperature,
 * real-feel, wind and rain objects, leaving absent ones null; toMetric and toImperial call it with
 * each measurement's default units. writeExternal and readExternal handle the superclass state, a
 * version number and then the fields in one fixed order. equals, hashCode and toString cover the
 * same fields.
 */
package com.amazon.weather.data;

import android.util.Log;

import com.amazon.weather.measurement.Condition;
import com.amazon.weather.measurement.Precipitation;
import com.amazon.weather.measurement.Temperature;
import com.amazon.weather.measurement.Units;
import com.amazon.weather.measurement.Wind;
import com.amazon.weather.util.ObjectUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Forecast weather for a single hour: condition, description, temperatures, wind, rain
 * precipitation, humidity and UV index.
 */
public class HourlyForecastDataPoint extends AbstractWeatherDataPoint {
    private static final long   serialVersionUID       = 0L;
    /**
     * Written after the superclass state; readExternal accepts only version 2 and logs but still
     * reads anything newer.
     */
    private static final int    EXTERNALIZABLE_VERSION = 2;
    private static final String TAG                    = HourlyForecastDataPoint.class.getSimpleName();

    private static final String EMPTY_STRING           = "";

    /**
     * Sentinels meaning 'not set': the setters reject negative values, so -1 only comes from the
     * field defaults or from deserialized data.
     */
    private static final int    INVALID_UV_INDEX       = -1;
    private static final double INVALID_HUMIDITY       = -1;

    // Weather summary.
    private Condition           mCondition             = Condition.UNKNOWN;
    /**
     * Condition and description are never null: the defaults and setters substitute UNKNOWN and
     * the empty string, which writeUTF, equals and hashCode rely on.
     */
    private String              mDescription           = EMPTY_STRING;

    /**
     * Measurements may be null when not set; convert, equals, hashCode and toString all handle
     * that.
     */
    private Temperature         mTemperature;
    private Temperature         mRealFeelTemperature;

    private Wind                mWind;

    // Rain precipitation.
    private Precipitation       mRainPrecipitation;

    // Relative humidity 0 to 100%.
    private double              mHumidity              = INVALID_HUMIDITY;

    // UV index 0 to 11+.
    private int                 mUvIndex               = INVALID_UV_INDEX;

    /**
     * Starts from the field defaults; readExternal fills an instance created this way.
     */
    public HourlyForecastDataPoint() {
    }

    @Override
    public HourlyForecastDataPoint clone() {
        // Narrows the superclass copy to this type; convert relies on it to produce a new point.
        return (HourlyForecastDataPoint)super.clone();
    }

    public HourlyForecastDataPoint toMetric() {
        return convert(Temperature.DEFAULT_METRIC_UNITS, Precipitation.DEFAULT_METRIC_UNITS, Wind.DEFAULT_METRIC_UNITS);
    }

    public HourlyForecastDataPoint toImperial() {
        return convert(Temperature.DEFAULT_IMPERIAL_UNITS, Precipitation.DEFAULT_IMPERIAL_UNITS, Wind.DEFAULT_IMPERIAL_UNITS);
    }

    @Override
    public HourlyForecastDataPoint convert(Units temperatureUnits, Units precipitationUnits, Units windUnits) {
        // Each converted measurement replaces only the copy's reference, so this point keeps its
        // own objects; e.g. toImperial on a point with no wind returns a copy whose wind is still
        // null.
        final HourlyForecastDataPoint converted = clone();

        if (mTemperature != null) {
            converted.setTemperature(mTemperature.convert(temperatureUnits));
        }

        if (mRealFeelTemperature != null) {
            converted.setRealFeelTemperature(mRealFeelTemperature.convert(temperatureUnits));
        }

        if (mWind != null) {
            converted.setWind(mWind.convert(windUnits));
        }

        if (mRainPrecipitation != null) {
            converted.setRainPrecipitation(mRainPrecipitation.convert(precipitationUnits));
        }

        return converted;
    }

    public Condition getCondition() {
        return mCondition;
    }

    public String getDescription() {
        return mDescription;
    }

    public Temperature getTemperature() {
        return mTemperature;
    }

    public Temperature getRealFeelTemperature() {
        return mRealFeelTemperature;
    }

    public Precipitation getRainPrecipitation() {
        return mRainPrecipitation;
    }

    public Wind getWind() {
        return mWind;
    }

    public double getHumidity() {
        return mHumidity;
    }

    public int getUvIndex() {
        return mUvIndex;
    }

    public void setCondition(Condition code) {
        mCondition = code == null ? Condition.UNKNOWN : code;
    }

    public void setDescription(String description) {
        mDescription = description == null ? EMPTY_STRING : description;
    }

    public void setTemperature(Temperature temperature) {
        mTemperature = temperature;
    }

    public void setRealFeelTemperature(Temperature temperature) {
        mRealFeelTemperature = temperature;
    }

    public void setRainPrecipitation(Precipitation precipitation) {
        mRainPrecipitation = precipitation;
    }

    public void setWind(Wind wind) {
        mWind = wind;
    }

    public void setHumidity(double humidity) {
        // Accepts 0 to 100 inclusive; 100.5 or -1 throws, so the -1 sentinel can't be set back
        // through here.
        if (humidity < 0 || humidity > 100) {
            throw new IllegalArgumentException(String.format("Relative humidity value %f outside of valid range 0..100.", humidity));
        }
        mHumidity = humidity;
    }

    public void setUvIndex(int uvIndex) {
        // Only the lower bound is checked, since the scale is open-ended above 11.
        if (uvIndex < 0) {
            throw new IllegalArgumentException(String.format("UV index value %d outside of valid range 0..11+.", uvIndex));
        }
        mUvIndex = uvIndex;
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Superclass state comes first, matching the order writeExternal uses.
        super.readExternal(input);

        int version = input.readInt();

        // Version 0 or less is rejected as invalid; a newer version is only logged and then read
        // with the current field layout.
        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.",
                    version, getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.",
                    getClass().getSimpleName(), version));
        }

        // Version 1 data is rejected outright rather than converted.
        if (version == 1) {
            throw new IOException(String.format("Deserializing v%d %s is not supported.",
                    version, getClass().getSimpleName()));
        }

        // A condition name this build doesn't know maps to UNKNOWN instead of failing the whole
        // read.
        try {
            mCondition = Condition.valueOf(input.readUTF());
        } catch (IllegalArgumentException ex) {
            mCondition = Condition.UNKNOWN;
        }

        mDescription = input.readUTF();

        // The four measurements are read as objects, so a null written for a missing one comes
        // back as null.
        mTemperature = (Temperature)input.readObject();
        mRealFeelTemperature = (Temperature)input.readObject();
        mRainPrecipitation = (Precipitation)input.readObject();
        mWind = (Wind)input.readObject();

        mHumidity = input.readDouble();
        mUvIndex = input.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);

        // The field order below must stay in step with readExternal: condition name, description,
        // four measurement objects, humidity, UV index.
        output.writeInt(EXTERNALIZABLE_VERSION);

        output.writeUTF(mCondition.name());
        output.writeUTF(mDescription);

        output.writeObject(mTemperature);
        output.writeObject(mRealFeelTemperature);
        output.writeObject(mRainPrecipitation);
        output.writeObject(mWind);

        output.writeDouble(mHumidity);
        output.writeInt(mUvIndex);
    }

    @Override
    public boolean equals(Object o) {
        boolean isSame = true;

        // The same reference short-circuits to true.
        if (o != this) {
            if (!(o instanceof HourlyForecastDataPoint)) {
                // An object of another type is judged by the superclass comparison alone.
                isSame = super.equals(o);
            } else {
                HourlyForecastDataPoint other = (HourlyForecastDataPoint)o;

                // All fields must match; humidity is compared with ==, so two unset points (both
                // -1) are equal.
                isSame = super.equals(other) &&
                        mCondition == other.mCondition &&
                        mDescription.equals(other.mDescription) &&
                        ObjectUtil.nullSafeEquals(mTemperature, other.mTemperature) &&
                        ObjectUtil.nullSafeEquals(mRealFeelTemperature, other.mRealFeelTemperature) &&
                        ObjectUtil.nullSafeEquals(mRainPrecipitation, other.mRainPrecipitation) &&
                        ObjectUtil.nullSafeEquals(mWind, other.mWind) &&
                        mHumidity == other.mHumidity &&
                        mUvIndex == other.mUvIndex;
            }
        }

        return isSame;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        // Combines the same fields as equals with the usual multiply-by-31 step, so equal points
        // hash equally.
        hash = 31 * hash + mCondition.hashCode();
        hash = 31 * hash + mDescription.hashCode();
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mTemperature);
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mRealFeelTemperature);
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mRainPrecipitation);
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mWind);
        hash = 31 * hash + Double.valueOf(mHumidity).hashCode();
        hash = 31 * hash + Integer.valueOf(mUvIndex).hashCode();

        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder tmp = new StringBuilder(super.toString());
        tmp.append(String.format(" condition:%s", mCondition));
        tmp.append(String.format(" description:'%s'", mDescription));
        tmp.append(String.format(" temperature:%s", ObjectUtil.nullSafeToString(mTemperature)));
        tmp.append(String.format(" real feel temperature:%s", ObjectUtil.nullSafeToString(mRealFeelTemperature)));
        tmp.append(String.format(" rain precipitation:%s", ObjectUtil.nullSafeToString(mRainPrecipitation)));
        tmp.append(String.format(" wind:%s", ObjectUtil.nullSafeToString(mWind)));
        // Humidity is rounded to a whole percent, so 72.4 prints as 72% and an unset value as -1%.
        tmp.append(String.format(" humidity:%d%%", Math.round(mHumidity)));
        tmp.append(String.format(" uv index:%d", mUvIndex));

        return tmp.toString();
    }
}
