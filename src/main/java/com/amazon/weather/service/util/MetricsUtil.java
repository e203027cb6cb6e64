package com.amazon.weather.service.util;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;

/**
 * Class: MetricsUtil. Wraps access to the Metrics system in its own utility class.
 */
public class MetricsUtil {

    /** Program name */
    private static final String PROGRAM_NAME = "WeatherClientService";

    /** Singleton instance */
    private static MetricsUtil sMetricsUtilSingleton = new MetricsUtil();

    /** Private constructor created for singleton purposes */
    private MetricsUtil(){}

    /**
     * Sets the single instance of this class to the supplied instance.
     * @param metricsUtil   New MetricsUtil object to use.
     */
    public static void setInstance(MetricsUtil metricsUtil){
        // Replaces the instance that getInstance returns for every caller; reset installs a fresh
        // default one.
        sMetricsUtilSingleton = metricsUtil;
    }

    /**
     * Calls the private constructor, to reset to a new instance.
     */
    public static void reset(){
        sMetricsUtilSingleton = new MetricsUtil();
    }

    /** Returns the singleton instance.
     * @return MetricsUtil
     */
    public static MetricsUtil getInstance() {
        return sMetricsUtilSingleton;
    }

    /**
     * Create a Metric.
     * @param aContext          The Android Context.
     * @param aSourceMethod     The name of the method creating the metric.
     * @return the Metric just created.
     */
    public MetricEvent createMetricEvent(Context aContext, String aSourceMethod){
        final MetricsFactory lMetricsFactory = getMetricsFactory(aContext);
        // The event is not recorded here; the caller records it through recordMetricEvent.
        return lMetricsFactory.createConcurrentMetricEvent(PROGRAM_NAME, aSourceMethod);
    }

    /**
     * Record a metric.
     * @param aContext       The Android Context.
     * @param aMetricEvent   The Metric to write
     */
    public void recordMetricEvent(Context aContext, MetricEvent aMetricEvent){
        final MetricsFactory lMetricsFactory = getMetricsFactory(aContext);
        lMetricsFactory.record(aMetricEvent);
    }

    /**
     * Creates a metric event, increments the specified counter and records the event.
     * @param aContext          The Android Context.
     * @param aSourceMethod     The name of the method calling the metric.
     * @param aCounterName      The name of the counter.
     */
    public void incrementCounterAndRecord(Context aContext, String aSourceMethod, String aCounterName) {
        final MetricsFactory lMetricsFactory = getMetricsFactory(aContext);
        // Unlike createMetricEvent above, this uses the factory's plain createMetricEvent; each
        // call records its own event with a single count of 1.0.
        final MetricEvent lMetricEvent = lMetricsFactory.createMetricEvent(PROGRAM_NAME, aSourceMethod);
        lMetricEvent.incrementCounter(aCounterName, 1.0);
        lMetricsFactory.record(lMetricEvent);
    }

    /**
     * Get MetricsFactory
     * @return a MetricsFactory instance from the System Services, or the default factory if none is available.
     */
    private MetricsFactory getMetricsFactory(Context aContext) {
        // The factory is looked up from the context on every call and never cached, so the system
        // service is used whenever it is present.
        MetricsFactory lMetricsFactory =  (MetricsFactory) aContext.getSystemService("com.amazon.client.metrics.api");
        if (null == lMetricsFactory) {
            // A null system service falls back to the AndroidMetricsFactoryImpl instance for this
            // context.
            lMetricsFactory = AndroidMetricsFactoryImpl.getInstance(aContext);
        }
        return lMetricsFactory;
    }
}
