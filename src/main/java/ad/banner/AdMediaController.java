package ad.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;

/**
 * Media controller of the video ad player, with its own play and pause buttons. The player's video
 * view is attached at once, since show() needs one.
 */
public class AdMediaController extends MediaController {
    public final ImageButton playButton;
    public final ImageButton pauseButton;
    public boolean videoStarted;
    public float positionX;
    public float positionY;

    public AdMediaController(Context context, VideoAdPlayer player) {
        super(context);
        playButton = new ImageButton(context);
        pauseButton = new ImageButton(context);
        setMediaPlayer(player.videoView);
    }

    public final void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    public final void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    public final void hidePauseButton() {
        pauseButton.setVisibility(View.GONE);
    }

    public final void showPauseButton() {
        pauseButton.setVisibility(View.VISIBLE);
    }

    public final void onVideoStarted() {
        videoStarted = true;
        hidePlayButton();
        showPauseButton();
    }

    public final void updatePosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public final void prepareForPlayback() {
        hidePauseButton();
        showPlayButton();
    }

    /**
     * Implemented by the player that owns the controller.
     */
    public interface ControllerListener {
    }

    /**
     * Implemented by the player the controller's buttons act on.
     */
    public interface PlayerControl {
    }
}
