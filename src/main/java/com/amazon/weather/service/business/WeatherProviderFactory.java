package com.amazon.weather.service.business;

import android.content.Context;
import android.util.Log;

import com.amazon.weather.service.R;
import com.amazon.weather.service.business.parser.WeatherParser;
import com.amazon.weather.service.business.requester.WeatherRequester;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that maps a provider name to its parser and requester classes, as listed in
 * string-array resources, and builds them by reflection. Every listed class needs a public
 * constructor that takes only a Context.
 */
public class WeatherProviderFactory {

    private static final String TAG = WeatherProviderFactory.class.getSimpleName();

    /**
     * Each resource entry is "providerName,fully.qualified.ClassName". For example
     * "x,com.amazon.weather.service.business.parser.MockWeatherParser" splits into 2 parts. Parts
     * are not trimmed, so a space after the comma makes class lookup fail.
     */
    private static final String DELIM = ",";

    private static final int NAME_INDEX  = 0;
    private static final int CLASS_INDEX = 1;
    private static final int NUM_ENTRIES = 2;

    private static WeatherProviderFactory sInstance = new WeatherProviderFactory();

    private WeatherProviderFactory() {}

    /**
     * Replaces the shared instance that getInstance returns. It is package-private, so only code
     * in this package can swap it. reset() puts back a fresh factory.
     */
    static void setInstance(WeatherProviderFactory weatherProviderFactory) {
        sInstance = weatherProviderFactory;
    }

    static void reset() {
        sInstance = new WeatherProviderFactory();
    }

    /**
     * Gets the instance of this singleton.
     *
     * @return The instance.
     */
    public static WeatherProviderFactory getInstance() {
        return sInstance;
    }

    /**
     * @param context context of the application
     * @param weatherProviderName name of the provider that is going to own the parser
     * @return a WeatherParser instance for this weather provider
     */
    public WeatherParser createWeatherParser(Context context, String weatherProviderName) {
        // The mapping is rebuilt from resources on every call; nothing is cached between calls.
        Map<String, Class<? extends WeatherParser>> parserMappings = generateParserMapping(context);
        // An unknown provider name gives a null type. The getConstructor call below then throws
        // NullPointerException, which ends up as the IllegalStateException.
        Class<? extends WeatherParser> parserType = parserMappings.get(weatherProviderName);

        try {
            // A class without a public (Context) constructor throws NoSuchMethodException here,
            // which is rethrown as IllegalStateException.
            Constructor<? extends WeatherParser> constructor = parserType.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception exception) {
            Log.e(TAG, "Can't create the weather parser " + parserType);
            throw new IllegalStateException("Unable to create WeatherParser object.", exception);
        }
    }

    /**
     * @param context context of the application
     * @param weatherProviderName name of the provider that is going to own the requester
     * @return a WeatherRequester instance for this weather provider
     */
    public WeatherRequester createWeatherRequester(Context context, String weatherProviderName) {
        Map<String, Class<? extends WeatherRequester>> requesterMappings = generateRequesterMapping(context);
        Class<? extends WeatherRequester> requesterType = requesterMappings.get(weatherProviderName);

        try {
            Constructor<? extends WeatherRequester> constructor = requesterType.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception exception) {
            Log.e(TAG, "Can't create the weather requester " + requesterType, exception);
            throw new IllegalStateException("Unable to create WeatherRequester object.", exception);
        }
    }

    /**
     * @param context application context
     * @return A Map of weather parsers with the name of the parser/provider as the key and the class file of the
     *          parser as the value
     */
    private Map<String, Class<? extends WeatherParser>> generateParserMapping(Context context) {
        String[] parsers = context.getResources().getStringArray(
                R.array.weather_parser_mapping);
        Map<String, Class<? extends WeatherParser>> parserMappings = new HashMap<>();

        for (String mapping : parsers) {
            // Entries that do not split into exactly two parts are dropped without logging. With a
            // duplicate name, the later entry wins.
            String[] currentEntry = mapping.split(DELIM);
            try {
                if (currentEntry.length == NUM_ENTRIES) {
                    // The cast is unchecked: nothing here verifies that the listed class
                    // implements WeatherParser.
                    parserMappings.put(currentEntry[NAME_INDEX],
                            (Class<? extends WeatherParser>) Class.forName(currentEntry[CLASS_INDEX]));
                }
            } catch (ClassNotFoundException cnfe) {
                // A missing class only drops this entry; the remaining entries still load.
                Log.e(TAG, "Could not find parser "+ currentEntry[CLASS_INDEX] + ", we're going to skip it and" +
                        " keep going ", cnfe);
            }
        }
        return parserMappings;
    }

    /**
     * @param context application context
     * @return A Map of weather requesters with the name of the requester/provider as the key and the class file of the
     *          requester as the value
     */
    private Map<String, Class<? extends WeatherRequester>> generateRequesterMapping(Context context) {
        String[] requesters = context.getResources().getStringArray(
                R.array.weather_requester_mapping);
        Map<String, Class<? extends WeatherRequester>> requesterMappings = new HashMap<>();

        for (String mapping : requesters) {
            String[] currentEntry = mapping.split(DELIM);
            try {
                if (currentEntry.length == NUM_ENTRIES) {
                    // The cast is unchecked: nothing here verifies that the listed class
                    // implements WeatherRequester.
                    requesterMappings.put(currentEntry[NAME_INDEX],
                            (Class<? extends WeatherRequester>) Class.forName(currentEntry[CLASS_INDEX]));
                }
            } catch (ClassNotFoundException cnfe) {
                Log.e(TAG, "Could not find requester" + currentEntry[CLASS_INDEX] + ", we're going to skip it and" +
                        " keep going", cnfe);
            }
        }
        return requesterMappings;
    }
}
