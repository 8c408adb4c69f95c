package unnamed;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * 4: the sleep timer stopped playback, so the player shows the stopped state.
 */
public final class UiRunnable implements Runnable {

    public final int mode;

    public UiRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 4:
                MainActivity mainActivity = MainActivity.getInstance();
                mainActivity.setPlayButtonsStopped();
                mainActivity.setPlayerProgressVisible(false);
                return;
        }
    }
}
