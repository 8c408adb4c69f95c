package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normerio.radio.canada.player.receiver.MediaPlayerService;

import timber.log.Timber;

/**
 * The service's runtime receiver for the app's own play/stop broadcasts, the sleep alarm and the
 * notification actions (registered not exported in MediaPlayerService.onCreate).
 */
public final class PlayNewAudioReceiver extends BroadcastReceiver {

    public final MediaPlayerService service;

    public PlayNewAudioReceiver(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Timber.tag("PlayNewAudioReceiver").d("onReceive %s", action);
        switch (action) {
            case "com.normerio.radio.canada.player.audioplayer.PlayRadio":
                // Only element 0 is played, as in onStartCommand.
                service.streamUrls = intent.getStringArrayListExtra("streams");
                service.startPlayback();
                break;
            case "com.normerio.radio.canada.player.audioplayer.StopRadio":
                service.stopPlayback();
                break;
            case MediaPlayerService.NOTIFICATION_CANCEL:
                // Sent for an offline station: drop the notification and let the service go.
                MediaPlayerService.cancelNotification();
                service.stopSelf();
                break;
            case "alarmForShutDown":
                // Sleep timer ran out.
                service.stopPlayback();
                service.stopSelf();
                break;
            case "Pause":
                service.pausePlayback();
                break;
            default:
                // Playing, favorite, clearNotification: same handling as the notification buttons.
                MediaPlayerService.handleNotificationAction(service, action);
                break;
        }
    }
}
