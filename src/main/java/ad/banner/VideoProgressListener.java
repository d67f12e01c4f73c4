/*
 * On each event it receives, samples the position of a playing VideoView that has a URI and stores
 * it as current progress. When a progress observer exists and progress has moved enough, it
 * reports the URI, duration and position to the controller's listener and posts a ProgressNotifier
 * to the main handler. Errors are logged, not thrown.
 */
package ad.banner;

/**
 * Listener to track video progress changes and notify video ad player listener.
 */
public final class VideoProgressListener implements EventCallback {
    public final VideoView videoView;

    public VideoProgressListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onEvent(BaseEvent event) {
        if ((videoView.isPlaying())
                && (VideoView.getVideoUri(videoView) != null)) {
            try {
                int duration = videoView.getDuration();
                VideoView.setCurrentProgress(videoView, videoView.getCurrentPosition());
                // A negative duration returns after the position is stored, so no report is made.
                if (duration < 0) {
                    return;
                }

                // Example: with last progress 1000, a current progress of 1150 differs by 150 and
                // last is above 300, so there is no report; at 1250 the difference is 250, which
                // reports.
                if ((VideoView.getPlayer(videoView) != null) && (
                        ((float) VideoView.getCurrentProgress(videoView) -
                                VideoView.getLastProgress(videoView) > 200.0F) ||
                                (VideoView.getLastProgress(videoView) <= 300.0F))) {
                    // Last progress is updated before notifying, so the next report needs another
                    // 200 beyond this position.
                    VideoView.setLastProgress(videoView,
                            VideoView.getCurrentProgress(videoView));
                    VideoView.ProgressObserver player = VideoView.getPlayer(videoView);
                    String uri = VideoView.getVideoUri(videoView).toString();
                    float total = duration;
                    float current = VideoView.getCurrentProgress(videoView);
                    // Any other observer type throws ClassCastException, which the catch below
                    // logs.
                    VideoPlayerController controller = (VideoPlayerController) player;
                    VideoPlayerController.ProgressListener listener = controller.progressListener;
                    if (listener != null) {
                        listener.onProgress(uri, total, current);
                    }
                    AppContext.getInstance().postOnMainHandler(
                            new ProgressNotifier(controller, total, current));
                }
            } catch (Exception e) {
                Log2.logError(3, VideoView.TAG, "Video view progress error: " + e.getMessage());
            }
        }
    }
}
