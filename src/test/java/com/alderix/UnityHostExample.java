/*
 * Walks through the plug-ins in the order a game session would use them: locale, network queries
 * and registration, a network loss delivered by broadcast, a timed trace, then a notification
 * channel, an alarm fired by hand and the clearing of everything. Every plug-in call goes through
 * callStatic by class and method name, so Java access and static types do not limit what can be
 * called. The output is the printed lines plus the log lines Robolectric's ShadowLog captured; the
 * method asserts nothing, so it shows behaviour rather than checking it.
 */
package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alderix.connectivity.DeviceNetwork;
import com.alderix.notifications.NotifChannelData;
import com.alderix.notifications.NotifData;
import com.alderix.notifications.NotificationReceiver;
import com.calrania.connectivity.ConnectivityUnityBridge;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The project's start: plays the part of the game's Unity scripts under Robolectric, calling each
 * plug-in as they do, and prints every call and its result. Not part of the test run; start it with
 * mvn -B test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** As AndroidJavaClass.CallStatic: by class and method name, whatever the Java access. */
    static Object callStatic(String className, String method, Object... args) throws Exception {
        // getDeclaredMethods includes private and package methods but not inherited ones; the
        // first method whose name, parameter count and argument types fit is called.
        for (Method m : Class.forName(className).getDeclaredMethods()) {
            boolean fits = m.getName().equals(method) && m.getParameterCount() == args.length;
            for (int i = 0; fits && i < args.length; i++) {
                // A primitive parameter accepts any argument, because a boxed Boolean is never an
                // instance of boolean.class; invoke then unboxes it and throws
                // IllegalArgumentException if the box is the wrong kind. A null argument never
                // fits a reference parameter.
                fits = m.getParameterTypes()[i].isPrimitive() || m.getParameterTypes()[i].isInstance(args[i]);
            }
            if (fits) {
                m.setAccessible(true);
                // The null target works only for static methods; an instance method that matched
                // would make invoke throw NullPointerException.
                Object result = m.invoke(null, args);
                // Prints the simple class name, for example UnityPlugin.init[false], and appends "
                // -> " with the result unless the method is void.
                System.out.println(className.substring(className.lastIndexOf('.') + 1) + "." + method
                        + Arrays.toString(args) + (m.getReturnType() == void.class ? "" : " -> " + result));
                return result;
            }
        }
        // Also reached when a method of that name exists but no overload accepts the argument
        // types.
        throw new NoSuchMethodException(className + "." + method);
    }

    static void printLogs(String tag) {
        // Prints what Robolectric captured from android.util.Log under this tag during the current
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) System.out.println("  [" + tag + "] " + item.msg);
    }

    @Test
    public void playUnitysPart() throws Exception {
        // setup() takes the activity through create, start and resume; its onCreate makes it
        // UnityPlayer.currentActivity before any plug-in is called.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("Unity's player activity started: " + activity.getComponentName().getClassName());

        callStatic("com.alderix.localegetter.UnityPlugin", "getCurrentLocaleString");

        String network = "com.alderix.connectivity.UnityPlugin";
        // The flag becomes NetworkStateReceiver.debugMode, as the connectivity test checks; false
        // keeps that debug logging off.
        callStatic(network, "init", false);
        for (String query : new String[] {"isConnected", "isConnectedWifi", "isConnectedMobile", "isConnectedFast"}) {
            callStatic(network, query);
        }
        // Registers for connectivity broadcasts, so the network loss below reaches Unity as a
        // UnitySendMessage, which is logged under the Unity tag.
        callStatic(network, "register");

        // Unity's AndroidJavaProxy for NetworkStateChangeListener.
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        // The bridge reports changes to this listener instead of through UnitySendMessage. It may
        // call the listener off the main thread, which is why the list it adds to is a
        // CopyOnWriteArrayList.
        ConnectivityUnityBridge bridge = new ConnectivityUnityBridge(isConnected -> {
            System.out.println("listener.onNetworkStateChange(" + isConnected + ")");
            heard.add(isConnected);
        });
        System.out.println("new ConnectivityUnityBridge(listener); isConnected() -> " + bridge.isConnected());

        System.out.println("The device loses its network; CONNECTIVITY_ACTION is broadcast; waiting 3 s...");
        // With connected false the active network is down, so every query answers false whatever
        // the type.
        DeviceNetwork.set(activity, false, ConnectivityManager.TYPE_WIFI, 0);
        DeviceNetwork.broadcast(activity);
        // Waits for both paths, since the listener call and the Unity message each arrive only
        // after the receivers' delay. await gives up after 6 s, and its result is ignored here, so
        // a late delivery shows only as a shorter printout.
        DeviceNetwork.await(() -> !heard.isEmpty() && !ShadowLog.getLogsForTag("Unity").isEmpty());
        System.out.println("What reached Unity:");
        printLogs("Unity");

        String performance = "com.alderix.firebaseperformance.FirebasePerformancePlugin";
        callStatic(performance, "firebaseStartNewTrace", "example_trace");
        callStatic(performance, "firebaseAddTraceAttr", "example_trace", "scene", "menu");
        // Gives the trace a duration of at least 20 ms in the line printed at stop.
        Thread.sleep(20);
        callStatic(performance, "firebaseStopTrace", "example_trace");
        printLogs("FirebasePerformance");

        String notifications = "com.alderix.notifications.NotificationUnityPlugin";
        callStatic(notifications, "_init", false);
        NotifChannelData channel = new NotifChannelData();
        channel.id = "game";
        channel.displayName = "Game";
        channel.importance = NotificationManager.IMPORTANCE_DEFAULT;
        channel.soundEnabled = true;
        channel.customSound = "custom_sound";
        // callStatic tells this call from the String overload, which removes a channel, by the
        // argument's type.
        callStatic(notifications, "_createChannel", channel);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound is a URI whose authority is the package and whose path names the raw resource
        // custom_sound, as the notification test checks.
        System.out.println("  channel game: name " + nm.getNotificationChannel("game").getName()
                + ", sound " + nm.getNotificationChannel("game").getSound());
        NotifData data = new NotifData();
        data.id = 12;
        data.channelId = "game";
        // One minute ahead; nothing waits for it, because the alarm is fired by hand below.
        data.millisToFire = System.currentTimeMillis() + 60_000;
        data.title = "Your bike is ready";
        data.content = "Come back and race";
        callStatic(notifications, "_scheduleNotification", data);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent holds the broadcast intent that Android would
        // deliver to NotificationReceiver when the alarm fires.
        Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        System.out.println("The alarm fires: NotificationReceiver.onReceive");
        new NotificationReceiver().onReceive(activity, alarm);
        // The plug-in posts under the NotifData id plus 4000, here 4012; the alarm's request code
        // uses the same offset.
        Notification posted = shadowOf(nm).getNotification(4000 + data.id);
        System.out.println("Posted notification " + (4000 + data.id) + ": title \""
                + posted.extras.getString(Notification.EXTRA_TITLE) + "\", text \""
                + posted.extras.getString(Notification.EXTRA_TEXT) + "\"");
        // After a fire, _getCurrNum gives that notification's id, 12 here.
        callStatic(notifications, "_getCurrNum");
        // Called with true, _clearAll cancels every saved alarm and removes posted notifications,
        // so the line below prints 0 and 0.
        callStatic(notifications, "_clearAll", true);
        System.out.println("Notifications posted after _clearAll: " + shadowOf(nm).size()
                + ", alarms scheduled: " + shadowOf(am).getScheduledAlarms().size());
    }
}
