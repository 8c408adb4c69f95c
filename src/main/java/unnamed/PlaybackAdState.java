package unnamed;

/**
 * When MainActivity offers interstitials before playback, and whether Back skips the exit dialog.
 */
public final class PlaybackAdState {
    // True forces an ad before the next play (cleared after the attempt).
    public static boolean showAdOnNextPlay;
    // A play offers an ad when a draw from 1 to 50 exceeds this.
    public static int adThreshold = 40;
    public static boolean skipExitDialog;
}
