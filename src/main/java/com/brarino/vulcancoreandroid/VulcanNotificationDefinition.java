/*
 * Holds one scheduled local notification and converts it to and from the extras of an explicit
 * Intent aimed at VulcanAlarmReceiver. CreateNativeDefinition builds an instance from the caller's
 * values and adds the class name of the running Unity activity. ToIntent writes every field under
 * a key equal to the field name, and DefinitionFromIntent reads the same keys back, so the two key
 * lists must stay identical. The scheduler hands that Intent to AlarmManager, so these values are
 * what the receiver later gets.
 */
package com.brarino.vulcancoreandroid;

import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

// Notification definition that is carried to the alarm receiver as Intent extras
public class VulcanNotificationDefinition {
    public int NotificationID;
    public String Title;
    public String Body;
    public String Channel;
    public String ChannelDesc;
    public String ActionTitle;
    public String IconName;
    public String LargeIconName;
    public int NotificationColor;
    public boolean ColorizeNotification;
    public int BadgeCount;
    /**
     * Absolute time in milliseconds since the epoch; ScheduleNotifications passes it to
     * AlarmManager with the RTC clock.
     */
    public long FireDate;
    /**
     * Milliseconds between repeats; ScheduleNotifications treats zero or less as a one-shot alarm.
     */
    public long RepeatInterval;
    public String UserData;

    /**
     * Copies all fifteen values as given with no checks, so a null string or negative interval
     * passes through unchanged.
     */
    public VulcanNotificationDefinition(int nID, String title, String body, String channel, String channelDesc, String actionTitle, String iconName, String largeIconName, int notificationColor, boolean colorizeNotification, int badgeCount, long fireDate, long repeatInterval, String userData, String unityClass)
    {
        NotificationID = nID;
        Title = title;
        Body = body;
        Channel = channel;
        ChannelDesc = channelDesc;
        ActionTitle = actionTitle;
        IconName = iconName;
        LargeIconName = largeIconName;
        NotificationColor = notificationColor;
        ColorizeNotification = colorizeNotification;
        BadgeCount = badgeCount;
        FireDate = fireDate;
        RepeatInterval = repeatInterval;
        UserData = userData;
        UnityClass = unityClass;
    }

    /**
     * Fully qualified class name of the activity that was current when the definition was made,
     * carried as the UnityClass extra.
     */
    public String UnityClass;

    /**
     * Reads UnityPlayer.currentActivity, so a Unity activity must be current at call time.
     */
    public static VulcanNotificationDefinition CreateNativeDefinition(int nID, String title, String body, String channel, String channelDesc, String actionTitle, String iconName, String largeIconName, int notificationColor, boolean colorizeNotification, int badgeCount, long fireDate, long repeatInterval, String userData)
    {
        return new VulcanNotificationDefinition(nID, title, body, channel, channelDesc, actionTitle, iconName, largeIconName, notificationColor, colorizeNotification, badgeCount, fireDate, repeatInterval, userData, UnityPlayer.currentActivity.getClass().getName());
    }

    public Intent ToIntent(Context context)
    {
        Intent intent = new Intent(context, VulcanAlarmReceiver.class);

        intent.putExtra("NotificationID", NotificationID);
        intent.putExtra("Title", Title);
        intent.putExtra("Body", Body);
        intent.putExtra("Channel", Channel);
        intent.putExtra("ChannelDesc", ChannelDesc);
        intent.putExtra("ActionTitle", ActionTitle);
        intent.putExtra("IconName", IconName);
        intent.putExtra("LargeIconName", LargeIconName);
        intent.putExtra("NotificationColor", NotificationColor);
        intent.putExtra("ColorizeNotification", ColorizeNotification);
        intent.putExtra("BadgeCount", BadgeCount);
        intent.putExtra("FireDate", FireDate);
        intent.putExtra("RepeatInterval", RepeatInterval);
        intent.putExtra("UserData", UserData);
        intent.putExtra("UnityClass", UnityClass);

        return intent;
    }

    /**
     * Rebuilds a definition from extras written by ToIntent. Missing strings come back null, while
     * missing primitives take the defaults given here: 0 for the ID and badge count, -1 for the
     * colour, false for colorizing, and the current time for both FireDate and RepeatInterval.
     */
    public static VulcanNotificationDefinition DefinitionFromIntent(Intent intent)
    {
        return new VulcanNotificationDefinition(
                intent.getIntExtra("NotificationID", 0),
                intent.getStringExtra("Title"),
                intent.getStringExtra("Body"),
                intent.getStringExtra("Channel"),
                intent.getStringExtra("ChannelDesc"),
                intent.getStringExtra("ActionTitle"),
                intent.getStringExtra("IconName"),
                intent.getStringExtra("LargeIconName"),
                intent.getIntExtra("NotificationColor", -1),
                intent.getBooleanExtra("ColorizeNotification", false),
                intent.getIntExtra("BadgeCount", 0),
                intent.getLongExtra("FireDate", System.currentTimeMillis()),
                intent.getLongExtra("RepeatInterval", System.currentTimeMillis()),
                intent.getStringExtra("UserData"),
                intent.getStringExtra("UnityClass")
        );
    }
}
