/*
 * Puts the owner's video ad player into its playing state. It swaps the play button for the pause
 * button on the media controller, then re-shows the controller. If the video is not already
 * playing, it resumes from the current position.
 */
package ad.banner;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {
    public final PlayerController owner;

    public PlayClickListener(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public final void onClick(View view) {
        VideoAdPlayer videoAdPlayer = (VideoAdPlayer) PlayerController.getPlayer(this.owner);
        videoAdPlayer.mediaController.hide();
        videoAdPlayer.mediaController.hidePlayButton();
        videoAdPlayer.mediaController.showPauseButton();
        videoAdPlayer.mediaController.requestLayout();
        videoAdPlayer.mediaController.show();
        if (!videoAdPlayer.videoView.isPlaying()) {
            videoAdPlayer.seekAndPlay(videoAdPlayer.getCurrentPosition());
        }
    }
}
