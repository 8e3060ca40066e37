/*
 * Checks local notifications from scheduling to display. ScheduleNotifications turns each
 * definition into an alarm whose PendingIntent request code is the definition's id and which
 * carries the definition to VulcanAlarmReceiver. Firing that alarm and idling the main looper lets
 * the receiver post the notification on the definition's channel, creating the channel if it does
 * not exist yet. alarmFor and fire reach an alarm through that id. The last test shows channel
 * state, enable state, prompting and cancelling reported through VulcanNotificationServices.
 */
package com.brarino.vulcancoreandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class VulcanNotificationsTest
{
    /**
     * A fixed trigger time in epoch milliseconds, so alarm times can be compared exactly.
     */
    private static final long FIRE_DATE = 1_900_000_000_000L;

    private Activity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void launch()
    {
        activity = Robolectric.buildActivity(VulcanLaunchActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static VulcanNotificationDefinition definition(int id, String title, long repeatInterval)
    {
        // Every definition uses the "reminders" channel described as "Case reminders". Its tap
        // text is "case=" followed by the id, so id 7 gives "case=7". A repeat interval of 0 makes
        // a one-shot alarm.
        return VulcanNotificationDefinition.CreateNativeDefinition(id, title, "Come back to the case", "reminders",
                "Case reminders", "Open", "notification_icon", "notification_icon", 0xff3366cc, true, 1,
                FIRE_DATE, repeatInterval, "case=" + id);
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(int id)
    {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            // The request code of the alarm's PendingIntent is the definition's id; this returns
            // null when no alarm has that id.
            if (shadowOf(alarm.operation).getRequestCode() == id)
            {
                return alarm;
            }
        }
        return null;
    }

    /** Delivers what the alarm carries to its receiver, as Android does when the alarm goes off. */
    private void fire(int id)
    {
        alarms.fireAlarm(alarmFor(id));
        // fireAlarm only queues the broadcast; idling the main looper is what runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void definitionsAreScheduledAsOneShotOrRepeatingAlarmsForTheReceiver()
    {
        // The null entry is skipped, so three entries yield two alarms.
        VulcanNotificationServices.ScheduleNotifications(new Object[] {
                definition(1, "Case solved?", 0), null, definition(2, "Daily clue", AlarmManager.INTERVAL_DAY) });

        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm once = alarmFor(1);
        ShadowAlarmManager.ScheduledAlarm daily = alarmFor(2);
        assertEquals(FIRE_DATE, once.getTriggerAtMs());
        // An interval of 0 marks the one-shot alarm, while the repeating one keeps the
        // definition's interval.
        assertEquals(0, once.getIntervalMs());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

        Intent carried = shadowOf(daily.operation).getSavedIntent();
        assertEquals(VulcanAlarmReceiver.class.getName(), carried.getComponent().getClassName());
        // The definition survives the trip through the intent, so DefinitionFromIntent returns the
        // same title.
        assertEquals("Daily clue", VulcanNotificationDefinition.DefinitionFromIntent(carried).Title);
    }

    @Test
    public void schedulingTheSameIdAgainReplacesItsAlarm()
    {
        VulcanNotificationServices.ScheduleNotifications(new Object[] { definition(1, "First", 0) });
        VulcanNotificationServices.ScheduleNotifications(new Object[] { definition(1, "Second", 0) });

        // The second schedule uses the same request code, so its alarm replaces the first instead
        // of adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent carried = shadowOf(alarmFor(1).operation).getSavedIntent();
        assertEquals("Second", VulcanNotificationDefinition.DefinitionFromIntent(carried).Title);
    }

    @Test
    public void firedAlarmPostsTheNotificationOnItsChannel()
    {
        VulcanNotificationServices.ScheduleNotifications(new Object[] { definition(7, "Case solved?", 0) });
        fire(7);

        ShadowNotificationManager shadow = shadowOf(notifications);
        Notification notification = shadow.getNotification(7);
        assertNotNull(notification);
        // Posting created the "reminders" channel with the definition's description.
        assertEquals("reminders", notification.getChannelId());
        assertEquals("Case reminders", notifications.getNotificationChannel("reminders").getDescription());
        assertEquals("Case solved?", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back to the case", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xff3366cc, notification.color);
        // The small icon is the drawable named "notification_icon", looked up by name in this
        // package.
        int icon = activity.getResources().getIdentifier("notification_icon", "drawable", activity.getPackageName());
        assertEquals(icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VulcanLaunchActivity.class.getName(), tap.getComponent().getClassName());
        // A tap opens VulcanLaunchActivity with the definition's text as EXTRA_TEXT, which is what
        // GetIntentData later returns.
        assertEquals("case=7", tap.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownLaunchClassStillPostsWithoutATapAction()
    {
        VulcanNotificationDefinition definition = definition(8, "Orphan", 0);
        // UnityClass names the activity a tap would open; a class that does not exist leaves the
        // notification without a tap action.
        definition.UnityClass = "com.example.Missing";

        // Calls the receiver directly with the definition's intent, without going through an
        // alarm.
        new VulcanAlarmReceiver().onReceive(activity, definition.ToIntent(activity));

        Notification notification = shadowOf(notifications).getNotification(8);
        assertEquals("Orphan", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.contentIntent);
    }

    @Test
    public void notificationStateFollowsChannelsAndCancellingRemovesPosted()
    {
        assertFalse(VulcanNotificationServices.CanScheduleNotificationsOfType(null));
        assertFalse(VulcanNotificationServices.CanScheduleNotificationsOfType(""));
        // Null, empty and a channel that does not exist yet all answer false.
        assertFalse(VulcanNotificationServices.CanScheduleNotificationsOfType("reminders"));

        VulcanNotificationServices.ScheduleNotifications(new Object[] { definition(1, "One", 0), definition(2, "Two", 0) });
        fire(1);
        fire(2);
        // The first fired alarm created "reminders", so notifications of that type can now be
        // scheduled.
        assertTrue(VulcanNotificationServices.CanScheduleNotificationsOfType("reminders"));
        notifications.createNotificationChannel(new NotificationChannel("muted", "muted", NotificationManager.IMPORTANCE_NONE));
        // A channel at IMPORTANCE_NONE counts as unable to show notifications.
        assertFalse(VulcanNotificationServices.CanScheduleNotificationsOfType("muted"));

        assertTrue(VulcanNotificationServices.AreLocalNotificationsEnabled());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(VulcanNotificationServices.AreLocalNotificationsEnabled());
        VulcanNotificationServices.PromptForLocalNotifications();
        // Once the user has been prompted, CanPromptForLocalNotifications reports false.
        assertFalse(VulcanNotificationServices.CanPromptForLocalNotifications());

        ShadowNotificationManager shadow = shadowOf(notifications);
        assertEquals(2, shadow.size());
        VulcanNotificationServices.CancelNotifications(new int[] { 1 });
        // Cancelling by id removes only notification 1, and notification 2 stays posted.
        assertNull(shadow.getNotification(1));
        assertNotNull(shadow.getNotification(2));
        VulcanNotificationServices.CancelAllNotifications();
        assertEquals(0, shadow.size());
    }
}
