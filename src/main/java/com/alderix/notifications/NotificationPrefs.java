/*
 * Persists the ids of scheduled alarms so they can be cancelled later. The ids are stored as one
 * comma-separated string under "saved_ids" in the private preferences file "notif_plugin". Each
 * change reads the whole list, edits it in memory and writes the whole list back with commit.
 * getSavedAlarmIds parses the string and saveAlarmIds joins it. saveAlarmId skips ids that are
 * already stored, and clearSavedAlarmId skips ids that are not stored.
 */
package com.alderix.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class NotificationPrefs {

    private static final String TAG = "NotifPrefs";

    private static final String PREFS_CONTAINER = "notif_plugin";
    private static final String PREFS_KEY = "saved_ids";

    static SharedPreferences getPreferences() {
        // Needs a current Unity activity. The application context is used so the preferences do
        // not depend on that activity staying alive.
        Activity activity = UnityPlayer.currentActivity;
        return activity.getApplicationContext().getSharedPreferences(PREFS_CONTAINER, Context.MODE_PRIVATE);
    }

    public static void clearSavedAlarmIds() {
        if (logsEnabled) {
            Log.i(TAG, "Clearing all saved ids");
        }
        SharedPreferences p = getPreferences();
        Editor editor = p.edit();
        editor.remove(PREFS_KEY);
        // commit writes synchronously before returning. Its success result is not checked.
        editor.commit();
    }

    public static void clearSavedAlarmId(int alarm_id) {
        if (logsEnabled) {
            Log.i(TAG, "Trying to remove alarm: " + alarm_id);
        }

        List<Integer> currentIds = getSavedAlarmIds();
        if (!currentIds.contains(alarm_id)) {
            if (logsEnabled) {
                Log.i(TAG, "Trying to remove non-existing alarm: " + alarm_id);
            }
            return;
        }

        // The cast selects remove(Object), so the value is removed rather than an index. With [5,
        // 0], removing id 0 as an index would drop 5 instead.
        currentIds.remove((Object)alarm_id);
        saveAlarmIds(currentIds);
    }

    static List<Integer> getSavedAlarmIds() {
        SharedPreferences p = getPreferences();
        String savedString = p.getString(PREFS_KEY, null);
        List<Integer> ids;

        // A null or empty string gives an empty list. Any item that is not an integer makes
        // parseInt throw NumberFormatException to the caller.
        if (savedString != null && !savedString.isEmpty()) {
            String[] items = savedString.split(",");
            ids = new ArrayList<>(items.length);
            for (int i = 0; i < items.length; i++) {
                ids.add(Integer.parseInt(items[i]));
            }
        } else {
            ids = new ArrayList<>();
        }

        return ids;
    }

    public static void saveAlarmId(int alarm_id) {
        List<Integer> currentIds = getSavedAlarmIds();
        if (currentIds.contains(alarm_id)) {
            return;
        }

        currentIds.add(alarm_id);
        saveAlarmIds(currentIds);
    }

    static void saveAlarmIds(List<Integer> ids) {
        SharedPreferences p = getPreferences();
        Editor editor = p.edit();
        String toSave = strJoin(ids, ",");
        if (logsEnabled) {
            Log.i(TAG, "Saving ids: " + toSave);
        }
        editor.putString(PREFS_KEY, toSave);
        editor.commit();
    }

    /**
     * Example: [3, 7, 12] becomes "3,7,12". An empty list becomes "", which getSavedAlarmIds reads
     * back as an empty list.
     */
    static String strJoin(List<Integer> items, String separator) {
        StringBuilder joined = new StringBuilder(items.size());
        for (int i = 0, il = items.size(); i < il; i++) {
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(items.get(i));
        }
        return joined.toString();
    }

    public static boolean logsEnabled = false;

}
