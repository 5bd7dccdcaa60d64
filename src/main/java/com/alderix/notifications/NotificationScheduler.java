/*
 * Schedules, cancels and configures notifications through AlarmManager and NotificationManager.
 * init must run before any other method, because it picks the context, caches both managers and
 * the package name, and reads a launching alarm_id. createNotification wraps NotifData in a
 * broadcast PendingIntent for NotificationReceiver with request code id + 4000 and saves the id.
 * clear and clearAll rebuild a matching PendingIntent with the same request code to cancel alarms
 * and remove saved ids. createChannel and removeChannel do nothing below API 26.
 */
package com.alderix.notifications;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class NotificationScheduler extends Activity {
	private static final String TAG = "Notif";
	private static final int BASE_ID = 4000;

	/**
	 * These four fields stay null until init runs.
	 */
	private AlarmManager am;
	private NotificationManager nm;
	private String packageToLaunch;
	private Activity mainActivity;

	public static boolean logsEnabled = false;
	
	public void init()
	{
		try {
            if (UnityPlayer.currentActivity != null)
            {
                mainActivity = UnityPlayer.currentActivity;
            } else {
                mainActivity = this;
            }
        } catch (Exception e) {
			mainActivity = this;
        }

		packageToLaunch = mainActivity.getApplicationContext().getPackageName();
	    am = (AlarmManager) mainActivity.getSystemService(ALARM_SERVICE);
	    nm = (NotificationManager) mainActivity.getSystemService(NOTIFICATION_SERVICE);
		refreshLaunchNotificationId(mainActivity.getIntent());
	}

	/**
	 * Copies the alarm_id of the notification that launched the activity into
	 * NotificationUnityPlugin.currNum. An Intent without that extra leaves currNum unchanged.
	 */
	void refreshLaunchNotificationId(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra("alarm_id")) {
			int nid = intent.getIntExtra("alarm_id", 999);
			if (logsEnabled) {
				Log.d(TAG, "alarm_id is set: " + nid);
			}
			NotificationUnityPlugin.currNum = nid;
		}
	}

	public void clearAll(boolean dismissNotifs){
        if (logsEnabled) {
            Log.i(TAG, "Clearing all notifications");
        }
		try {
            // Dismisses notifications that are already shown. The loop below cancels alarms that
            // have not fired yet.
            if (dismissNotifs) nm.cancelAll();
            List<Integer> ids = NotificationPrefs.getSavedAlarmIds();
            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i);
                // Has the same component and request code as the Intent from createIntent.
                // PendingIntent matching ignores extras, so AlarmManager.cancel finds the
                // scheduled alarm.
                PendingIntent sender = createCleanIntent(id);
                am.cancel(sender);
            }
            NotificationPrefs.clearSavedAlarmIds();
		} catch (Exception e){
            Log.w(TAG, "Cant clear notifications: " + e.getMessage() + "\n" + e.getStackTrace());
		}
	}

	public void clear(int localId, boolean dismissNotif){
        if (logsEnabled) {
            Log.i(TAG, "Clearing notification: " + localId);
        }
        try {
            // The notification was posted by NotificationReceiver under id + 4000.
            if (dismissNotif) nm.cancel(localId + BASE_ID);
            PendingIntent sender = createCleanIntent(localId);
            am.cancel(sender);
			NotificationPrefs.clearSavedAlarmId(localId);
        } catch (Exception e) {
			Log.w(TAG, "Cant clear notification: "+e.getMessage()+"\n"+e.getStackTrace());
        }
	}

	
	@TargetApi(26)
	public void createChannel(NotifChannelData data){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
		
		// Android keeps a channel's sound and vibration settings fixed once the channel is
		// created, so changing them requires a new channel id.
		if(logsEnabled) Log.d(TAG, "Creating channel: " + data.id + " | imp: " + data.importance);
		
		NotificationChannel channel = new NotificationChannel(data.id, data.displayName, data.importance);
		
		channel.setDescription(data.description);
		
		if(data.vibrating){
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[] {500, 200, 200, 500});
		}

		// Setting the sound to null makes the channel silent.
		if(!data.soundEnabled) channel.setSound(null, null);
		else{
			AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
			audioAttributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
			audioAttributesBuilder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
			AudioAttributes audioAttributes = audioAttributesBuilder.build();

			channel.setSound(getSoundUri(mainActivity.getApplicationContext(), data.customSound), audioAttributes);
		}
		
		nm.createNotificationChannel(channel);
	}

	@TargetApi(26)
	public void removeChannel(String id){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
		
		nm.deleteNotificationChannel(id);
	}

	PendingIntent createIntent(NotifData data){
      	int localId = data.id;
		Intent intent = new Intent(mainActivity, NotificationReceiver.class);

		// A freshly built Intent has no extras, so a new Bundle is created here.
		Bundle extras = intent.getExtras();
		if (extras == null)
			extras = new Bundle();

		data.WriteIntoExtras(extras);

		intent.putExtras(extras);
		intent.putExtra("alarm_launch", packageToLaunch);
		
		if(logsEnabled) Log.i(TAG, "Setting notif with id: " + (localId + BASE_ID));

		// The id is saved before the alarm is set, so it stays stored even if setting the alarm
		// then throws.
		NotificationPrefs.saveAlarmId(localId);
		// FLAG_UPDATE_CURRENT swaps in the new extras when the same id is scheduled again. The
		// matching PendingIntent makes the new alarm replace the old one.
		return PendingIntent.getBroadcast(mainActivity, localId + BASE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	PendingIntent createCleanIntent(int localId){
		Intent intent = new Intent(mainActivity, NotificationReceiver.class);
		return PendingIntent.getBroadcast(mainActivity, localId + BASE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	Uri getSoundUri(Context ctx, String name)
	{
		if(name == null || name.isEmpty())
			return Settings.System.DEFAULT_NOTIFICATION_URI;
		else
			return Uri.parse("android.resource://" + ctx.getPackageName() + "//raw/" + name);
	}
	
	public void createNotification(NotifData data)
	{
		if (logsEnabled) {
			Log.i(TAG, "createNotification, num: " + data.id + ", millisToFire: " + data.millisToFire);
		}
		try {
			PendingIntent sender = createIntent(data);
			// Schedule the alarm!
			if (data.millisToRepeat > 0){
					am.setRepeating(AlarmManager.RTC_WAKEUP, data.millisToFire, data.millisToRepeat, sender);
			} else {
					am.set(AlarmManager.RTC_WAKEUP, data.millisToFire, sender);
			}
		} catch (Exception e){
				// Failures are only logged. The id saved in createIntent is kept.
				Log.w(TAG, "Cant set notification: "+e.getMessage()+"\n"+e.getStackTrace());
		}
	}
}
