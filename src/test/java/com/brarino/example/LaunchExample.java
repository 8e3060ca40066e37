/*
 * Runs the whole plug-in once under Robolectric and prints what each call returns, so it asserts
 * nothing and fails only if a call throws. It launches VulcanLaunchActivity with a text and reads
 * device values through the static entry points the game calls. It then schedules one
 * notification, fires its alarm by hand and starts the sticker job, which the JobWorkDelivery
 * shadow posts to the main looper. A single idle of that looper delivers both, and only then are
 * the results read back from the notification manager, the index and the preferences.
 */
package com.brarino.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brarino.gameandroidutils.StickerInstaller;
import com.brarino.vulcancoreandroid.VulcanAndroidUtils;
import com.brarino.vulcancoreandroid.VulcanLaunchActivity;
import com.brarino.vulcancoreandroid.VulcanNotificationDefinition;
import com.brarino.vulcancoreandroid.VulcanNotificationServices;
import com.brarino.vulcanstickerscore.JobWorkDelivery;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

/**
 * The start: plays the host's part (launching the game's activity with a text) and the game's
 * part (calling the plug-in's static methods, as its C# does), and prints what comes back. Android
 * fires the alarm and delivers the sticker job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobWorkDelivery.class)
public class LaunchExample
{
    @Test
    public void run()
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra(Intent.EXTRA_TEXT, "Hello from the launcher");
        // setup() takes the activity through create, start and resume, which sets
        // UnityPlayer.currentActivity; every static call below reads its context from there.
        Robolectric.buildActivity(VulcanLaunchActivity.class, launch).setup();

        // false reads the launch data without clearing it, so this prints "Hello from the
        // launcher".
        System.out.println("GetIntentData: " + VulcanLaunchActivity.GetIntentData(false));
        System.out.println("GetSafeAreaInsets: " + Arrays.toString(VulcanAndroidUtils.GetSafeAreaInsets()));
        System.out.println("GetDeviceSDKVersion: " + VulcanAndroidUtils.GetDeviceSDKVersion());
        System.out.println("GetTargetSDKVersion: " + VulcanAndroidUtils.GetTargetSDKVersion());
        System.out.println("GetDeviceBrand: " + VulcanAndroidUtils.GetDeviceBrand());
        System.out.println("GetCountryCodeFromLocale: " + VulcanAndroidUtils.GetCountryCodeFromLocale());
        System.out.println("GetAndroidFileDirectory: " + VulcanAndroidUtils.GetAndroidFileDirectory());

        Context context = UnityPlayer.currentActivity;
        // Id 1 becomes the id of the notification read back below, and "cases" is the channel that
        // CanScheduleNotificationsOfType checks. The trigger is 60000 ms (one minute) ahead, a
        // repeat interval of 0 gives a one-shot alarm, and "case=1" is the text a tap launches
        // with.
        VulcanNotificationServices.ScheduleNotifications(new Object[] { VulcanNotificationDefinition.CreateNativeDefinition(
                1, "A new case", "Come back to solve it", "cases", "New cases", "Open", "notification_icon",
                "notification_icon", 0xff3366cc, false, 1, System.currentTimeMillis() + 60000, 0, "case=1") });
        // Robolectric records alarms but never lets them go off, so the next scheduled one is
        // fired here in Android's place.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Enqueues the sticker indexing work, which JobWorkDelivery posts to the main looper
        // rather than running at once.
        StickerInstaller.InstallStickers();
        // Runs the alarm's broadcast to the receiver and the posted sticker work. The notification
        // and index reads below depend on this having happened first.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(1) answers by notification id, which is the definition's id.
        System.out.println("Posted notification: " + shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        System.out.println("CanScheduleNotificationsOfType(cases): " + VulcanNotificationServices.CanScheduleNotificationsOfType("cases"));
        System.out.println("Indexed sticker pack: " + FirebaseAppIndex.getInstance().get("mystickers://sticker/pack/21").get("name"));
        // The key is "VulcanStickersInstalled-" plus the pack name and ".version." plus its
        // version. It is true only once the job has indexed the pack.
        System.out.println("Sticker pack installed: " + PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("VulcanStickersInstalled-Mastermind Detective.version.1", false));
    }
}
