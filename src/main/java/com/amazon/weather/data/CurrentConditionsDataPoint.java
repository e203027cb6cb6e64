/*
 * One snapshot of current weather: condition, text description, temperature and felt temperature,
 * wind, precipitation, humidity, UV index and a daytime flag, on top of the base timestamp.
 * Measurement fields may be null, while condition and description fall back to UNKNOWN and an
 * empty string. Humidity and UV index use -1 to mean unset. convert copies the point and swaps in
 * converted measurements. The Externalizable methods write the base data, a version int, then
 * every field in a fixed order that readExternal mirrors.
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

public class CurrentConditionsDataPoint extends AbstractWeatherDataPoint {
    private static final long   serialVersionUID       = 0L;
    private static final int    EXTERNALIZABLE_VERSION = 2;
    private static final String TAG                    = CurrentConditionsDataPoint.class.getSimpleName();

    private static final String EMPTY_STRING           = "";

    /**
     * These sentinels mean the value is not set. The setters reject negatives, so -1 only comes
     * from the defaults or from a stream.
     */
    private static final int    INVALID_UV_INDEX       = -1;
    private static final double INVALID_HUMIDITY       = -1;

    // Weather summary.
    private Condition           mCondition             = Condition.UNKNOWN;
    private String              mDescription           = EMPTY_STRING;

    private Temperature         mTemperature;
    private Temperature         mRealFeelTemperature;

    private Wind                mWind;

    // Precipitation.
    private Precipitation       mPrecipitation;

    // Relative humidity 0 to 100%.
    private double              mHumidity              = INVALID_HUMIDITY;

    // UV index 0 to 11+.
    private int                 mUvIndex               = INVALID_UV_INDEX;

    // Is day.
    private boolean             mIsDaytime;

    public CurrentConditionsDataPoint() {
    }

    @Override
    public CurrentConditionsDataPoint clone() {
        return (CurrentConditionsDataPoint)super.clone();
    }

    public CurrentConditionsDataPoint toMetric() {
        return convert(Temperature.DEFAULT_METRIC_UNITS, Precipitation.DEFAULT_METRIC_UNITS, Wind.DEFAULT_METRIC_UNITS);
    }

    public CurrentConditionsDataPoint toImperial() {
        return convert(Temperature.DEFAULT_IMPERIAL_UNITS, Precipitation.DEFAULT_IMPERIAL_UNITS, Wind.DEFAULT_IMPERIAL_UNITS);
    }

    @Override
    public CurrentConditionsDataPoint convert(Units temperatureUnits, Units precipitationUnits, Units windUnits) {
        // The shallow clone keeps condition, description, humidity, UV index, daytime flag and
        // weather time. Only the measurement fields are then reassigned in the copy; the
        // original's fields are not reassigned.
        final CurrentConditionsDataPoint converted = clone();

        final Temperature temperature = getTemperature();
        // A null measurement stays null in the copy, since there is nothing to convert.
        if (temperature != null) {
            converted.setTemperature(temperature.convert(temperatureUnits));
        }

        final Temperature realFeelTemperature = getRealFeelTemperature();
        if (realFeelTemperature != null) {
            converted.setRealFeelTemperature(realFeelTemperature.convert(temperatureUnits));
        }

        final Wind wind = getWind();
        if (wind != null) {
            converted.setWind(wind.convert(windUnits));
        }

        final Precipitation precipitation = getPrecipitation();
        if (precipitation != null) {
            converted.setPrecipitation(precipitation.convert(precipitationUnits));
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

    public Precipitation getPrecipitation() {
        return mPrecipitation;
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

    public boolean getIsDaytime() {
        return mIsDaytime;
    }

    public void setCondition(Condition code) {
        // Null becomes UNKNOWN so that writeExternal, hashCode and equals can rely on a value
        // being present.
        mCondition = code == null ? Condition.UNKNOWN : code;
    }

    public void setDescription(String description) {
        // Null becomes an empty string, which keeps equals, hashCode and writeUTF from meeting
        // null.
        mDescription = description == null ? EMPTY_STRING : description;
    }

    public void setTemperature(Temperature temperature) {
        mTemperature = temperature;
    }

    public void setRealFeelTemperature(Temperature temperature) {
        mRealFeelTemperature = temperature;
    }

    public void setPrecipitation(Precipitation precipitation) {
        mPrecipitation = precipitation;
    }

    public void setWind(Wind wind) {
        mWind = wind;
    }

    public void setHumidity(double humidity) {
        // Accepts 0 through 100 inclusive. For example, 100.5 or -1 throws, so the unset sentinel
        // cannot be set again through here.
        if (humidity < 0 || humidity > 100) {
            throw new IllegalArgumentException(String.format("Relative humidity value %f outside of valid range 0..100.", humidity));
        }
        mHumidity = humidity;
    }

    public void setUvIndex(int uvIndex) {
        // Only negatives are rejected; there is no upper bound, in line with the open-ended 11+
        // scale.
        if (uvIndex < 0) {
            throw new IllegalArgumentException(String.format("UV index value %d outside of valid range 0..11+.", uvIndex));
        }
        mUvIndex = uvIndex;
    }

    public void setIsDayTime(boolean daytime) {
        mIsDaytime = daytime;
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Base data comes first, because writeExternal writes the base version and time before
        // this class's version int.
        super.readExternal(input);

        int version = input.readInt();

        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.",
                    version, getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG, String.format("Deserializing instance of %s from future version number %d.",
                    getClass().getSimpleName(), version));
        }

        // Version 1 is refused outright. Version 2 and higher continue with the layout below.
        if (version == 1) {
            throw new IOException(String.format("Deserializing v%d %s is not supported.",
                    version, getClass().getSimpleName()));
        }

        try {
            // The condition is stored by enum name. A name not present in Condition maps to
            // UNKNOWN instead of failing the read.
            mCondition = Condition.valueOf(input.readUTF());
        } catch (IllegalArgumentException ex) {
            mCondition = Condition.UNKNOWN;
        }

        mDescription = input.readUTF();

        // The casts follow writeExternal's order: temperature, real feel, precipitation, wind. Any
        // of them may come back null, because null fields are written as null objects.
        mTemperature = (Temperature)input.readObject();
        mRealFeelTemperature = (Temperature)input.readObject();
        mPrecipitation = (Precipitation)input.readObject();
        mWind = (Wind)input.readObject();

        // Primitives are read last, in the same order they are written.
        mHumidity = input.readDouble();
        mUvIndex = input.readInt();
        mIsDaytime = input.readBoolean();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);

        output.writeInt(EXTERNALIZABLE_VERSION);

        output.writeUTF(mCondition.name());
        // writeUTF encodes modified UTF-8 and throws UTFDataFormatException when the encoded text
        // exceeds 65535 bytes.
        output.writeUTF(mDescription);

        output.writeObject(mTemperature);
        output.writeObject(mRealFeelTemperature);
        output.writeObject(mPrecipitation);
        output.writeObject(mWind);

        output.writeDouble(mHumidity);
        output.writeInt(mUvIndex);
        output.writeBoolean(mIsDaytime);
    }

    @Override
    public boolean equals(Object o) {
        boolean isSame = true;

        if (o != this) {
            if (!(o instanceof CurrentConditionsDataPoint)) {
                // Any other object goes to the base equals. A different AbstractWeatherDataPoint
                // subclass is therefore compared by weather time alone, and anything else is
                // unequal.
                isSame = super.equals(o);
            } else {
                CurrentConditionsDataPoint other = (CurrentConditionsDataPoint)o;

                // Nullable measurements use null-safe comparison. Humidity is compared with == on
                // the raw double.
                isSame = super.equals(other) &&
                        mCondition == other.mCondition &&
                        mDescription.equals(other.mDescription) &&
                        ObjectUtil.nullSafeEquals(mTemperature, other.mTemperature) &&
                        ObjectUtil.nullSafeEquals(mRealFeelTemperature, other.mRealFeelTemperature) &&
                        ObjectUtil.nullSafeEquals(mPrecipitation, other.mPrecipitation) &&
                        ObjectUtil.nullSafeEquals(mWind, other.mWind) &&
                        mHumidity == other.mHumidity &&
                        mUvIndex == other.mUvIndex &&
                        mIsDaytime == other.mIsDaytime;
            }
        }

        return isSame;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash of the weather time and folds in every field that equals
        // checks, in the same order.
        int hash = super.hashCode();

        hash = 31 * hash + mCondition.hashCode();
        hash = 31 * hash + mDescription.hashCode();
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mTemperature);
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mRealFeelTemperature);
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mPrecipitation);
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mWind);
        hash = 31 * hash + Double.valueOf(mHumidity).hashCode();
        hash = 31 * hash + Integer.valueOf(mUvIndex).hashCode();
        hash = 31 * hash + Boolean.valueOf(mIsDaytime).hashCode();

        return hash;
    }

    @Override
    public String toString() {
        // The base text is the bracketed weather time, or empty when unset, followed by each
        // field.
        final StringBuilder tmp = new StringBuilder(super.toString());
        tmp.append(String.format(" condition:%s", mCondition));
        tmp.append(String.format(" description:'%s'", mDescription));
        tmp.append(String.format(" temperature:%s", ObjectUtil.nullSafeToString(mTemperature)));
        tmp.append(String.format(" real feel temperature:%s", ObjectUtil.nullSafeToString(mRealFeelTemperature)));
        tmp.append(String.format(" precipitation:%s", ObjectUtil.nullSafeToString(mPrecipitation)));
        tmp.append(String.format(" wind:%s", ObjectUtil.nullSafeToString(mWind)));
        // Math.round gives a long for %d, so 64.5 prints as 65% and an unset humidity prints as
        // -1%.
        tmp.append(String.format(" humidity:%d%%", Math.round(mHumidity)));
        tmp.append(String.format(" uv index:%d", mUvIndex));
        tmp.append(String.format(" daytime:%b", mIsDaytime));

        return tmp.toString();
    }
}
