/*
 * Bridges static calls from Unity to one NotificationScheduler. _init runs once: it records the
 * current Unity activity, copies the log flag into three classes, and posts creation of the
 * scheduler to the UI thread. Every other bridge method posts its work to that same UI thread and
 * forwards it to the scheduler. _init must therefore be called first, because unityActivity is
 * null until it runs.
 */
package com.alderix.notifications;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NotificationUnityPlugin extends UnityPlayerActivity {

    final static String version = "2.0.0";

    /**
     * Starts at -1 and is only read here, through _getCurrNum.
     */
    public static int currNum = -1;

    static Activity unityActivity;
    static NotificationScheduler schedulerInstance;
    /**
     * Guards _init, so a second call neither resets the log flags nor builds a second scheduler.
     */
    static boolean initialized = false;

    public NotificationUnityPlugin() { }

    public static void _init( boolean logsEnabled) {
        if (initialized)
            return;

        initialized = true;

        _setLogs(logsEnabled);

        unityActivity = UnityPlayer.currentActivity;

        // The scheduler is built inside this runnable, so it stays null until the runnable
        // executes. Bridge calls posted later from the same thread are queued behind it and find
        // the scheduler already built.
        unityActivity.runOnUiThread( new Runnable() {
            public void run() {
                schedulerInstance = new NotificationScheduler();
                schedulerInstance.init();
            }
        });
    }

    public static void _clearAll(boolean clearExistingNotification){

        unityActivity.runOnUiThread( new Runnable() {
            public void run() {
                schedulerInstance.clearAll(clearExistingNotification);
            }
        });
    }

    public static void _clear(final int notificationNum, final boolean clearExistingNotification){

        unityActivity.runOnUiThread( new Runnable() {
            public void run() {
                schedulerInstance.clear(notificationNum, clearExistingNotification);
            }
        });
    }

    public static void _scheduleNotification( final NotifData notifData) {

        unityActivity.runOnUiThread( new Runnable() {
            public void run() {
                schedulerInstance.createNotification(notifData);
            }
        });
    }

    public static int _getCurrNum(){
        return currNum;
    }

    public static void _createChannel(final NotifChannelData channelData){

        unityActivity.runOnUiThread( new Runnable() {
            public void run() {
                schedulerInstance.createChannel(channelData);
            }
        });
    }

    public static void _createChannel(final String channelId){

        unityActivity.runOnUiThread( new Runnable() {
            public void run() {
                schedulerInstance.removeChannel(channelId);
            }
        });
    }

    /**
     * Writes one flag into the static fields of all three classes, so their logging is switched on
     * or off together.
     */
    static void _setLogs(boolean logsEnabled){

        NotificationReceiver.logsEnabled = logsEnabled;
        NotificationScheduler.logsEnabled = logsEnabled;
        NotificationPrefs.logsEnabled = logsEnabled;
    }
}
