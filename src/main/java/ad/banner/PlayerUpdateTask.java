package ad.banner;

/**
 * Forwards a position update to the media controller of a {@link VideoAdPlayer}.
 */
public final class PlayerUpdateTask extends BaseTask {
    public final float x;
    public final float y;
    public final VideoAdPlayer player;

    /**
     * Setup with parameters
     */
    public PlayerUpdateTask(VideoAdPlayer p, float xy, float yi) {
        player = p;
        x = xy;
        y = yi;
    }

    @Override
    public final void execute() {
        // Does nothing when the player has no media controller, as after construction without a
        // context or a known player mode.
        if (VideoAdPlayer.getMediaController(player) != null) {
            VideoAdPlayer.getMediaController(player).updatePosition(x, y);
        }
    }
}
