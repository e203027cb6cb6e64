/*
 * Declares Jackson binding targets for AccuWeather location, current-condition, hourly and daily
 * JSON, plus two lookup tables that turn numeric codes in that JSON into Condition and Units
 * values; for example, a weatherIcon of 7 looks up Condition.CLOUDY. Because everything is nested
 * in an interface, both tables are implicitly public static final and every nested class is
 * implicitly public and static, so each pojo has a public no-argument constructor that validate()
 * can call by reflection. After Jackson fills a top-level pojo, calling validate() on it walks the
 * object graph and fills null String and pojo fields, so readers can chain field accesses without
 * null checks; array fields are the exception.
 */
package com.amazon.weather.service.business.parser;

import org.codehaus.jackson.annotate.JsonProperty;
import com.amazon.weather.measurement.Condition;
import com.amazon.weather.measurement.Units;

import java.lang.reflect.Field;

/**
 * Describes the various pojos (data transfer objects) that are necessary for parsing
 * raw location, current conditions, hourly forecast, and daily forecast AccuWeather JSON
 * with the Jackson library.
 * <p>
 * Null pointer exceptions are to be avoided, so we use reflection to find all
 * Pojo fields that are null and replace them with an instance. Therefore
 * you will be handling default values in 3 scenarios:<br>
 * <br>
 * 1) The raw AccuWeather data has a null value for an attribute.<br>
 * 2) The raw AccuWeather data does not contain an attribute (absent).<br>
 * 3) The raw AccuWeather data was unable to be deserialized into the Java
 *    classes for the provided structure.<br>
 */
public interface AccuWeatherParserPojos {

    // Indexed by the AccuWeather weather icon number
    Condition[] ACCUWEATHER_ICON_CONDITION_MAP = {
        Condition.UNKNOWN,                                          // 0  = empty slot
        Condition.DAY_SUNNY,                                        // 1
        Condition.DAY_MOSTLY_SUNNY,                                 // 2
        Condition.DAY_PARTLY_SUNNY,                                 // 3
        Condition.DAY_INTERMITTENT_CLOUDS,                          // 4
        Condition.DAY_HAZY_SUNSHINE,                                // 5
        Condition.DAY_MOSTLY_CLOUDY,                                // 6
        Condition.CLOUDY,                                           // 7
        Condition.DREARY_OVERCAST,                                  // 8
        Condition.UNKNOWN,                                          // 9  = empty slot
        Condition.UNKNOWN,                                          // 10 = empty slot
        Condition.FOG,                                              // 11
        Condition.SHOWERS,                                          // 12
        Condition.DAY_MOSTLY_CLOUDY_WITH_SHOWERS,                   // 13
        Condition.DAY_PARTLY_SUNNY_WITH_SHOWERS,                    // 14
        Condition.THUNDERSTORMS,                                    // 15
        Condition.DAY_MOSTLY_CLOUDY_WITH_THUNDERSTORMS,             // 16
        Condition.DAY_PARTLY_SUNNY_WITH_THUNDERSTORMS,              // 17
        Condition.RAIN,                                             // 18
        Condition.FLURRIES,                                         // 19
        Condition.DAY_MOSTLY_CLOUDY_WITH_FLURRIES,                  // 20
        Condition.DAY_PARTLY_SUNNY_WITH_FLURRIES,                   // 21
        Condition.SNOW,                                             // 22
        Condition.DAY_MOSTLY_CLOUDY_WITH_SNOW,                      // 23
        Condition.ICE,                                              // 24
        Condition.SLEET,                                            // 25
        Condition.FREEZING_RAIN,                                    // 26
        Condition.UNKNOWN,                                          // 27 = empty slot
        Condition.UNKNOWN,                                          // 28 = empty slot
        Condition.RAIN_AND_SNOW,                                    // 29
        Condition.HOT,                                              // 30
        Condition.COLD,                                             // 31
        Condition.WINDY,                                            // 32
        Condition.NIGHT_CLEAR,                                      // 33
        Condition.NIGHT_MOSTLY_CLEAR,                               // 34
        Condition.NIGHT_PARTLY_CLOUDY,                              // 35
        Condition.NIGHT_INTERMITTENT_CLOUDS,                        // 36
        Condition.NIGHT_HAZY_MOONLIGHT,                             // 37
        Condition.NIGHT_MOSTLY_CLOUDY,                              // 38
        Condition.NIGHT_PARTLY_CLOUDY_WITH_SHOWERS,                 // 39
        Condition.NIGHT_MOSTLY_CLOUDY_WITH_SHOWERS,                 // 40
        Condition.NIGHT_PARTLY_CLOUDY_WITH_THUNDERSTORMS,           // 41
        Condition.NIGHT_MOSTLY_CLOUDY_WITH_THUNDERSTORMS,           // 42
        Condition.NIGHT_MOSTLY_CLOUDY_WITH_FLURRIES,                // 43
        Condition.NIGHT_MOSTLY_CLOUDY_WITH_SNOW,                    // 44
    };

    /**
     * Indexed by ValuePojo.unitType, so unitType 17 resolves to CELSIUS and 9 to MILES_PER_HOUR.
     * Position is the key, so the entries must keep this order; valid indices run from 0 to 22,
     * and a code outside that range throws ArrayIndexOutOfBoundsException on lookup.
     */
    Units[] ACCUWEATHER_UNIT_TYPE_UNITS_MAP = {
            Units.FOOT,                         // 0
            Units.INCH,                         // 1
            Units.MILE,                         // 2
            Units.MILLIMETER,                   // 3
            Units.CENTIMETER,                   // 4
            Units.METER,                        // 5
            Units.KILOMETER,                    // 6
            Units.KILOMETERS_PER_HOUR,          // 7
            Units.KNOTS,                        // 8
            Units.MILES_PER_HOUR,               // 9
            Units.METERS_PER_SECOND,            // 10
            Units.HECTO_PASCAL,                 // 11
            Units.INCHES_OF_MERCURY,            // 12
            Units.KILO_PASCAL,                  // 13
            Units.MILLIBAR,                     // 14
            Units.MILLIMETERS_OF_MERCURY,       // 15
            Units.POUNDS_PER_SQUARE_INCH,       // 16
            Units.CELSIUS,                      // 17
            Units.FAHRENHEIT,                   // 18
            Units.KELVIN,                       // 19

            // catch-all units matching data types:
            Units.PERCENT,                      // 20
            Units.FLOAT,                        // 21
            Units.INTEGER,                      // 22
    };

    /**
     * Base for every pojo here; subclasses add only fields and inherit validate(). It declares no
     * fields of its own, so the field scan in validate() sees only the concrete subclass's fields.
     */
    abstract class NonNullPojo {
        /**
         * Validates all fields for null and uses reflection to handle each of
         * the following cases:
         * <br>
         * 1) The field is null - instantiate it with its default constructor
         * 2) The field is a primitive - nothing to do
         * 3) The field is an object extending NonNullPojo - call recursively.
         */
        public void validate() {
            // getDeclaredFields() returns only fields declared on the runtime class, not inherited
            // ones. This covers every field because each pojo extends NonNullPojo directly; a pojo
            // extending another pojo would have its parent's fields skipped.
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                // A reflection failure on one field, such as an array type with no public
                // constructor, is swallowed so the remaining fields are still processed; the
                // failing field keeps whatever value it had.
                try {
                    Class<?> objectClass = field.getType();
                    // Primitive fields come back boxed and so are never null; an int such as rank
                    // reads as Integer 0 and passes both checks untouched.
                    Object object = field.get(this);
                    if (object == null) {
                        // A null String becomes "" and a null pojo becomes an empty instance,
                        // which is validated below like a present one. Array fields have no
                        // constructor, so they stay null, and array elements are never validated.
                        object = objectClass.getConstructor().newInstance();
                        field.set(this, object);
                    }
                    // Runs for pojos that were just created and for ones Jackson supplied, so a
                    // present but partial object also gets its missing children filled. Recursion
                    // ends because no pojo type contains itself, directly or through its fields.
                    if (object instanceof NonNullPojo) {
                        ((NonNullPojo) object).validate();
                    }
                } catch (Exception e) {
                    // ignore and continue!
                }
            }
        }
    }

    /**
     * One measurement: value is the number, unitType indexes ACCUWEATHER_UNIT_TYPE_UNITS_MAP and
     * unit is the text label. When the object is absent, validate() yields value 0.0 and unitType
     * 0, which the table maps to FOOT, so an absent unit code cannot be told apart from a real
     * code 0.
     */
    class ValuePojo extends NonNullPojo {
        String unit;
        int unitType;
        double value;
    }

    class DirectionPojo extends NonNullPojo {
        double degrees;
        String english;
        String localized;
    }

    class LocationInfoCountryPojo extends NonNullPojo {
        String englishName;
        /**
         * Binds the field to the JSON key "ID" exactly, rather than to a name derived from the
         * field; the same annotation recurs on the other id, countryId and UV index fields.
         */
        @JsonProperty("ID")
        String id;
        String localizedName;
    }

    class LocationInfoAdministrativeAreaPojo extends NonNullPojo {
        String englishName;
        @JsonProperty("ID")
        String id;
        String localizedName;
    }

    /**
     * Lighter location record whose country and administrative area use their own three-field
     * pojos instead of the LocationCountryPojo and LocationAdminAreaPojo that LocationPojo uses.
     */
    class LocationInfoPojo extends NonNullPojo {
        LocationInfoAdministrativeAreaPojo administrativeArea;
        LocationInfoCountryPojo country;
        String englishName;
        String key;
        String localizedName;
        int rank;
        String type;
        int version;
    }

    class LocationRegionPojo extends NonNullPojo {
        String englishName;
        @JsonProperty("ID")
        String id;
        String localizedName;
    }

    class LocationCountryPojo extends NonNullPojo {
        String englishName;
        @JsonProperty("ID")
        String id;
        String localizedName;
    }

    class LocationAdminAreaPojo extends NonNullPojo {
        @JsonProperty("CountryID")
        String countryId;
        String englishName;
        String englishType;
        @JsonProperty("ID")
        String id;
        int level;
        String localizedName;
        String localizedType;
    }

    class LocationTimeZonePojo extends NonNullPojo {
        String code;
        int gmtOffset;
        /**
         * An absent flag reads as false, the same as an explicit false.
         */
        boolean isDaylightSaving;
        String name;
        String nextOffsetChange;
    }

    class LocationGeoPositionPojo extends NonNullPojo {
        /**
         * Elevation is nested one level deeper; validate() recurses into it whether or not it was
         * present in the JSON.
         */
        LocationElevationPojo elevation;
        /**
         * Absent coordinates read as 0.0, so a missing position cannot be told apart from latitude
         * 0, longitude 0.
         */
        double latitude;
        double longitude;
    }

    class LocationElevationPojo extends NonNullPojo {
        ValuePojo imperial;
        ValuePojo metric;
    }

    class LocationSupplementalAdminAreaPojo extends NonNullPojo {
        String englishName;
        int level;
        String localizedName;
    }

    /**
     * Full location record; after validate(), reading geoPosition.elevation.metric.value gives 0.0
     * rather than throwing when elevation is missing, because each level down that chain is
     * created.
     */
    class LocationPojo extends NonNullPojo {
        LocationAdminAreaPojo administrativeArea;
        LocationCountryPojo country;
        String englishName;
        LocationGeoPositionPojo geoPosition;
        boolean isAlias;
        String key;
        String localizedName;
        String primaryPostalCode;
        int rank;
        LocationRegionPojo region;
        LocationSupplementalAdminAreaPojo supplementalAdministrativeArea;
        LocationTimeZonePojo timeZone;
        String type;
        int version;
    }

    /**
     * Holds the same measurement in two unit systems; current conditions use this pair, while
     * hourly and daily forecasts carry a single ValuePojo per measurement.
     */
    class MetricImperialValuePojo extends NonNullPojo {
        ValuePojo imperial;
        ValuePojo metric;
    }

    /**
     * Wind for current conditions: one direction serves both unit systems, and only the speed is
     * split into imperial and metric.
     */
    class MetricImperialWindPojo extends NonNullPojo {
        DirectionPojo direction;
        MetricImperialValuePojo speed;
    }

    /**
     * A gust carries a speed but no direction.
     */
    class MetricImperialWindGustPojo extends NonNullPojo {
        MetricImperialValuePojo speed;
    }

    class PressureTendencyPojo extends NonNullPojo {
        String code;
        String localizedText;
    }

    /**
     * After validate(), absent object fields such as temperature exist down to their imperial
     * and metric values. Absent numbers read as 0.
     */
    class CurrentConditionsPojo extends NonNullPojo {
        MetricImperialValuePojo apparentTemperature;
        MetricImperialValuePojo ceiling;
        int cloudCover;
        MetricImperialValuePojo dewPoint;
        long epochTime;
        boolean isDayTime;
        String link;
        String localObservationDateTime;
        String mobileLink;
        String obstructionsToVisibility;
        MetricImperialValuePojo past24HourTemperatureDeparture;
        MetricImperialValuePojo precip1hr;
        MetricImperialValuePojo pressure;
        PressureTendencyPojo pressureTendency;
        MetricImperialValuePojo realFeelTemperature;
        MetricImperialValuePojo realFeelTemperatureShade;
        /**
         * Declared double here but int in HourlyForecastPojo, so each source must be read with its
         * own type.
         */
        double relativeHumidity;
        MetricImperialValuePojo temperature;
        MetricImperialValuePojo windChillTemperature;
        @JsonProperty("UVIndex")
        int uvIndex;
        MetricImperialValuePojo visibility;
        /**
         * Index into ACCUWEATHER_ICON_CONDITION_MAP; an absent icon reads as 0, which maps to
         * Condition.UNKNOWN.
         */
        int weatherIcon;
        String weatherText;
        MetricImperialWindPojo wind;
        MetricImperialWindGustPojo windGust;
    }

    /**
     * One forecast hour. Each measurement is a single ValuePojo, and wind reuses WindPojo as
     * DayNightPojo does.
     */
    class HourlyForecastPojo extends NonNullPojo {
        ValuePojo ceiling;
        int cloudCover;
        String dateTime;
        ValuePojo dewPoint;
        long epochDateTime;
        ValuePojo ice;
        int iceProbability;
        String iconPhrase;
        String link;
        String mobileLink;
        int precipitationProbability;
        ValuePojo rain;
        int rainProbability;
        ValuePojo realFeelTemperature;
        int relativeHumidity;
        ValuePojo snow;
        int snowProbability;
        ValuePojo temperature;
        ValuePojo totalLiquid;
        @JsonProperty("UVIndex")
        int uvIndex;
        @JsonProperty("UVIndexText")
        String uvIndexText;
        ValuePojo visibility;
        /**
         * Uses the same index as CurrentConditionsPojo.weatherIcon; an absent icon reads as 0,
         * which maps to UNKNOWN.
         */
        int weatherIcon;
        ValuePojo wetBulbTemperature;
        WindPojo wind;
        ValuePojo windGust;
    }

    class HeadlinePojo extends NonNullPojo {
        String effectiveDate;
        long effectiveEpochDate;
        int severity;
        String text;
    }

    class WindPojo extends NonNullPojo {
        DirectionPojo direction;
        ValuePojo speed;
    }

    /**
     * One forecast day, split into day and night halves. airQuality is an array, so validate()
     * leaves it null when absent and never validates its elements; readers must check it for null.
     */
    class DailyForecastPojo extends NonNullPojo {
        String date;
        long epochDate;
        SunPojo sun;
        MoonPojo moon;
        MinMaxValuePojo temperature;
        MinMaxValuePojo realFeelTemperature;
        MinMaxValuePojo realFeelTemperatureShade;
        double hoursOfSun;
        DayNightPojo day;
        DayNightPojo night;
        String mobileLink;
        String link;
        QualityPojo[] airQuality;
    }

    class DailyForecastContainerPojo extends NonNullPojo {
        /**
         * validate() leaves this array null when it is absent and does not validate the
         * DailyForecastPojo elements inside it, so each element needs its own validate() call
         * before fields can be read without null checks.
         */
        DailyForecastPojo[] dailyForecasts;
        HeadlinePojo headline;
    }

    /**
     * Range for one day; validate() fills in both ends, so an absent maximum reads as value 0.0
     * with unitType 0.
     */
    class MinMaxValuePojo extends NonNullPojo {
        ValuePojo minimum;
        ValuePojo maximum;
    }

    class SunPojo extends NonNullPojo {
        long epochRise;
        long epochSet;
        String rise;
        String set;
    }

    class MoonPojo extends NonNullPojo {
        int age;
        long epochRise;
        long epochSet;
        String phase;
        String rise;
        String set;
    }

    /**
     * Probabilities and cloud cover are doubles here, while the hourly equivalents are ints. icon
     * indexes ACCUWEATHER_ICON_CONDITION_MAP in the same way as weatherIcon.
     */
    class DayNightPojo extends NonNullPojo {
        double cloudCover;
        double hoursOfPrecipitation;
        double hoursOfRain;
        ValuePojo ice;
        double iceProbability;
        int icon;
        String iconPhrase;
        String longPhrase;
        double precipitationProbability;
        ValuePojo rain;
        double rainProbability;
        String shortPhrase;
        ValuePojo snow;
        double snowProbability;
        double thunderstormProbability;
        ValuePojo totalLiquid;
        WindPojo wind;
        /**
         * The gust is a WindPojo here, so it has a direction, while HourlyForecastPojo holds its
         * gust as a plain ValuePojo.
         */
        WindPojo windGust;
    }

    /**
     * Element type of DailyForecastPojo.airQuality. As an array element it is never reached by a
     * parent's validate(), so its String fields stay null when absent unless validate() is called
     * on the element itself.
     */
    class QualityPojo extends NonNullPojo {
        String category;
        int categoryValue;
        String name;
        String type;
        double value;
    }
}
