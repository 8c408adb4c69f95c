package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the current-song update loop (NowPlayingRunnable mode 2), which MainActivity restarts on
 * each play and stops on stop and in onDestroy.
 */
public final class NowPlayingManager {

    public final NowPlayingHost host;
    public boolean isActive;
    public Handler handler;
    public Runnable updateRunnable;

    public NowPlayingManager(NowPlayingHost host) {
        this.host = host;
    }

    public void initialize() {
        this.handler = new Handler(Looper.getMainLooper());
        this.isActive = true;
    }

    public void stopUpdates() {
        if (this.updateRunnable != null) {
            this.handler.removeCallbacks(this.updateRunnable);
            this.updateRunnable = null;
        }
    }
}
