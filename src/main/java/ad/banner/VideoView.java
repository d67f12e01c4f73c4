package ad.banner;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

/**
 * The video view of the video ad player: plays videoUri and keeps the playback progress that
 * VideoProgressListener reports.
 */
public class VideoView extends android.widget.VideoView {
    public static final String TAG = "VideoView";

    public Uri videoUri;
    public boolean playing;
    public int currentProgress;
    public int lastProgress;
    public ProgressObserver player;
    public final VideoProgressListener progressListener = new VideoProgressListener(this);

    public VideoView(Context context, VideoListener listener) {
        super(context);
    }

    public final void startPlayback() {
        setVideoURI(videoUri);
        start();
        playing = true;
    }

    /**
     * Playback starts: the view counts as playing and its progress is tracked on TickTimer.
     */
    @Override
    public void start() {
        super.start();
        playing = true;
        TickTimer.getInstance().addTickListener(progressListener);
    }

    @Override
    public void pause() {
        super.pause();
        playing = false;
    }

    /**
     * Also run by reset(): progress is no longer tracked.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        playing = false;
        TickTimer.getInstance().removeTickListener(progressListener);
    }

    public final void continuePlayback() {
        seekTo(currentProgress);
        start();
    }

    public final int getVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public final void reset() {
        stopPlayback();
        playing = false;
        currentProgress = 0;
        lastProgress = 0;
    }

    @Override
    public final void finalize() {
        videoUri = null;
        player = null;
    }

    public static Uri getVideoUri(VideoView view) {
        return view.videoUri;
    }

    public static void setCurrentProgress(VideoView view, int progress) {
        view.currentProgress = progress;
    }

    public static int getCurrentProgress(VideoView view) {
        return view.currentProgress;
    }

    public static int getLastProgress(VideoView view) {
        return view.lastProgress;
    }

    public static void setLastProgress(VideoView view, int progress) {
        view.lastProgress = progress;
    }

    public static ProgressObserver getPlayer(VideoView view) {
        return view.player;
    }

    /**
     * Implemented by the player that owns the view.
     */
    public interface VideoListener {
    }

    /**
     * Gets the playback progress of the view.
     */
    public interface ProgressObserver {
        void onProgress(float duration, float position);
    }
}
