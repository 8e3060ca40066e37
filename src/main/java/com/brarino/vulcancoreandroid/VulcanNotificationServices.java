/*
 * Static entry points, all working through UnityPlayer.currentActivity, that check whether the app
 * may post notifications, open the matching system settings screen, and schedule or cancel local
 * notifications. Scheduling turns each VulcanNotificationDefinition into a broadcast PendingIntent
 * keyed by its NotificationID and registers it with AlarmManager. Cancelling goes through
 * NotificationManagerCompat and removes posted notifications by ID. Prompting is reported as
 * unavailable and does nothing.
 */
package com.brarino.vulcancoreandroid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class VulcanNotificationServices
{
    private static final String LOG_TAG = "NotificationServices";

    public static boolean CanPromptForLocalNotifications() {
        return false;
    }

    public static boolean AreLocalNotificationsEnabled() {
        return NotificationManagerCompat.from(UnityPlayer.currentActivity).areNotificationsEnabled();
    }

    /**
     * Opens the per-app notification settings screen. From API 26 (above N_MR1) it uses the public
     * action with the package extra. On API 22 to 25 it uses the raw action with package and uid
     * extras. Below API 22 it defers to VulcanAndroidUtils.ShowAppSettingsPage.
     */
    public static void ShowLocalNotificationsSettings() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // app-specific settings for notification channels
            Activity activity = UnityPlayer.currentActivity;
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            }

            activity.startActivity(intent);
        } else {
            VulcanAndroidUtils.ShowAppSettingsPage();
        }
    }

    public static void PromptForLocalNotifications() {}

    /**
     * A null array is ignored and null elements are skipped. Every non-null element must be a
     * VulcanNotificationDefinition, or the cast throws.
     */
    public static void ScheduleNotifications(Object[] notificationDefinitions) {
        if (notificationDefinitions == null) {
            return;
        }

        // Get the alarm manager
        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        for (int i = 0; i < notificationDefinitions.length; i++) {
            VulcanNotificationDefinition definition = (VulcanNotificationDefinition) notificationDefinitions[i];
            if (definition != null) {
                try {

                    Intent intent = definition.ToIntent(activity);

                    // The NotificationID is the request code. FLAG_UPDATE_CURRENT makes a later
                    // definition with the same ID reuse the existing PendingIntent with its extras
                    // replaced, and AlarmManager then replaces that alarm instead of adding a
                    // second one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, definition.NotificationID, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC uses wall-clock milliseconds and does not wake a sleeping device, so an
                    // alarm that falls due during sleep is delivered on the next wake.
                    if (definition.RepeatInterval > 0) {
                        alarmManager.setRepeating(AlarmManager.RTC, definition.FireDate, definition.RepeatInterval, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC, definition.FireDate, pendingIntent);
                    }
                } catch (NullPointerException e) {
                    Log.e(LOG_TAG, "Error when scheduling notification", e);
                }
            }
        }
    }

    /**
     * Removes notifications this app has already posted; alarms registered by
     * ScheduleNotifications stay with AlarmManager.
     */
    public static void CancelAllNotifications() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(UnityPlayer.currentActivity);
        notificationManager.cancelAll();
    }
    
    /**
     * nIDs must be non-null; each entry is cancelled on its own as a notification ID.
     */
    public static void CancelNotifications(int[] nIDs) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(UnityPlayer.currentActivity);
        for (int i = 0; i < nIDs.length; i++)
        {
            notificationManager.cancel(nIDs[i]);
        }
    }
    
    /**
     * From API 26 the result depends on the named channel. A null or empty name gives false, as
     * does a channel that does not exist or whose importance is IMPORTANCE_NONE. Below API 26
     * there are no channels, so it falls back to the app-wide notification switch.
     */
    public static boolean CanScheduleNotificationsOfType(String channelName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (channelName == null) {
                // We can't determine if the channel is disabled
                return false;
            }

            if (TextUtils.isEmpty(channelName)) {
                return false;
            }

            Activity activity = UnityPlayer.currentActivity;

            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(channelName);
            return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        else
        {
            return VulcanNotificationServices.AreLocalNotificationsEnabled();
        }
    }
}
