/*
 * Turns an alarm broadcast into a posted notification. The intent is decoded into a
 * VulcanNotificationDefinition, whose fields set the channel, text, colour, icons and the activity
 * opened on tap. On Android O and later a channel is created before building, because builders
 * there are bound to a channel ID. Any failure along the way is caught and logged, so a bad
 * definition shows nothing rather than crashing the receiver.
 */
package com.brarino.vulcancoreandroid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class VulcanAlarmReceiver extends BroadcastReceiver
{
    private static final String LOG_TAG = "VulcanAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent message)
    {
        try
        {
            // Setup notification builder
            final VulcanNotificationDefinition notificationDef = VulcanNotificationDefinition.DefinitionFromIntent(message);
            final NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // Channels exist from API 26. The channel string serves as both ID and visible name,
            // and recreating a channel with an existing ID leaves its importance unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Set up notification channel
                final NotificationChannel channel = new NotificationChannel(
                        notificationDef.Channel,
                        notificationDef.Channel,
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                channel.setDescription(notificationDef.ChannelDesc);
                notificationMgr.createNotificationChannel(channel);

                builder = new Notification.Builder(context, notificationDef.Channel);
            }
            else
            {
                builder = new Notification.Builder(context);
            }

            builder
                .setAutoCancel(true)
                .setContentTitle(notificationDef.Title)
                .setContentText(notificationDef.Body)
                .setWhen(System.currentTimeMillis())
                .setTicker(notificationDef.Body)
                .setColor(notificationDef.NotificationColor);

            // setColorized exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                builder.setColorized(notificationDef.ColorizeNotification);
            }

            // Set icons
            final String pkg = context.getPackageName();
            final Resources res = context.getResources();
            // getIdentifier returns 0 when the app's package has no drawable by that name, so icon
            // names must match drawable resources.
            final int smallIconId = res.getIdentifier(notificationDef.IconName, "drawable", pkg);
            final int largeIconId = res.getIdentifier(notificationDef.LargeIconName, "drawable", pkg);
            builder.setSmallIcon(smallIconId);
            builder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconId));

            // Setup intent to launch the application
            Class<?> launchClass = null;
            try
            {
                // The tap target is looked up by class name. If it is not found, the notification
                // is still posted, just without a tap action.
                launchClass = Class.forName(notificationDef.UnityClass);
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            if (launchClass != null)
            {
                Intent resultIntent = new Intent(context, launchClass);
                if (!TextUtils.isEmpty(notificationDef.UserData))
                {
                    resultIntent.putExtra(Intent.EXTRA_TEXT, notificationDef.UserData);
                }
                // Using the notification ID as request code keeps pending intents for different
                // notifications apart. Intents that differ only in extras would otherwise match
                // and share one PendingIntent. FLAG_ONE_SHOT lets it fire once.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        context,
                        notificationDef.NotificationID,
                        resultIntent,
                        PendingIntent.FLAG_ONE_SHOT);
                builder.setContentIntent(resultPendingIntent);
            }

            // Launch the notification
            final Notification notification = builder.build();
            // DEFAULT_ALL turns on the default sound, vibration and lights. Posting again with the
            // same ID replaces the earlier notification.
            notification.defaults = Notification.DEFAULT_ALL;
            notificationMgr.notify(notificationDef.NotificationID, notification);
        }
        catch (Throwable t)
        {
            Log.e(LOG_TAG, "Error when message received in alarm manager", t);
        }
    }
}
