/*
 * Updates MainActivity's views from broadcast actions, with the mode fixed at construction
 * deciding which set of actions is read. Connectivity mode shows or hides a banner. Player mode
 * sets the play buttons, the buffering arc and progress, and writes one status line to both the
 * full and the mini player through setStatus.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * Mode 0: the connectivity banner (CONNECTIVITY_LOST / CONNECTIVITY_DISPO from AppController).
 * Mode 1: the player state broadcast by MediaPlayerService (PLAYING / BUFFERING / PAUSED /
 * STOPPED / ERROR_RADIO), shown on both players.
 */
public final class MainActivityReceiver extends BroadcastReceiver {

    public final MainActivity activity;
    public final int mode;

    public MainActivityReceiver(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.mode == 0) {
            if (action.equals("CONNECTIVITY_LOST")) {
                activity.connectivityStatus.setText(R.string.connectivity_lost);
                activity.connectivityLayout.setVisibility(View.VISIBLE);
            } else if (action.equals("CONNECTIVITY_DISPO")) {
                activity.connectivityLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Any mode other than 0 is handled as the player mode, and unknown actions fall to the
        // default and change nothing.
        switch (action) {
            case "PLAYING_RADIO":
                activity.setPlayButtonsPlaying();
                activity.playerProgressArc.setVisibility(View.GONE);
                activity.setPlayerProgressVisible(true);
                setStatus(R.string.message_playing);
                break;
            case "BUFFERING_RADIO":
                // Buffering only shows the arc and the status; the play buttons and progress keep
                // their previous state.
                activity.playerProgressArc.setVisibility(View.VISIBLE);
                setStatus(R.string.message_buffering);
                break;
            case "PAUSED_RADIO":
            case "STOPPED_RADIO":
            case "ERROR_RADIO":
                activity.setPlayButtonsStopped();
                activity.playerProgressArc.setVisibility(View.GONE);
                activity.setPlayerProgressVisible(false);
                // Three actions share this path and the status text is picked by action. For
                // example, ERROR_RADIO fails both tests and shows the offline-channel message.
                setStatus(action.equals("PAUSED_RADIO") ? R.string.message_paused
                        : action.equals("STOPPED_RADIO") ? R.string.message_stopped : R.string.message_offline_channel);
                break;
            default:
        }
    }

    /**
     * Writes one status string to both players so the mini and full views show the same text.
     */
    private void setStatus(int text) {
        this.activity.playerStationCategory.setText(text);
        this.activity.miniStationCategory.setText(text);
    }
}
