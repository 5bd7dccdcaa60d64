/*
 * Keeps named Firebase Performance traces in one static table shared by every caller, so the
 * start, attribute and stop calls find the same trace by name. Calls for a name must go start,
 * then attributes, then stop; calls out of that order only write a debug log.
 */
package com.alderix.firebaseperformance;

import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Hashtable;

public class FirebasePerformancePlugin {
    static final String LogTag = "FirebasePlugin";

    static Hashtable<String, Trace> traces = new Hashtable<String, Trace>();

    public static void firebaseStartNewTrace(String name){
        Trace trace = traces.get(name);
        // A name already in the table keeps its running trace; no second one is made.
        if(trace == null) {
            trace = FirebasePerformance.getInstance()
                    .newTrace(name);
            if (trace != null) {
                traces.put(name, trace);
                trace.start();
                Log.d(LogTag, "Task " + name + " created successfully");
            } else {
                Log.d(LogTag, "Task " + name + " wasnt created properly");
            }
        } else {
            Log.d(LogTag, "Task " + name + " already exists");
        }
    }

    static void firebaseAddTraceAttr(String name, String key,String value) {
        Trace trace = traces.get(name);
        if(trace != null) {
            trace.putAttribute(key, value);
        } else {
            Log.d(LogTag, "No started trace by name: " + name);
        }
    }

    static void firebaseStopTrace(String traceName) {
        Trace trace = traces.get(traceName);
        if(trace != null) {
            trace.stop();
            // Dropping the entry after stop lets a later start with the same name create a fresh
            // trace.
            traces.remove(traceName);
        } else {
            Log.d(LogTag, "No started trace by name: " + traceName);
        }
    }


}
