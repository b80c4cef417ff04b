/*
 * Wraps a Context to create the app's single notification channel on Android O and later, and to
 * hand out Notification.Builders bound to that channel. The constructor creates the channel before
 * any builder is requested, because a notification posted to a channel that does not exist is not
 * shown. Creating it again with the same ID leaves the existing channel in place, so building a
 * new helper for every notification is harmless. getNotification adds the expanded view only when
 * one is given.
 */
package iscon.dev.wifiroutersetting.splash_data.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import iscon.dev.wifiroutersetting.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * Used both to create the channel and by every builder; changing it creates a new channel and
     * leaves the old one in the system settings.
     */
    public static final String CHANNEL_ONE_ID = "iscon.dev.wifiroutersetting";
    public static final String CHANNEL_ONE_NAME = "Channel One";

    private NotificationManager notifManager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {
        // Default importance makes sound but does not pop up as a heads-up notification.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true);
        // Public visibility shows the full content on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(notificationChannel);
    }

    /**
     * The manager is looked up on first use and cached for later calls.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getNotification(RemoteViews remoteViews, RemoteViews remoteViewsBig, PendingIntent pendingIntent, Uri alarmSound) {
        // Both branches build the same notification, and the second also sets remoteViewsBig as
        // the expanded view, which exists only when a banner was downloaded.
        if (remoteViewsBig == null) {
            return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ic_bell_1)
                    .setTicker(getString(R.string.app_name))
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContent(remoteViews);
        } else {
            return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ic_bell_1)
                    .setTicker(getString(R.string.app_name))
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContent(remoteViews)
                    .setCustomBigContentView(remoteViewsBig);
        }
    }
}
