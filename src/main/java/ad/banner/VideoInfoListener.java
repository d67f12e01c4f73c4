package ad.banner;

import android.graphics.Color;
import android.media.MediaPlayer;

/**
 * Listener to get callbacks from the videoView object, in particular,
 * to be notified when the video has actually begun to play, so that we can hide our temp
 * background UI. This listener is bound to a particular VideoView
 * object to operate on.
 */
public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    public final VideoView videoView;

    public VideoInfoListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // MediaPlayer info 3 is video rendering start. The listener detaches itself so the
        // background is cleared only once.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mp.setOnInfoListener(null);
            videoView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Returning false leaves the info event unhandled for other processing.
        return false;
    }
}
