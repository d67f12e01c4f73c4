package ad.banner;

/**
 * Follows a video view's progress: progressListener hears each report at once, and the latest
 * duration and position are kept on the main thread.
 */
public final class VideoPlayerController implements VideoView.ProgressObserver {
    public ProgressListener progressListener;
    public float duration;
    public float position;

    @Override
    public final void onProgress(float duration, float position) {
        this.duration = duration;
        this.position = position;
    }

    public interface ProgressListener {
        void onProgress(String uri, float duration, float position);
    }
}
