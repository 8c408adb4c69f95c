package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.normerio.radio.canada.player.receiver.MediaPlayerService;

/**
 * Two receivers of MediaPlayerService, by mode: 0 headphones unplugged, 1 network change (sent by
 * AppController's network callback with the boolean extra "connected").
 */
public final class ServiceReceiver extends BroadcastReceiver {

    public final MediaPlayerService service;
    public final int mode;

    public ServiceReceiver(MediaPlayerService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                // Pause rather than go on through the loudspeaker.
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    service.pausePlayback();
                }
                break;
            case 1:
                // A stream that failed while the network was gone has an error on its player (the
                // player listener has cleared the flags by then): start it again once connected.
                if (intent.getBooleanExtra("connected", false)
                        && service.streamUrls != null
                        && MediaPlayerService.player != null
                        && MediaPlayerService.player.getPlayerError() != null) {
                    service.startPlayback();
                }
                break;
            default:
                break;
        }
    }
}
