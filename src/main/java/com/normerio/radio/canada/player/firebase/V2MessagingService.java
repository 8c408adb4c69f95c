/*
 * Shows a system notification for each Firebase Cloud Messaging message that carries a
 * notification payload. onMessageReceived logs the sender and passes the payload body to
 * showNotification. showNotification builds a notification titled with the app name that opens
 * MainActivity when tapped. The package name serves as the channel id, and on Android 8.0 and
 * later the channel is created before each post. Both methods catch and log any exception, so a
 * failure drops the notification instead of ending the service call with an error.
 */
package com.normerio.radio.canada.player.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class V2MessagingService extends FirebaseMessagingService
{
    /**
     * Returns without posting when the message is null or empty. Every post uses notification id
     * 0, so a new message replaces the previous notification if it is still showing.
     */
    public final void showNotification(String message)
    {
        try {
            if (TextUtils.isEmpty(message))
                return;
            PendingIntent pendingIntent;
            // FLAG_ONE_SHOT, plus FLAG_IMMUTABLE on Android 12+
            int flags = PendingIntent.FLAG_ONE_SHOT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            Intent intent = new Intent(this, MainActivity.class);
            // A running MainActivity is reused and the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the intent fire once. Android 12 requires a mutability flag to be
            // set explicitly, and the IMMUTABLE bit added above meets that.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
            // The builder and the channel must use the same string as the channel id, and the
            // package name serves as both.
            String packageName = getPackageName();
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // setAutoCancel removes the notification when it is tapped. The sound set here applies
            // directly only below Android 8.0, because from then on the channel controls sound.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(message).setAutoCancel(true).setSound(defaultSound).setContentIntent(pendingIntent);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android 8.0 on. Creating a channel that already exists does not
            // duplicate it, so repeating this for each message is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = getResources().getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(packageName, name, NotificationManager.IMPORTANCE_DEFAULT);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            }
            Notification notification = builder.build();
            // With no NotificationManager, the built notification is dropped without error.
            if (manager != null)
                manager.notify(0, notification);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage)
    {
        try {
            Timber.tag("MyFirebaseMsgService").d("From: %s", remoteMessage.getFrom());
            // Only messages with a notification payload are shown. A data-only message is logged
            // by sender and goes no further.
            if (remoteMessage.getNotification() != null) {
                Timber.tag("MyFirebaseMsgService").d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
                showNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            // Any exception, for example while reading the message, is logged and not rethrown.
            Timber.e(e);
        }
    }
}
