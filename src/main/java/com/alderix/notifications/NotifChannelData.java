/*
 * A plain holder with public fields and no checks; strings that Unity leaves unset stay null and
 * importance stays zero.
 */
package com.alderix.notifications;

/**
 * Data for one notification channel, filled field by field from Unity and read by
 * NotificationScheduler.createChannel.
 */
public class NotifChannelData {
    public String id;
    public String displayName, description;
    public String customSound;
    public int importance;
    public boolean vibrating, soundEnabled;
}
