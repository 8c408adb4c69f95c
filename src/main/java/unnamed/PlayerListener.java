package unnamed;

import android.content.Intent;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.normerio.radio.canada.player.receiver.MediaPlayerService;

import timber.log.Timber;

/**
 * Keeps the service's flags and notification in step with the player; the notification states
 * broadcast PLAYING_RADIO / BUFFERING_RADIO / STOPPED_RADIO to the activity.
 */
public final class PlayerListener implements Player.Listener {

    public final MediaPlayerService service;

    public PlayerListener(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            service.updateNotification("Buffering");
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Ready and playing; a pause (play-when-ready off) is handled by pausePlayback.
        if (isPlaying) {
            MediaPlayerService.isPrepared = true;
            MediaPlayerService.isPlaying = true;
            service.updateNotification("Playing");
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Timber.tag("PlayerListener").e(error, "Playback failed");
        MediaPlayerService.isPrepared = false;
        MediaPlayerService.isPlaying = false;
        service.updateNotification("Stop");
        service.sendBroadcast(new Intent("ERROR_RADIO"));
    }
}
