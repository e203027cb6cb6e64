/*
 * Stand-in for the device's metrics event: it keeps its counters and timers (in milliseconds).
 */
package com.amazon.client.metrics;

import java.util.HashMap;
import java.util.Map;

public class MetricEvent {
    private final String mProgram;
    private final String mSource;
    private final Map<String, Double> mCounters = new HashMap<String, Double>();
    private final Map<String, Long> mTimerStarts = new HashMap<String, Long>();
    private final Map<String, Long> mTimers = new HashMap<String, Long>();

    public MetricEvent(String program, String source) {
        mProgram = program;
        mSource = source;
    }

    public synchronized void addCounter(String name, double value) {
        Double current = mCounters.get(name);
        mCounters.put(name, (current == null ? 0 : current) + value);
    }

    public void incrementCounter(String name, double value) {
        addCounter(name, value);
    }

    public synchronized void startTimer(String name) {
        mTimerStarts.put(name, System.currentTimeMillis());
    }

    public synchronized void stopTimer(String name) {
        Long start = mTimerStarts.remove(name);
        if (start != null) {
            mTimers.put(name, System.currentTimeMillis() - start);
        }
    }

    public synchronized void removeTimer(String name) {
        mTimerStarts.remove(name);
        mTimers.remove(name);
    }

    @Override
    public synchronized String toString() {
        return mProgram + "/" + mSource + " counters:" + mCounters + " timers:" + mTimers;
    }
}
