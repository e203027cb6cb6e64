package com.amazon.weather.measurement;

import android.content.Context;

import java.util.Locale;

/**
 * Public enum that represents weather conditions.
 */
public enum Condition {

    /**Sunny: day */
    DAY_SUNNY,
    /**Mostly sunny: day */
    DAY_MOSTLY_SUNNY,
    /**Partly sunny: day */
    DAY_PARTLY_SUNNY,
    /**Intermittent clouds: day */
    DAY_INTERMITTENT_CLOUDS,
    /**Hazy sunshine: day */
    DAY_HAZY_SUNSHINE,
    /**Mostly cloudy: day */
    DAY_MOSTLY_CLOUDY,
    /**Cloudy */
    CLOUDY,
    /**Dreary (outdoor gray/gloom) / overcast */
    DREARY_OVERCAST,
    /**Fog */
    FOG,
    /**Showers */
    SHOWERS,
    /**Mostly cloudy with shower(s): day */
    DAY_MOSTLY_CLOUDY_WITH_SHOWERS,
    /**Partly sunny with shower(s): day */
    DAY_PARTLY_SUNNY_WITH_SHOWERS,
    /**Thunderstorms */
    THUNDERSTORMS,
    /**Mostly cloudy with thunderstorm(s): day */
    DAY_MOSTLY_CLOUDY_WITH_THUNDERSTORMS,
    /**Partly sunny with thunderstorm(s): day */
    DAY_PARTLY_SUNNY_WITH_THUNDERSTORMS,
    /**Rain */
    RAIN,
    /**Flurries */
    FLURRIES,
    /**Mostly cloudy with flurry (ies): day */
    DAY_MOSTLY_CLOUDY_WITH_FLURRIES,
    /**Partly sunny with flurry (ies): day */
    DAY_PARTLY_SUNNY_WITH_FLURRIES,
    /**Snow */
    SNOW,
    /**Mostly cloudy with snow: day */
    DAY_MOSTLY_CLOUDY_WITH_SNOW,
    /**Ice */
    ICE,
    /**Sleet */
    SLEET,
    /**Freezing rain */
    FREEZING_RAIN,
    /**Rain and snow mixed */
    RAIN_AND_SNOW,
    /**Hot */
    HOT,
    /**Cold */
    COLD,
    /**Windy */
    WINDY,
    /** Clear: night */
    NIGHT_CLEAR,
    /** Mostly clear: night */
    NIGHT_MOSTLY_CLEAR,
    /** Partly cloudy: night */
    NIGHT_PARTLY_CLOUDY,
    /** Intermittent clouds: night */
    NIGHT_INTERMITTENT_CLOUDS,
    /** Hazy moonlight: night */
    NIGHT_HAZY_MOONLIGHT,
    /** Mostly cloudy: night */
    NIGHT_MOSTLY_CLOUDY,
    /** Partly cloudy with shower(s): night */
    NIGHT_PARTLY_CLOUDY_WITH_SHOWERS,
    /** Mostly cloudy with shower(s): night */
    NIGHT_MOSTLY_CLOUDY_WITH_SHOWERS,
    /** Partly cloudy with thunderstorm(s): night */
    NIGHT_PARTLY_CLOUDY_WITH_THUNDERSTORMS,
    /** Mostly cloudy with thunderstorm(s): night */
    NIGHT_MOSTLY_CLOUDY_WITH_THUNDERSTORMS,
    /** Mostly cloudy with flurry (ies): night */
    NIGHT_MOSTLY_CLOUDY_WITH_FLURRIES,
    /** Mostly cloudy with snow: night */
    NIGHT_MOSTLY_CLOUDY_WITH_SNOW,
    /** Unknown */
    UNKNOWN;
    
    /**
     * Constants named with a DAY_ prefix. Every entry is also in DAY_CONDITIONS and none is in
     * NIGHT_CONDITIONS.
     */
    public static Condition DAY_ONLY_CONDITIONS[] = {DAY_SUNNY, DAY_MOSTLY_SUNNY, DAY_PARTLY_SUNNY, DAY_INTERMITTENT_CLOUDS, DAY_HAZY_SUNSHINE, DAY_MOSTLY_CLOUDY, DAY_MOSTLY_CLOUDY_WITH_SHOWERS, DAY_PARTLY_SUNNY_WITH_SHOWERS, DAY_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, DAY_PARTLY_SUNNY_WITH_THUNDERSTORMS, DAY_MOSTLY_CLOUDY_WITH_FLURRIES, DAY_PARTLY_SUNNY_WITH_FLURRIES, DAY_MOSTLY_CLOUDY_WITH_SNOW};
    /**
     * Holds the DAY_ constants plus the unprefixed ones from CLOUDY to WINDY, in declaration
     * order. The unprefixed constants are also in NIGHT_CONDITIONS, so one condition can belong to
     * both lists.
     */
    public static Condition DAY_CONDITIONS[] = {DAY_SUNNY, DAY_MOSTLY_SUNNY, DAY_PARTLY_SUNNY, DAY_INTERMITTENT_CLOUDS, DAY_HAZY_SUNSHINE, DAY_MOSTLY_CLOUDY, CLOUDY, DREARY_OVERCAST, FOG, SHOWERS, DAY_MOSTLY_CLOUDY_WITH_SHOWERS, DAY_PARTLY_SUNNY_WITH_SHOWERS, THUNDERSTORMS, DAY_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, DAY_PARTLY_SUNNY_WITH_THUNDERSTORMS, RAIN, FLURRIES, DAY_MOSTLY_CLOUDY_WITH_FLURRIES, DAY_PARTLY_SUNNY_WITH_FLURRIES, SNOW, DAY_MOSTLY_CLOUDY_WITH_SNOW, ICE, SLEET, FREEZING_RAIN, RAIN_AND_SNOW, HOT, COLD, WINDY};
    /**
     * Holds the unprefixed constants first, then every NIGHT_ constant. UNKNOWN is in none of
     * these arrays.
     */
    public static Condition NIGHT_CONDITIONS[] = {CLOUDY, DREARY_OVERCAST, FOG, SHOWERS, THUNDERSTORMS, RAIN, FLURRIES, SNOW, ICE, SLEET, FREEZING_RAIN, RAIN_AND_SNOW, HOT, COLD, WINDY, NIGHT_CLEAR, NIGHT_MOSTLY_CLEAR, NIGHT_PARTLY_CLOUDY, NIGHT_INTERMITTENT_CLOUDS, NIGHT_HAZY_MOONLIGHT, NIGHT_MOSTLY_CLOUDY, NIGHT_PARTLY_CLOUDY_WITH_SHOWERS, NIGHT_MOSTLY_CLOUDY_WITH_SHOWERS, NIGHT_PARTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_FLURRIES, NIGHT_MOSTLY_CLOUDY_WITH_SNOW};
    /**
     * Holds the same twelve constants as the tail of NIGHT_CONDITIONS, in the same order.
     */
    public static Condition NIGHT_ONLY_CONDITIONS[] = {NIGHT_CLEAR, NIGHT_MOSTLY_CLEAR, NIGHT_PARTLY_CLOUDY, NIGHT_INTERMITTENT_CLOUDS, NIGHT_HAZY_MOONLIGHT, NIGHT_MOSTLY_CLOUDY, NIGHT_PARTLY_CLOUDY_WITH_SHOWERS, NIGHT_MOSTLY_CLOUDY_WITH_SHOWERS, NIGHT_PARTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_FLURRIES, NIGHT_MOSTLY_CLOUDY_WITH_SNOW};
    /**
     * Besides clear-sky states this also holds HOT, COLD and WINDY. Together with
     * CLOUDY_CONDITIONS it covers every constant except UNKNOWN, and the two lists share no entry.
     */
    public static Condition CLEAR_CONDITIONS[] = {DAY_SUNNY, DAY_MOSTLY_SUNNY, DAY_HAZY_SUNSHINE, HOT, COLD, WINDY, NIGHT_CLEAR, NIGHT_MOSTLY_CLEAR};
    /**
     * Fog, overcast and all precipitation states count as cloudy here, so every entry of RAINY_,
     * SNOWY_ and STORMY_CONDITIONS is also in this list.
     */
    public static Condition CLOUDY_CONDITIONS[] = {DAY_PARTLY_SUNNY, DAY_INTERMITTENT_CLOUDS, DAY_MOSTLY_CLOUDY, CLOUDY, DREARY_OVERCAST, FOG, SHOWERS, DAY_MOSTLY_CLOUDY_WITH_SHOWERS, DAY_PARTLY_SUNNY_WITH_SHOWERS, THUNDERSTORMS, DAY_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, DAY_PARTLY_SUNNY_WITH_THUNDERSTORMS, RAIN, FLURRIES, DAY_MOSTLY_CLOUDY_WITH_FLURRIES, DAY_PARTLY_SUNNY_WITH_FLURRIES, SNOW, DAY_MOSTLY_CLOUDY_WITH_SNOW, ICE, SLEET, FREEZING_RAIN, RAIN_AND_SNOW, NIGHT_PARTLY_CLOUDY, NIGHT_INTERMITTENT_CLOUDS, NIGHT_HAZY_MOONLIGHT, NIGHT_MOSTLY_CLOUDY, NIGHT_PARTLY_CLOUDY_WITH_SHOWERS, NIGHT_MOSTLY_CLOUDY_WITH_SHOWERS, NIGHT_PARTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_FLURRIES, NIGHT_MOSTLY_CLOUDY_WITH_SNOW};
    /**
     * Thunderstorm states count as rainy, and FREEZING_RAIN and RAIN_AND_SNOW are also in
     * SNOWY_CONDITIONS, so a condition can match more than one of these lists.
     */
    public static Condition RAINY_CONDITIONS[] = {SHOWERS, DAY_MOSTLY_CLOUDY_WITH_SHOWERS, DAY_PARTLY_SUNNY_WITH_SHOWERS, THUNDERSTORMS, DAY_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, DAY_PARTLY_SUNNY_WITH_THUNDERSTORMS, RAIN, FREEZING_RAIN, RAIN_AND_SNOW, NIGHT_PARTLY_CLOUDY_WITH_SHOWERS, NIGHT_MOSTLY_CLOUDY_WITH_SHOWERS, NIGHT_PARTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_THUNDERSTORMS};
    public static Condition SNOWY_CONDITIONS[] = {FLURRIES, DAY_MOSTLY_CLOUDY_WITH_FLURRIES, DAY_PARTLY_SUNNY_WITH_FLURRIES, SNOW, DAY_MOSTLY_CLOUDY_WITH_SNOW, ICE, SLEET, FREEZING_RAIN, RAIN_AND_SNOW, NIGHT_MOSTLY_CLOUDY_WITH_FLURRIES, NIGHT_MOSTLY_CLOUDY_WITH_SNOW};
    /**
     * Every entry here is also in RAINY_CONDITIONS.
     */
    public static Condition STORMY_CONDITIONS[] = {THUNDERSTORMS, DAY_MOSTLY_CLOUDY_WITH_THUNDERSTORMS, DAY_PARTLY_SUNNY_WITH_THUNDERSTORMS, NIGHT_PARTLY_CLOUDY_WITH_THUNDERSTORMS, NIGHT_MOSTLY_CLOUDY_WITH_THUNDERSTORMS};
    
    /**
     * Returns the text description of the provided {@link Condition Condition}.
     * 
     * @param context The {@link Context Context}.
     * 
     * @return The text description of the provided {@link Condition Condition}.
     */
    public String getDescription(Context context) {
        String name = "condition_" + name().toLowerCase(Locale.ENGLISH);
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // Each constant therefore needs a string resource with that name. getIdentifier returns 0
        // when none exists, and getString(0) then throws Resources.NotFoundException.
        return context.getString(id);
    }
    
}
