package ad.banner;

import android.content.Context;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * This class takes full responsibility for rendering video player
 */
public class VideoAdPlayer
        implements AdMediaController.ControllerListener,
        AdMediaController.PlayerControl, VideoView.VideoListener {

    public static final String TAG = "cf";

    public RelativeLayout container;
    public VideoView videoView;
    public AdMediaController mediaController;
    public PlayerListener listener;
    public boolean isMuted = false;
    public boolean isFinishedPlaying = false;

    /**
     * Instantiates a new Video ad player.
     *
     * @param context the context.
     */
    public VideoAdPlayer(Context context) {

        // With a null context nothing is built and every field stays null, so the methods below
        // check each view for null.
        if (null != context) {

            container = new RelativeLayout(context);
            videoView = new VideoView(context, this);
            // This constructor always uses the default controller type.
            mediaController = new DefaultMediaController(context, this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The video view is added to the container before it becomes the controller's anchor.
            container.addView(videoView, layoutParams);

            //Set controller for video player
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }
    }

    /**
     * Instantiates a new Video ad player.
     *
     * @param context                   the context.
     * @param videoPlayerMode           the video player mode i.e instream or fullscreen.
     * @param videoPlayerAssets         the video player assets.
     * @param videoPlayerLayoutPosition the position of layout.
     */
    public VideoAdPlayer(Context context,
                  VideoAdConfig.PlayerMode videoPlayerMode,
                  List<PlayerAsset> videoPlayerAssets,
                  int videoPlayerLayoutPosition,
                  boolean isCompanionExists) {


        // A null context or mode leaves every view and the controller null.
        if (context != null && videoPlayerMode != null) {
            //Create a new container for the video view
            container = new RelativeLayout(context);
            //Create a new video view
            videoView = new VideoView(context, this);

            // Only fullscreen mode attaches the controller to the video view; instream keeps it
            // separate. Any other mode leaves mediaController null.
            if (videoPlayerMode.equals(VideoAdConfig.PlayerMode.INSTREAM)) {
                mediaController = new InstreamMediaController(context, this, videoPlayerAssets);
            } else if (videoPlayerMode.equals(VideoAdConfig.PlayerMode.FULLSCREEN)) {
                mediaController = new FullscreenMediaController(context, this, videoPlayerAssets, videoPlayerLayoutPosition, isCompanionExists);
                //Set controller for video player
                videoView.setMediaController(mediaController);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(videoView, layoutParams);

        }

    }

    /**
     * Returns media controller for the video player
     */
    public static AdMediaController getMediaController(VideoAdPlayer player) {
        // The player must not be null; the result is null when no controller was created.
        return player.mediaController;
    }

    /**
     * Prepares the media controller and continues playback if the video is playing.
     */
    public final void play() {

        AdMediaController mediaController = this.mediaController;
        if (mediaController != null) {
            mediaController.prepareForPlayback();
        }

        VideoView videoView = this.videoView;
        // Resumes only a video that is already playing; a stopped video is not started here.
        if (videoView != null && videoView.isPlaying()) {
            this.videoView.continuePlayback();
        }
    }

    public final void postSeek(int position) {
        // The seek is posted to the main handler instead of running on the caller's thread.
        AppContext.getInstance().postOnMainHandler(new SeekTask(this, position));
    }

    public final void onNoop() {
    }

    /**
     * Notifies listener that playback has started
     */
    public final void notifyListener() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Returns current position of video being played.
     */
    public final int getCurrentPosition() {
        int videoPosition = 0;
        if (videoView != null) {
            // 0 when no video view exists.
            videoPosition = videoView.getCurrentPosition();
        }
        return videoPosition;
    }

    public final void postSeekAndPlay(int position, int duration) {
        // Posts a VideoStartTask, which notifies the media controller on the main thread.
        AppContext.getInstance().postOnMainHandler(new VideoStartTask(this, position, duration));
    }

    /**
     * Plays video after it has seek to a positon.
     */
    public final void seekAndPlay(int position) {

        VideoView videoView = this.videoView;
        if (videoView != null) {
            videoView.seekTo(position);
            this.videoView.start();
        }

        MediaController mediaController = this.mediaController;
        if (mediaController != null) {
            // Only the default controller is shown explicitly after seeking.
            if (mediaController instanceof DefaultMediaController) {
                mediaController.show();
            }
        }
    }

    /**
     * Starts to play video.
     * Should be called on a UI thread
     */
    public final void startVideo() {
        if (videoView != null) {
            videoView.startPlayback();
        }
    }

    /**
     * Returns the playing flag of the video view.
     *
     * @return true if player is playing.
     */
    public final boolean isPlaying() {
        boolean isPlaying = false;
        if (videoView != null) {
            // Reads the view's own playing flag instead of calling VideoView.isPlaying.
            isPlaying = videoView.playing;
        }
        return isPlaying;
    }

    /**
     * Stops to play video.
     * Should be called on UI thread.
     */
    public final void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Pauses video.
     */
    public final void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Returns current volume setting for video playback.
     */
    public final int getVolume() {
        int volume = 0;
        if (videoView != null) {
            // 0 when no video view exists.
            volume = videoView.getVolume();
        }
        return volume;
    }

    /**
     * Releases videoView and it's resources.
     */
    public final void releaseVideoView() {
        if (videoView != null) {
            // Any Throwable from reset or finalize is logged and swallowed, so a failed release
            // does not propagate.
            try {
                videoView.reset();
                videoView.finalize();
            } catch (Throwable t) {
                SdkLog.logError(6, TAG, "Error during videoview reset" + t.getMessage());
            }
        }
    }

    /**
     * Playback callbacks to the owner; listener may be null, and notifyListener checks for that.
     */
    public interface PlayerListener {

        void onReady();

        void onStart();

        void onResume();

        void onPause();

        void onPositionChanged(String direction, float x, float y);

        void onSeek(int customPosition);

        void onWarning(String warningMessage);

        void onProgress(int currentPos);

        void onError(String errorMessage);

        void onComplete();

        void onSizeChanged(String direction, int width, int height);

        void onClose();
    }

}
