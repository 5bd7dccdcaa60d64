/*
 * Handles the alarm broadcast scheduled by NotificationScheduler. It rebuilds NotifData from the
 * extras, builds a notification that opens the package named in "alarm_launch", and posts it under
 * id + 4000. On API 26 and above, sound and vibration come from the channel named by channelId.
 * Older versions set them directly on the builder. It then records the id in
 * NotificationUnityPlugin.currNum and removes one-shot ids from NotificationPrefs. Any exception
 * is logged and swallowed, and no notification is shown.
 */
package com.alderix.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver{

	private static final int BASE_ID = 4000;
	NotificationManager nm;
	private static final String TAG = "NotifReceiver";

	public static boolean logsEnabled = false;

	/**
	 * getIdentifier returns 0 when the context's package has no drawable with this name. Only
	 * lookup errors reach the catch.
	 */
	boolean checkIfResourceExists(Context ctx, String name){
		int id = 0;
		try{
			id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
		} catch (Exception e){
			Log.e(TAG, e.getMessage());
		}
		return id != 0;
	}

	PendingIntent createContentIntent(int id, Context ctx, String app)
	{
		Intent intent = createLaunchIntent(id, ctx, app);
		// The request code id + 4000 gives each notification its own PendingIntent, so the
		// alarm_id extra of one does not overwrite another's.
		return PendingIntent.getActivity(ctx, id + BASE_ID, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	Intent createLaunchIntent(int id, Context ctx, String app){
		PackageManager pm = ctx.getPackageManager();

		// The launch package must have a launcher activity. Otherwise there is no Intent to add a
		// category to, and the exception is caught in onReceive.
		Intent intent = pm.getLaunchIntentForPackage(app);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launched activity reads this extra in
		// NotificationScheduler.refreshLaunchNotificationId to learn which notification opened it.
		intent.putExtra("alarm_id", id);
		return intent;
	}

	Notification createNotification(Context ctx, String app, NotifData data)
	{
		// onReceive calls this only on API 26 and above. The channel-aware Builder constructor
		// needs that level.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return null;
		}
		Notification.Builder builder = new Notification.Builder(ctx, data.channelId)
				.setAutoCancel(true)
				.setTicker(data.status)
				.setContentTitle(data.title)
				.setContentText(data.content)
				.setContentIntent(createContentIntent(data.id, ctx, app))
				.setSmallIcon(getSmallIconId(ctx, app, data.iconName))
				.setLargeIcon(getLargeIcon(ctx, app));
		return builder.build();
	}

	Notification createNotificationLegacy(Context ctx, String app, NotifData data)
	{
		Notification.Builder builder = new Notification.Builder(ctx)
				.setAutoCancel(true)
				.setTicker(data.status)
				.setContentTitle(data.title)
				.setContentText(data.content)
				.setContentIntent(createContentIntent(data.id, ctx, app))
				.setSmallIcon(getSmallIconId(ctx, app, data.iconName))
				.setLargeIcon(getLargeIcon(ctx, app));

		// The pattern alternates off and on in milliseconds: wait 500, vibrate 200, wait 200,
		// vibrate 500.
		if(data.vibration) builder.setVibrate(new long[] {500, 200, 200, 500});

		if(data.soundEnabled)
		{
			AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
			audioAttributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
			AudioAttributes audioAttributes = audioAttributesBuilder.build();

			builder.setSound(getSoundUri(ctx, data.customSoundName), audioAttributes);
		}

		return builder.build();
	}

	Bitmap getLargeIcon(Context ctx, String app){
		Resources res = ctx.getResources();
		// Looks up a drawable named "ic_notif_large" in the launch package.
		int iconID = res.getIdentifier("ic_notif_large", "drawable", app);
		return BitmapFactory.decodeResource(res, iconID);
    }
	
	/**
	 * Falls back to "ic_notif" when icon is null, empty or not a drawable. For example, an icon
	 * named "star" with no matching drawable yields ic_notif.
	 */
	int getSmallIconId(Context ctx, String app, String icon){
		String iconName = "ic_notif";
		if (icon != null && !icon.isEmpty()) {
			if (checkIfResourceExists(ctx, icon)) {
				iconName = icon;
			}
		}
		if (logsEnabled) {
			Log.d(TAG, "Icon: " + iconName + " exists=" + checkIfResourceExists(ctx, iconName));
		}
		return ctx.getResources().getIdentifier(iconName, "drawable", app);
	}

	Uri getSoundUri(Context ctx, String name)
	{
		if(name == null || name.isEmpty())
			return Settings.System.DEFAULT_NOTIFICATION_URI;

		return Uri.parse("android.resource://" + ctx.getPackageName() + "//raw/" + name);
	}

	@Override
	public void onReceive(Context context, Intent passedIntent) {
		try{
			if (logsEnabled) {
				Log.d(TAG, "onReceive");
			}

			Bundle bundle = passedIntent.getExtras();
			// Package to launch, put in the Intent by NotificationScheduler.createIntent.
			String app = bundle.getString("alarm_launch");

			// This is null when alarm_id is missing. The first field access then throws, and the
			// catch below logs it.
			NotifData data = NotifData.FromExtras(bundle);

			if (logsEnabled) {
				Log.d(TAG, "Trying to create a notif with data=" + data);
			}

			Notification n;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				n = createNotification(context, app, data);
			else
				n = createNotificationLegacy(context, app, data);

			if (n == null) {
				Log.w(TAG, "Notif is null");
			}

			NotificationUnityPlugin.currNum = data.id;

			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Removes every notification this app has posted before the new one is shown.
			if(data.clearPreviousNotifications)
				nm.cancelAll();

			// Uses the same id + 4000 scheme that NotificationScheduler.clear cancels.
			nm.notify(data.id + BASE_ID, n);

			// Repeating alarms keep their saved id so that clearAll can still cancel them later.
			if (!data.isRepeatable()) {
				NotificationPrefs.clearSavedAlarmId(data.id);
			}
		} catch (Exception e){
			Log.e("NotifReceiver Error: ", "Try-Catch: "+e.getMessage());
		}
	}
}
