// Stand-in for a Firebase Performance trace: it times start to stop and keeps its attributes;
// stop logs the name, the duration and the attributes.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private long startNanos;

    public Trace(String name) {
        this.name = name;
    }

    /**
     * A second start resets the clock here; Firebase ignores it.
     */
    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        long durationMs = (System.nanoTime() - startNanos) / 1000000;
        Log.i("FirebasePerformance", "trace " + name + " " + durationMs + " ms " + attributes);
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }
}
