/*
 * Plain holder for one notification's settings that round-trips through a Bundle using "alarm_"
 * keys, which is how the data travels inside the alarm Intent to the broadcast receiver.
 * WriteIntoExtras and FromExtras use the same key set, except that millisToFire is never written.
 * A copy read back from extras therefore has millisToFire equal to 0.
 */
package com.alderix.notifications;

import android.os.Bundle;

public class NotifData {
    public int id;
    public String channelId;
    public long millisToFire;
    public long millisToRepeat;
    public String status, title, content, iconName;
    public boolean vibration, soundEnabled, clearPreviousNotifications;
    public String customSoundName;

    /**
     * Returns null when "alarm_id" is absent, so callers must check the result. Any other missing
     * key takes the Bundle default: 0 for numbers, null for strings and false for booleans.
     */
    public static NotifData FromExtras(Bundle b) {
        NotifData notifData = null;
        if (b.containsKey("alarm_id")) {
            notifData = new NotifData();
            notifData.id = b.getInt("alarm_id");
            notifData.millisToRepeat = b.getLong("alarm_repeat");
            notifData.channelId = b.getString("alarm_channel_id");
            notifData.status = b.getString("alarm_status");
            notifData.title = b.getString("alarm_title");
            notifData.content = b.getString("alarm_content");
            notifData.iconName = b.getString("alarm_icon");
            notifData.vibration = b.getBoolean("alarm_vibration");
            notifData.soundEnabled = b.getBoolean("alarm_sound_enabled");
            notifData.customSoundName = b.getString("alarm_sound_name");
            notifData.clearPreviousNotifications = b.getBoolean("alarm_clear_prev");
        }
        return notifData;
    }

    /**
     * Each key here must match the one read in FromExtras, or that field comes back as its
     * default. millisToFire is left out.
     */
    public void WriteIntoExtras(Bundle b) {
        b.putInt("alarm_id", id);
        b.putLong("alarm_repeat", millisToRepeat);
        b.putString("alarm_channel_id", channelId);
        b.putString("alarm_status", status);
        b.putString("alarm_title", title);
        b.putString("alarm_content", content);
        b.putString("alarm_icon", iconName);
        b.putBoolean("alarm_vibration", vibration);
        b.putBoolean("alarm_sound_enabled", soundEnabled);
        b.putString("alarm_sound_name", customSoundName);
        b.putBoolean("alarm_clear_prev", clearPreviousNotifications);
    }

    /**
     * Zero or a negative value means a one-shot alarm. For example, 86400000 repeats every 24
     * hours.
     */
    public boolean isRepeatable() {
        return millisToRepeat > 0;
    }

    /**
     * Used only for logging. It includes millisToFire, which is 0 on a copy rebuilt from extras.
     */
    @Override
    public String toString() {
        return "NotifData{" +
                "id=" + id +
                ", channelId='" + channelId + '\'' +
                ", millisToFire=" + millisToFire +
                ", millisToRepeat=" + millisToRepeat +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconName='" + iconName + '\'' +
                ", vibration=" + vibration +
                ", soundEnabled=" + soundEnabled +
                ", customSoundName='" + customSoundName + '\'' +
                ", clearPreviousNotifications=" + clearPreviousNotifications +
                '}';
    }
}
