/*
 * Writes debug messages under one tag, and only while the package-wide debugMode flag is true.
 */
package com.calrania.connectivity;

import android.util.Log;

public class Logger {
    private static final String TAG = "ConnectivityBridge";

    static boolean debugMode = false;

    static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
