package com.amazon.weather.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Descriptive information about a particular weather forecast location:
 * Location name and a reference id in the weather service's system for
 * retrieval of weather information.
 * <p>
 * Locations are built hierarchically (e.g. city within geographic region
 * within a country).
 * </p>
 *
 */
public final class WeatherLocationInfo implements Parcelable, Externalizable {

    /**
     * Logging tag for this class
     */
    private static final String TAG = WeatherLocationInfo.class.getSimpleName();

    /**
     * Empty string constant
     */
    private static final String EMPTY_STRING = "";

    /**
     * Default administrative area identifier
     */
    private static final String DEFAULT_ADMIN_AREA_ID = "";

    /**
     * Default country identifier
     */
    private static final String DEFAULT_COUNTRY_ID = "";

    /**
     * Serialization version for this class. Has to be incremented every time
     * after a change to the serialized form or meaning of this class.
     */
    private static final int EXTERNALIZABLE_VERSION = 2;

    /**
     * Serial version number used for constructing objects from persistent
     * storage. The value is fixed, since the container metaclass
     * <code>Externalizable</code> uses the version number field above to keep
     * track of changes to this class. This field is only useful in conjuction
     * with standard Java serialization and must be set to the same value in
     * every instance of this class to work around that mechanism.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Weather service provider
     */
    private WeatherProvider mProvider;

    /**
     * Reference name for the weather forecast service for this location
     */
    private String mLocationId;

    /**
     * Location name
     */
    private String mLocationName;

    /**
     * Name of the administrative area
     */
    private String mAdminArea;

    /**
     * Country name
     */
    private String mCountry;

    /**
     * Administrative area identifier
     */
    private String mAdminAreaId;

    /**
     * Country identifier
     */
    private String mCountryId;

    /**
     * Creator object required for creation of instances from a <code>Parcel
     * </code>
     */
    public static final Parcelable.Creator<WeatherLocationInfo> CREATOR
            = new Parcelable.Creator<WeatherLocationInfo>()
    {

        /**
         * Return a new instance of <code>WeatherLocationInfo</code>
         * with the exact same content as the object stored in the
         * supplied <code>Parcel</code> object.
         * @param source Parcel object to read data from
         * @return New instance read from the parcel
         */
        @Override
        public WeatherLocationInfo createFromParcel(Parcel source) {
            return new WeatherLocationInfo(source);
        }

        /**
         * Create a new empty array with the proper size.
         * @param size Size of the array
         * @return New array
         */
        @Override
        public WeatherLocationInfo[] newArray(int size) {
            return new WeatherLocationInfo[size];
        }
    };

    /**
     * Create weather location info for a location with given id.
     * @param provider Identifier of the weather provider to be used
     * @param locationId Location reference id (can not be null)
     * @param locationName Name of the location (can not be null or empty)
     * @param adminAreaId Administrative area identifier (can not be null)
     * @param adminAreaName Name of the administrative area (null means empty)
     * @param countryId Country identifier (can not be null)
     * @param countryName Country name (null means empty)
     */
    public WeatherLocationInfo(WeatherProvider provider,
                               String locationId,
                               String locationName,
                               String adminAreaId,
                               String adminAreaName,
                               String countryId,
                               String countryName) {
        // The provider is required: writeExternal stores its name, and hashCode dereferences it.
        if (provider == null) {
            throw new IllegalArgumentException(
                    "Weather provider can not be null.");
        }
        // The ids may be empty but never null. writeExternal passes them to writeUTF, and equals
        // and hashCode dereference them.
        if (locationId == null) {
            throw new IllegalArgumentException(
                    "Location's id can not be null.");
        }
        if (adminAreaId == null) {
            throw new IllegalArgumentException(
                    "Location's administrative area id can not be null.");
        }
        if (countryId == null) {
            throw new IllegalArgumentException(
                    "Location's country id can not be null.");
        }
        // The name must have at least one character; toString falls back to the name alone.
        if (TextUtils.isEmpty(locationName)) {
            throw new IllegalArgumentException(
                    "Location's name can not be empty or null.");
        }

        mProvider = provider;
        mLocationId = locationId;
        mLocationName = locationName;
        mAdminAreaId = adminAreaId;
        // A null or empty name is stored as an empty string, so toString, equals and writeExternal
        // never see null. An empty area or country only changes what toString prints.
        mAdminArea = (TextUtils.isEmpty(adminAreaName)) ? EMPTY_STRING
                                                    : adminAreaName;
        mCountryId = countryId;
        mCountry = (TextUtils.isEmpty(countryName)) ? EMPTY_STRING
                                                    : countryName;
    }

    /**
     * Initializes a newly created <code>WeatherLocationInfo</code> instance
     * from the supplied <code>Parcel</code> object.
     * @param parcel Parcel object to read data from
     */
    protected WeatherLocationInfo(Parcel parcel) {
        // Read revision number
        int version = parcel.readInt();

        // Read fields from parcel
        mProvider = (WeatherProvider)(parcel.readSerializable());
        // These reads follow the order of writeToParcel. The two ids come after the names, so a
        // version 1 parcel, which ends after the country, is still read correctly.
        mLocationId = parcel.readString();
        mLocationName = parcel.readString();
        mAdminArea = parcel.readString();
        mCountry = parcel.readString();
        // The ids exist from version 2 on. For version 1 they get empty defaults, so both fields
        // stay non-null.
        if (version >= 2) {
            mAdminAreaId = parcel.readString();
            mCountryId = parcel.readString();
        } else {
            // Default values for older revisions
            mAdminAreaId = DEFAULT_ADMIN_AREA_ID;
            mCountryId = DEFAULT_COUNTRY_ID;
        }
    }

    /**
     * Default constructor used only during reconstruction via the
     * <code>Externalizable</code> interface.
     */
    public WeatherLocationInfo() {
    }

    /**
     * Get the weather provider for the location.
     * @return Enumeration value from the <code>WeatherProvider</code>
     * enumeration
     */
    public WeatherProvider getProvider() {
        return mProvider;
    }

    /**
     * Get the provider-specific location reference id for the location.
     * @return Provider-specific location reference id for public usage
     */
    public String getProviderLocationId() {
        return mLocationId;
    }

    /**
     * Get location name
     * @return Location name
     */
    public String getName() {
        return mLocationName;
    }

    /**
     * Get the administrative area identifier
     * @return Administrative area identifier
     */
    public String getAdministrativeAreaId() {
        return mAdminAreaId;
    }

    /**
     * Get the name of the administrative area for this location
     * @return Administrative area name
     */
    public String getAdministrativeArea() {
        return mAdminArea;
    }

    /**
     * Get the country identifier
     * @return Country identifier
     */
    public String getCountryId() {
        return mCountryId;
    }

    /**
     * Get the name of the country for this location
     * @return Country name
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * Compare the supplied object to this object for equality. Objects of this
     * class compare equal in terms of the <code>equals()</code> operation if
     * both objects have the same provider, location reference id, name,
     * administrative area identifier, administrative area name, country
     * identifier and country name.
     *
     * @param object Object to compare
     * @return <code>true</code>, if this object and <code>object</code> are
     * equal, or <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = true;

        // Shortcut for identity
        if (object == this) {
            return true;
        }

        // Check for class
        if (!(object instanceof WeatherLocationInfo)) {
            return super.equals(object);
        }

        // Check the objects'  fields
        WeatherLocationInfo candidate = (WeatherLocationInfo)object;

        // Enum constants are singletons, so comparing identity is enough.
        equals = equals && (mProvider == candidate.mProvider);
        equals = equals && mLocationId.equals(candidate.mLocationId);
        equals = equals && mLocationName.equals(candidate.mLocationName);
        equals = equals && mAdminAreaId.equals(candidate.mAdminAreaId);
        equals = equals && mAdminArea.equals(candidate.mAdminArea);
        equals = equals && mCountryId.equals(candidate.mCountryId);
        equals = equals && mCountry.equals(candidate.mCountry);

        return equals;
    }

    /**
     * The <code>hashCode()</code> method for this class generates a hash code
     * from a combination of the hash code of the object's fields such that
     * calculated hash codes for equal objects will be equal as well.
     * @return Hash code of this object
     */
    @Override
    public int hashCode() {
        // The enum hashCode is identity-based and can differ between processes. The result holds
        // only within one run and must not be stored.
        int result = mProvider.hashCode();
        result = 31 * result + mLocationId.hashCode();
        result = 31 * result + mLocationName.hashCode();
        result = 31 * result + mAdminAreaId.hashCode();
        result = 31 * result + mAdminArea.hashCode();
        result = 31 * result + mCountryId.hashCode();
        result = 31 * result + mCountry.hashCode();

        return result;
    }

    /**
     * Return a string representaion of the location info represented by this
     * object, e.g. for usage in logging.
     * @return String representation of this object
     */
    @Override
    public String toString() {
        String extendedName;

        // The administrative area is printed only together with the country; an area without a
        // country falls through to the name-only case. Example: "Berlin (10178) in Berlin (BE),
        // Germany (DE)".
        if (!mCountry.isEmpty() && !mAdminArea.isEmpty()) {
            extendedName = String.format(
                    "%s (%s) in %s (%s), %s (%s)",
                    mLocationName,
                    mLocationId,
                    mAdminArea,
                    mAdminAreaId,
                    mCountry,
                    mCountryId);

        } else if (!mCountry.isEmpty()) {
            extendedName = String.format(
                    "%s (%s) in %s (%s)",
                    mLocationName,
                    mLocationId,
                    mCountry,
                    mCountryId);

        } else {
            extendedName = mLocationName;
        }

        return extendedName;
    }

    /**
     * Describe any special objects contained by this class instance that
     * require special handling when written to a parcel. Can be zero for most
     * objects.
     * @return Special object flags, which is 0 since this class doesn't
     * contain such objects
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialize all class fields into the supplied parcel.
     * @param dest Parcel object
     * @param flags Additional flags - see <code>Parcelable</code> class
     * @see android.os.Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /*
         * Write version number into the Parcel to support future compatibility
         * with format changes.
         */
        dest.writeInt(EXTERNALIZABLE_VERSION);

        // Java serialization stores enum constants by name. The two ids come last so the first
        // five fields keep the version 1 layout, and new fields belong at the end as well.
        dest.writeSerializable(mProvider);
        dest.writeString(mLocationId);
        dest.writeString(mLocationName);
        dest.writeString(mAdminArea);
        dest.writeString(mCountry);
        dest.writeString(mAdminAreaId);
        dest.writeString(mCountryId);
    }

    /**
     * Load object state from persistent storage.
     * <p>
     * The version number at the beginning of the serialized form allows
     * for future versions to add fields to their serialized form while stored
     * files from older versions can still be deserialized. New fields have to
     * be conditioned on the version number to prevent errors with older
     * versions but will then have their values reset for newly created
     * objects.
     * <ul>
     * <li>Version 1: Base version
     * <li>Version 2: Added mAdminAreaId and mCountryId
     * </ul>
     * </p>
     *
     * @param in Input stream (persistent storage)
     * @throws java.io.IOException Thrown if the serialized data could not be
     * read successfully due to format errors
     * @see java.io.IOException
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
                                                    ClassNotFoundException {
        int version = in.readInt();
        if (version < 1) {
            throw new IOException(String.format(
                    "Invalid version number %d for class %s.",
                    version,
                    getClass().getSimpleName()));
        }
        // A newer version is accepted and read as if it were version 2.
        if (version > EXTERNALIZABLE_VERSION) {
            Log.d(TAG,
                    String.format("Deserializing instance of %s from future " +
                                    "version number %d.",
                            getClass().getSimpleName(),
                            version));
        }

        // The provider is stored by its constant name. A name this enum no longer has maps to
        // UNKNOWN instead of failing the whole read.
        try {
            mProvider = WeatherProvider.valueOf(in.readUTF());
        } catch (IllegalArgumentException exception) {
            mProvider = WeatherProvider.UNKNOWN;
        }
        mLocationId = in.readUTF();
        mLocationName = in.readUTF();
        mAdminArea = in.readUTF();
        mCountry = in.readUTF();
        // Version 1 streams stop after the country. Reading ids from them would consume the bytes
        // of the next object.
        if (version >= 2) {
            mAdminAreaId = in.readUTF();
            mCountryId = in.readUTF();
        } else {
            mAdminAreaId = DEFAULT_ADMIN_AREA_ID;
            mCountryId = DEFAULT_COUNTRY_ID;
        }
    }

    /**
     * Save object state to persistent storage.
     *
     * @param out Output stream (persistent storage)
     * @throws java.io.IOException Thrown if the serialized form could not be
     * written to persistent storage
     * @see #readExternal(java.io.ObjectInput)
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // This always writes version 2: provider name, id, name, area, country, area id, country
        // id, the order readExternal expects.
        out.writeInt(EXTERNALIZABLE_VERSION);
        // writeUTF uses modified UTF-8 and throws UTFDataFormatException for any string longer
        // than 65535 encoded bytes. It also needs non-null values, which the public constructor
        // ensures.
        out.writeUTF(mProvider.name());
        out.writeUTF(mLocationId);
        out.writeUTF(mLocationName);
        out.writeUTF(mAdminArea);
        out.writeUTF(mCountry);
        out.writeUTF(mAdminAreaId);
        out.writeUTF(mCountryId);
    }
}
