/*
 * Builds V2MessagingService with a MESSAGING_EVENT intent carrying a push message, then reads what
 * the notification manager recorded. A message with gcm.notification keys must yield exactly one
 * notification that opens MainActivity. A message with data keys only must yield none.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.firebase.V2MessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message with a notification part shows a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Shadow of the application's notification manager, shared by both tests to read what the
     * service posted.
     */
    private final ShadowNotificationManager notifications = shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    // FCM hands a message to the app's service as an intent whose extras are the message.
    private static void deliver(Bundle message) {
        // Every message gets a sender id under "from" before delivery.
        message.putString("from", "1234567890");
        Robolectric.buildService(V2MessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message)).create().startCommand(0, 1);
    }

    @Test
    public void notificationMessageShowsANotificationThatOpensTheApp() {
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "News");
        message.putString("gcm.notification.body", "New stations this week");
        deliver(message);

        // Exactly one notification for the message, not one per key.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // The title shown is the app name, not the "News" title sent in the message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stations this week", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        Bundle message = new Bundle();
        // Only a data key and no gcm.notification keys, so nothing should be shown.
        message.putString("station", "42");
        deliver(message);

        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
