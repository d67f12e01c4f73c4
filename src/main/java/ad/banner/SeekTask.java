/*
 * A task that seeks a video ad player's view to a position when executed, and does nothing if the
 * player has no view.
 */
package ad.banner;

public final class SeekTask extends BaseTask {
    public final VideoAdPlayer player;
    public final int position;

    public SeekTask(VideoAdPlayer player, int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public final void execute() {
        if (player.videoView != null) {
            player.videoView.seekTo(position);
        }
    }
}
