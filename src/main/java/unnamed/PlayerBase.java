/*
 * Holds an ExoPlayer and a PlaybackController for subclasses to share.
 */
package unnamed;

public abstract class PlayerBase {

    public androidx.media3.exoplayer.ExoPlayer player;

    public PlaybackController playbackHelper;
}
