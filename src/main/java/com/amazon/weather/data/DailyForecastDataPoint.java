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
import java.util.Date;

/**
 * Daily forecast data point representing the weather information for a 1 day time interval.
 * This data point includes a description and a code covering different periods of the day.
 * 
 */
public class DailyForecastDataPoint extends AbstractWeatherDataPoint {
    /*
     * Constants.
     */
    private static final int EXTERNALIZABLE_VERSION = 3;
    /**
     * Marks a moon age that was never set. getMoonAge returns it unchanged, so callers must check
     * for -1.
     */
    private static final int INVALID_MOON_AGE = -1;

    /*
     * Static fields.
     */
    private static final String EMPTY_STRING = "";
    private static final long serialVersionUID = 0;
    /**
     * Tag for the debug log written when reading data from a newer format version.
     */
    private static final String TAG = DailyForecastDataPoint.class.getSimpleName();

    /*
     * Member fields. 
     */
    private Condition mDayCondition = Condition.UNKNOWN;
    /**
     * Description strings start empty, and their setters map null to empty. equals, hashCode and
     * writeUTF rely on these fields being non-null.
     */
    private String mDayIconDescription = EMPTY_STRING;
    private String mDayShortDescription = EMPTY_STRING;
    private String mDayLongDescription = EMPTY_STRING;
    private Condition mNightCondition = Condition.UNKNOWN;
    private String mNightIconDescription = EMPTY_STRING;
    private String mNightShortDescription = EMPTY_STRING;
    private String mNightLongDescription = EMPTY_STRING;
    /**
     * Temperatures may stay null. convert, equals, hashCode and toString all allow for null.
     */
    private Temperature mLowTemperature;
    private Temperature mHighTemperature;
    /**
     * Times are epoch milliseconds, and 0 means unset. A real instant at exactly epoch 0 would
     * read back as null.
     */
    private long mSunriseTime;
    private long mSunsetTime;
    private long mMoonriseTime;
    private long mMoonsetTime;
    private String mMoonPhase = EMPTY_STRING;
    private int mMoonAge = INVALID_MOON_AGE;

    /*
     * Object overrides.
     */
    @Override
    public DailyForecastDataPoint clone() {
        return (DailyForecastDataPoint)super.clone();
    }

    /*
     * Public methods.
     */
    /**
     * Converts the data point to the default metric units.
     * 
     * @return the converted data point.
     */
    public DailyForecastDataPoint toMetric() {
        return convert(Temperature.DEFAULT_METRIC_UNITS,
                Precipitation.DEFAULT_METRIC_UNITS, Wind.DEFAULT_METRIC_UNITS);
    }

    /**
     * Converts the data point to the default imperial units.
     * 
     * @return the converted data point.
     */
    public DailyForecastDataPoint toImperial() {
        return convert(Temperature.DEFAULT_IMPERIAL_UNITS,
                Precipitation.DEFAULT_IMPERIAL_UNITS,
                Wind.DEFAULT_IMPERIAL_UNITS);
    }

    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherDataPoint#convert(com.amazon.weather.measurement.Units, com.amazon.weather.measurement.Units, com.amazon.weather.measurement.Units)
     */
    @Override
    public DailyForecastDataPoint convert(Units temperatureUnits,
            Units precipitationUnits, Units windUnits) {
        // Cloning first carries every other field over unchanged. Only the temperatures are
        // converted, so the precipitation and wind units have no effect here.
        DailyForecastDataPoint result = clone();
        Temperature highTemperature = getHighTemperature();
        if (highTemperature != null) {
            // A missing temperature stays null in the result rather than being converted.
            result.setHighTemperature(highTemperature.convert(temperatureUnits));
        }
        Temperature lowTemperature = getLowTemperature();
        if (lowTemperature != null) {
            result.setLowTemperature(lowTemperature.convert(temperatureUnits));
        }
        return result;
    }

    /**
     * Gets the weather condition code of the daytime portion of the data point.
     * 
     * @return the weather condition code of the day.
     */
    public Condition getDayCondition() {
        return mDayCondition;
    }

    /**
     * Gets the weather icon description of the daytime portion of the data point.
     * 
     * @return the weather icon description.
     */
    public String getDayIconDescription() {
        return mDayIconDescription;
    }

    /**
     * Gets the short weather description of the daytime portion of the data point.
     * 
     * @return the short weather description.
     */
    public String getDayShortDescription() {
        return mDayShortDescription;
    }

    /**
     * Gets the long weather description of the daytime portion of the data point.
     * 
     * @return the long weather description.
     */
    public String getDayLongDescription() {
        return mDayLongDescription;
    }
    
    /**
     * Gets the weather condition code of the nighttime portion of the data point.
     * 
     * @return the weather condition code of the night.
     */
    public Condition getNightCondition() {
        return mNightCondition;
    }

    /**
     * Gets the weather icon description of the nighttime portion of the data point.
     * 
     * @return the weather icon description.
     */
    public String getNightIconDescription() {
        return mNightIconDescription;
    }

    /**
     * Gets the short weather description of the nighttime portion of the data point.
     * 
     * @return the short weather description.
     */
    public String getNightShortDescription() {
        return mNightShortDescription;
    }

    /**
     * Gets the long weather description of the nighttime portion of the data point.
     * 
     * @return the long weather description.
     */
    public String getNightLongDescription() {
        return mNightLongDescription;
    }

    /**
     * Gets the daily low temperature.
     * 
     * @return the daily low temperature.
     */
    public Temperature getLowTemperature() {
    	return mLowTemperature;
    }

    /**
     * Gets the daily high temperature.
     * 
     * @return the daily high temperature.
     */
    public Temperature getHighTemperature() {
    	return mHighTemperature;
    }

    /**
     * Gets the daily sunrise time.
     * 
     * @return the daily sunrise time.
     */
    public Date getSunRiseTime() {
        // Returns a new Date on each call, or null when the time was never set (0).
        return (mSunriseTime != 0) ? new Date(mSunriseTime) : null;
    }

    /**
     * Gets the daily sunset time.
     * 
     * @return the daily sunset time.
     */
    public Date getSunSetTime() {
        return (mSunsetTime != 0) ? new Date(mSunsetTime) : null;
    }

    /**
     * Gets the daily moonrise time.
     * 
     * @return the daily moonrise time.
     */
    public Date getMoonRiseTime() {
        return (mMoonriseTime != 0) ? new Date(mMoonriseTime) : null;
    }

    /**
     * Gets the daily moonset time.
     * 
     * @return the daily moonset time.
     */
    public Date getMoonSetTime() {
        return (mMoonsetTime != 0) ? new Date(mMoonsetTime) : null;
    }

    /**
     * Gets the moon phase.
     * 
     * @return the moon phase.
     */
    public String getMoonPhase() {
        return mMoonPhase;
    }

    /**
     * Gets the moon age.
     * 
     * @return the moon age.
     */
    public int getMoonAge() {
        return mMoonAge;
    }


    /**
     * Sets the day condition code.
     * 
     * @param code the day condition code.
     */
    public void setDayCondition(Condition code) {
        // A null code becomes UNKNOWN, so writeExternal can always call name() on it.
        mDayCondition = code == null ? Condition.UNKNOWN : code;
    }

    /**
     * Sets the day icon description.
     * 
     * @param description the day icon description.
     */
    public void setDayIconDescription(String description) {
        mDayIconDescription = description == null ? EMPTY_STRING : description;
    }

    /**
     * Sets the day short description.
     * 
     * @param description the day short description.
     */
    public void setDayShortDescription(String description) {
        mDayShortDescription = description == null ? EMPTY_STRING : description;
    }

    /**
     * Sets the day long description.
     * 
     * @param description the day long description.
     */
    public void setDayLongDescription(String description) {
        mDayLongDescription = description == null ? EMPTY_STRING : description;
    }
    
    /**
     * Sets the night condition code.
     * 
     * @param code the night condition code.
     */
    public void setNightCondition(Condition code) {
        mNightCondition = code == null ? Condition.UNKNOWN : code;
    }

    /**
     * Sets the night icon description.
     * 
     * @param description the night icon description.
     */
    public void setNightIconDescription(String description) {
        mNightIconDescription = description == null ? EMPTY_STRING : description;
    }

    /**
     * Sets the night short description.
     * 
     * @param description the night short description.
     */
    public void setNightShortDescription(String description) {
        mNightShortDescription = description == null ? EMPTY_STRING : description;
    }

    /**
     * Sets the night long description.
     * 
     * @param description the night long description.
     */
    public void setNightLongDescription(String description) {
        mNightLongDescription = description == null ? EMPTY_STRING : description;
    }

    /**
     * Sets the daily low temperature.
     * 
     * @param temperature the daily low temperature.
     */
    public void setLowTemperature(Temperature temperature) {
    	mLowTemperature = temperature;
    }

    /**
     * Sets the daily high temperature.
     * 
     * @param temperature the daily high temperature.
     */
    public void setHighTemperature(Temperature temperature) {
    	mHighTemperature = temperature;
    }

    /**
     * Sets the daily sunrise time.
     * 
     * @param time the daily sunrise time.
     */
    public void setSunRiseTime(Date time) {
        // A null time, or a Date at epoch 0, is stored as unset.
        mSunriseTime = time != null ? time.getTime() : 0L;
    }

    /**
     * Sets the daily sunset time.
     * 
     * @param time the daily sunset time.
     */
    public void setSunSetTime(Date time) {
        mSunsetTime = time != null ? time.getTime() : 0L;
    }

    /**
     * Sets the daily moonrise time.
     * 
     * @param time the daily moonrise time.
     */
    public void setMoonRiseTime(Date time) {
        mMoonriseTime = time.getTime();
    }

    /**
     * Sets the daily moonset time.
     * 
     * @param time the daily moonset time.
     */
    public void setMoonSetTime(Date time) {
        mMoonsetTime = time.getTime();
    }

    /**
     * Sets the moon phase.
     * 
     * @param phase the moon phase.
     */
    public void setMoonPhase(String phase) {
        mMoonPhase = phase == null ? EMPTY_STRING : phase;
    }

    /**
     * Sets the moon age.
     * 
     * @param age the moon age.
     */
    public void setMoonAge(int age) {
        // Passing -1 returns the age to its unset state.
        mMoonAge = age;
    }

    /*
     * Externalizable implementation.
     */
    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherDataPoint#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        super.readExternal(input);
        // This class's version follows the superclass data, and the fields below must be read in
        // exactly the order writeExternal writes them.
        int version = input.readInt();
        if (version < 1) {
            throw new IOException(String.format("Invalid version number %d for class %s.", version,
                    getClass().getSimpleName()));
        } else if (version > EXTERNALIZABLE_VERSION) {
            // Newer versions are logged but still read with the version 3 layout.
            Log.d(TAG, String.format(
                    "Deserializing instance of %s from future version number %d.",
                    getClass().getSimpleName(), version));
        }
        // Version 1 data cannot be read at all and always fails.
        if (version == 1) {
            throw new IOException(String.format("Deserializing v%d %s is not supported.", version, getClass().getSimpleName()));
        }
        if (version >= 2) {
            try {
                // An unrecognised condition name becomes UNKNOWN instead of failing the whole
                // read.
                mDayCondition = Condition.valueOf(input.readUTF());
            } catch (IllegalArgumentException iae) {
                mDayCondition = Condition.UNKNOWN;
            }
            mDayIconDescription = input.readUTF();
            mDayShortDescription = input.readUTF();
            mDayLongDescription = input.readUTF();
            try {
                mNightCondition = Condition.valueOf(input.readUTF());
            } catch (IllegalArgumentException iae) {
                mNightCondition = Condition.UNKNOWN;
            }
            mNightIconDescription = input.readUTF();
            mNightShortDescription = input.readUTF();
            mNightLongDescription = input.readUTF();
            // readObject returns null here when null was written, which is allowed for
            // temperatures.
            mLowTemperature = (Temperature)input.readObject();
            mHighTemperature = (Temperature)input.readObject();
            mSunriseTime = input.readLong();
            mSunsetTime = input.readLong();
            mMoonriseTime = input.readLong();
            mMoonsetTime = input.readLong();
        }
        // Moon fields exist only from version 3. For version 2 data the phase stays empty and the
        // age stays -1.
        if (version >= 3) {
            mMoonPhase = input.readUTF();
            mMoonAge = input.readInt();
        }
    }

    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherDataPoint#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);
        // Always writes the current version followed by the full version 3 layout, whatever
        // version the object was read from.
        output.writeInt(EXTERNALIZABLE_VERSION);
        // name() round-trips through Condition.valueOf in readExternal.
        output.writeUTF(mDayCondition.name());
        output.writeUTF(mDayIconDescription);
        output.writeUTF(mDayShortDescription);
        output.writeUTF(mDayLongDescription);        
        output.writeUTF(mNightCondition.name());
        output.writeUTF(mNightIconDescription);
        output.writeUTF(mNightShortDescription);
        output.writeUTF(mNightLongDescription);
        // writeObject accepts a null temperature, and readExternal restores it as null.
        output.writeObject(mLowTemperature);
        output.writeObject(mHighTemperature);
        output.writeLong(mSunriseTime);
        output.writeLong(mSunsetTime);
        output.writeLong(mMoonriseTime);
        output.writeLong(mMoonsetTime);
        output.writeUTF(mMoonPhase);
        output.writeInt(mMoonAge);
    }

    /*
     * Object overrides.
     */
    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherDataPoint#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (o != this) {
            // For any other type, the superclass decides equality.
            if (!(o instanceof DailyForecastDataPoint)) {
                result = super.equals(o);
            } else {
                DailyForecastDataPoint other = (DailyForecastDataPoint)o;
                if (!super.equals(other) ||
                    mDayCondition != other.mDayCondition ||
                    !mDayIconDescription.equals(other.mDayIconDescription) ||
                    !mDayShortDescription.equals(other.mDayShortDescription) ||
                    !mDayLongDescription.equals(other.mDayLongDescription) ||
                    mNightCondition != other.mNightCondition ||
                    !mNightIconDescription.equals(other.mNightIconDescription) ||
                    !mNightShortDescription.equals(other.mNightShortDescription) ||
                    !mNightLongDescription.equals(other.mNightLongDescription) ||                      
                    !ObjectUtil.nullSafeEquals(mLowTemperature, other.mLowTemperature) ||
                    !ObjectUtil.nullSafeEquals(mHighTemperature, other.mHighTemperature) ||
                    mSunriseTime != other.mSunriseTime ||
                    mSunsetTime != other.mSunsetTime ||
                    mMoonriseTime != other.mMoonriseTime ||
                    mMoonsetTime != other.mMoonsetTime ||
                    !mMoonPhase.equals(other.mMoonPhase) ||
                    mMoonAge != other.mMoonAge) {
                    result = false;
                }
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherDataPoint#hashCode()
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Each step multiplies by 31 and adds the next field, in the same field order equals
        // compares.
        hash = 31 * hash + mDayCondition.hashCode();
        hash = 31 * hash + mDayIconDescription.hashCode();
        hash = 31 * hash + mDayShortDescription.hashCode();
        hash = 31 * hash + mDayLongDescription.hashCode();
        hash = 31 * hash + mNightCondition.hashCode();
        hash = 31 * hash + mNightIconDescription.hashCode();
        hash = 31 * hash + mNightShortDescription.hashCode();
        hash = 31 * hash + mNightLongDescription.hashCode();
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mLowTemperature);
        hash = 31 * hash + ObjectUtil.nullSafeHashCode(mHighTemperature);
        // Long.hashCode folds the high and low 32 bits with XOR. For example, 4294967297 (2^32 +
        // 1) hashes to 1 ^ 1 = 0.
        hash = 31 * hash + Long.valueOf(mSunriseTime).hashCode();
        hash = 31 * hash + Long.valueOf(mSunsetTime).hashCode();
        hash = 31 * hash + Long.valueOf(mMoonriseTime).hashCode();
        hash = 31 * hash + Long.valueOf(mMoonsetTime).hashCode();
        hash = 31 * hash + mMoonPhase.hashCode();
        hash = 31 * hash + Integer.valueOf(mMoonAge).hashCode();
        return hash;
    }

    /* (non-Javadoc)
     * @see com.amazon.weather.data.AbstractWeatherDataPoint#toString()
     */
    @Override
    public String toString() {
        StringBuilder tmp = new StringBuilder(super.toString());
        tmp.append(" day: {");
        tmp.append(String.format(" condition:%s", mDayCondition));
        tmp.append(String.format(" icon description:'%s'", mDayIconDescription));
        tmp.append(String.format(" short description:'%s'", mDayShortDescription));
        tmp.append(String.format(" long description:'%s'", mDayLongDescription));
        tmp.append(" } night: {");
        tmp.append(String.format(" condition:%s", mNightCondition));
        tmp.append(String.format(" icon description:'%s'", mNightIconDescription));
        tmp.append(String.format(" short description:'%s'", mNightShortDescription));
        tmp.append(String.format(" long description:'%s'", mNightLongDescription));
        tmp.append(" }");
        tmp.append(String.format(" low temperature:%s", ObjectUtil.nullSafeToString(mLowTemperature)));
        tmp.append(String.format(" high temperature:%s", ObjectUtil.nullSafeToString(mHighTemperature)));
        // An unset time prints as the epoch date rather than as null.
        tmp.append(String.format(" sunrise:%s", new Date(mSunriseTime)));
        tmp.append(String.format(" sunset:%s", new Date(mSunsetTime)));
        tmp.append(String.format(" moonrise:%s", new Date(mMoonriseTime)));
        tmp.append(String.format(" moonset:%s", new Date(mMoonsetTime)));
        tmp.append(String.format(" moon phase:%s", mMoonPhase));
        tmp.append(String.format(" moon age:%d", mMoonAge));
        return tmp.toString();
    }
}
