/*
 * Puts the owner's video ad player into its paused state. It pauses playback if playback is
 * running, then swaps the pause button for the play button on the media controller and re-shows
 * it. This is the reverse of the swap that PlayClickListener makes.
 */
package ad.banner;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final PlayerController owner;

    public ResetClickListener(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public final void onClick(View view) {
        VideoAdPlayer videoAdPlayer = (VideoAdPlayer) PlayerController.getPlayer(this.owner);
        if (videoAdPlayer.videoView.isPlaying()) {
            videoAdPlayer.pause();
        }
        videoAdPlayer.mediaController.hide();
        videoAdPlayer.mediaController.hidePauseButton();
        videoAdPlayer.mediaController.showPlayButton();
        videoAdPlayer.mediaController.requestLayout();
        videoAdPlayer.mediaController.show();
    }
}
