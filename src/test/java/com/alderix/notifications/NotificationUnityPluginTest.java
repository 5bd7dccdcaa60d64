/*
 * Exercises the notifications plug-in under Robolectric. launch builds UnityPlayerActivity,
 * optionally from a notification's intent, and calls _init. Alarms are read back from the shadow
 * AlarmManager and delivered by hand to NotificationReceiver; posted notifications are read from
 * the shadow NotificationManager. Both alarm request codes and notification ids are the NotifData
 * id plus 4000, which alarmFor and the assertions rely on. The plug-in's statics and the alarm ids
 * saved in NotificationPrefs carry state from one call to the next within a test.
 */
package com.alderix.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alderix.notifres.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationUnityPluginTest {
    private UnityPlayerActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The plug-in's statics outlive a test: start each one as a fresh launch of the game.
        NotificationUnityPlugin.initialized = false;
        // -1 is what _getCurrNum gives when the game was not launched from a notification, as the
        // first test checks.
        NotificationUnityPlugin.currNum = -1;
    }

    private void launch(Intent intent) {
        // The intent becomes the activity's launch intent; an alarm_id extra marks a launch from a
        // notification.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationUnityPlugin._init(true);
    }

    private static NotifData data(int id, long millisToRepeat) {
        NotifData data = new NotifData();
        data.id = id;
        data.channelId = "game";
        // Fire times lie far in the past and differ per id; for example, id 1 fires at 1,000,001.
        // Nothing waits for them, because fire delivers each alarm by hand.
        data.millisToFire = 1_000_000L + id;
        // 0 gives a one-shot alarm; a positive value becomes the repeat interval, as the
        // scheduling test checks.
        data.millisToRepeat = millisToRepeat;
        data.title = "Title " + id;
        data.content = "Text " + id;
        return data;
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the request code, the id plus 4000, for example 4001 for id 1; returns
            // null when no scheduled alarm has that code.
            if (shadowOf(alarm.operation).getRequestCode() == id + 4000) return alarm;
        }
        return null;
    }

    /** Delivers the alarm's broadcast to the receiver, as Android does when it fires. */
    private void fire(int id) {
        // Throws NullPointerException when no alarm is scheduled for the id.
        new NotificationReceiver().onReceive(activity, shadowOf(alarmFor(id).operation).getSavedIntent());
    }

    @Test
    public void currNumIsMinusOneUntilALaunchFromANotification() {
        assertEquals(-1, NotificationUnityPlugin._getCurrNum());
        // This launch intent carries alarm_id, as the intent of a tapped notification does (see
        // the contentIntent checks below), and _getCurrNum then reports 7.
        launch(new Intent().putExtra("alarm_id", 7));
        assertEquals(7, NotificationUnityPlugin._getCurrNum());
    }

    @Test
    public void createsAndRemovesChannels() {
        launch(new Intent());
        NotifChannelData loud = new NotifChannelData();
        loud.id = "loud";
        loud.displayName = "Loud";
        loud.description = "With sound";
        loud.importance = NotificationManager.IMPORTANCE_HIGH;
        loud.vibrating = true;
        loud.soundEnabled = true;
        loud.customSound = "custom_sound";
        // quiet leaves customSound null and both flags false, which gives a channel with no sound
        // and no vibration.
        NotifChannelData quiet = new NotifChannelData();
        quiet.id = "quiet";
        quiet.displayName = "Quiet";
        quiet.importance = NotificationManager.IMPORTANCE_LOW;
        NotificationUnityPlugin._createChannel(loud);
        NotificationUnityPlugin._createChannel(quiet);

        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        NotificationChannel channel = nm.getNotificationChannel("loud");
        assertEquals("Loud", channel.getName());
        assertEquals("With sound", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldVibrate());
        Uri sound = channel.getSound();
        // The sound URI's path is the resource type, then its name, for example raw/custom_sound;
        // getIdentifier turns those two back into R.raw.custom_sound.
        assertEquals(activity.getPackageName(), sound.getAuthority());
        List<String> path = sound.getPathSegments();
        assertEquals(R.raw.custom_sound,
                activity.getResources().getIdentifier(path.get(1), path.get(0), activity.getPackageName()));

        channel = nm.getNotificationChannel("quiet");
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());

        // The String overload of _createChannel deletes the channel with that id instead of
        // creating one, and leaves the other channel alone.
        NotificationUnityPlugin._createChannel("quiet");
        assertNull(nm.getNotificationChannel("quiet"));
        assertEquals("Loud", nm.getNotificationChannel("loud").getName());
    }

    @Test
    public void schedulesOneShotAndRepeatingAlarms() {
        launch(new Intent());
        // Ids 1 and 2 give alarms at 1,000,001 and 1,000,002, both RTC_WAKEUP, with interval 0 for
        // the one-shot and 60,000 for the repeating alarm.
        NotificationUnityPlugin._scheduleNotification(data(1, 0));
        NotificationUnityPlugin._scheduleNotification(data(2, 60_000));

        ShadowAlarmManager.ScheduledAlarm once = alarmFor(1);
        assertEquals(AlarmManager.RTC_WAKEUP, once.type);
        assertEquals(1_000_001L, once.triggerAtTime);
        assertEquals(0, once.interval);
        ShadowAlarmManager.ScheduledAlarm repeating = alarmFor(2);
        assertEquals(AlarmManager.RTC_WAKEUP, repeating.type);
        assertEquals(1_000_002L, repeating.triggerAtTime);
        assertEquals(60_000L, repeating.interval);
        // Scheduling records each id in NotificationPrefs in scheduling order; _clear and
        // _clearAll remove the ids again, as the last test shows.
        assertEquals(Arrays.asList(1, 2), NotificationPrefs.getSavedAlarmIds());
    }

    @Test
    public void firedAlarmPostsTheNotification() {
        launch(new Intent());
        NotifData named = data(3, 0);
        // A known drawable name becomes the small icon; unknownIcon's name resolves to no
        // drawable, so the default R.drawable.ic_notif is used.
        named.iconName = "ic_notif_large";
        NotifData unknownIcon = data(4, 60_000);
        unknownIcon.iconName = "no_such_icon";
        // With this flag set, firing 4 removes notification 4003, which was posted before it.
        unknownIcon.clearPreviousNotifications = true;
        NotificationUnityPlugin._scheduleNotification(named);
        NotificationUnityPlugin._scheduleNotification(unknownIcon);

        fire(3);
        Notification posted = notifications.getNotification(4003);
        assertEquals("Title 3", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text 3", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notif_large, posted.getSmallIcon().getResId());
        // Tapping the notification opens UnityPlayerActivity with alarm_id 3, the extra that makes
        // _getCurrNum report a launch from a notification.
        Intent launch = shadowOf(posted.contentIntent).getSavedIntent();
        assertTrue(shadowOf(posted.contentIntent).isActivity());
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(3, launch.getIntExtra("alarm_id", -1));
        // Firing also sets the current number directly, without a relaunch.
        assertEquals(3, NotificationUnityPlugin._getCurrNum());

        fire(4);
        assertNull(notifications.getNotification(4003));
        assertEquals(R.drawable.ic_notif, notifications.getNotification(4004).getSmallIcon().getResId());
        assertEquals(4, NotificationUnityPlugin._getCurrNum());
        // The one-shot id is forgotten once fired, the repeating one kept.
        assertEquals(Arrays.asList(4), NotificationPrefs.getSavedAlarmIds());

        // An intent that carries only alarm_launch, set to the package name, and no alarm_id or
        // notification data posts nothing, so only 4004 remains.
        new NotificationReceiver().onReceive(activity, new Intent().putExtra("alarm_launch", activity.getPackageName()));
        assertEquals(1, notifications.size());
    }

    @Test
    public void clearCancelsOneAlarmAndClearAllEvery() {
        launch(new Intent());
        // Three repeating alarms, ids 5 to 7; only 5 and 6 are fired, so 7 has an alarm but no
        // posted notification.
        for (int id = 5; id <= 7; id++) NotificationUnityPlugin._scheduleNotification(data(id, 60_000));
        fire(5);
        fire(6);

        // Cancels alarm 5, removes its posted notification 4005 and forgets its saved id, while 6
        // keeps its notification.
        NotificationUnityPlugin._clear(5, true);
        assertNull(alarmFor(5));
        assertNull(notifications.getNotification(4005));
        assertEquals("Title 6", notifications.getNotification(4006).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Arrays.asList(6, 7), NotificationPrefs.getSavedAlarmIds());

        // Cancels every alarm, including 7, which never fired, removes every posted notification
        // and empties the saved ids.
        NotificationUnityPlugin._clearAll(true);
        assertEquals(new ArrayList<ShadowAlarmManager.ScheduledAlarm>(), alarms.getScheduledAlarms());
        assertEquals(0, notifications.size());
        assertEquals(new ArrayList<Integer>(), NotificationPrefs.getSavedAlarmIds());
    }
}
