// Stand-in for Firebase Performance Monitoring (firebase-perf 16.x, not served): a trace times itself from
// start() to stop() and logs its duration, attributes and metrics with android.util.Log.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes and metrics are kept without the real limits on their names, values and count, and a
 * stopped trace is only written to Logcat, never sent.
 */
public class Trace {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private long startTime = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startTime < 0 || stopped) {
            return;
        }
        stopped = true;
        long duration = SystemClock.elapsedRealtime() - startTime;
        Log.i("FirebasePerformance", "trace '" + name + "' " + duration + " ms, attributes " + attributes + ", metrics " + metrics);
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }


    public void incrementMetric(String metricName, long incrementBy) {
        Long current = metrics.get(metricName);
        metrics.put(metricName, (current == null ? 0L : current) + incrementBy);
    }
}
