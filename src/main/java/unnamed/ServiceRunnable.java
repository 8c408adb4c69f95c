package unnamed;

import com.normerio.radio.canada.player.receiver.MediaPlayerService;

/**
 * Tasks MediaPlayerService posts on its main handler, by mode: 0 stops playback (two minutes after
 * a permanent focus loss), 1 redraws the notification after a favourite toggle.
 */
public final class ServiceRunnable implements Runnable {

    public final MediaPlayerService service;
    public final int mode;

    public ServiceRunnable(MediaPlayerService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                service.stopPlayback();
                break;
            case 1:
                // Redraw so the heart icon follows the toggle.
                service.updateNotification(MediaPlayerService.isPlaying ? "Playing" : "Stop");
                break;
            default:
                break;
        }
    }
}
