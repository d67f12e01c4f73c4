package ad.banner;

/**
 * Notifies the media controller of a {@link VideoAdPlayer} that the video has started.
 */
public final class VideoStartTask extends BaseTask {

    public final VideoAdPlayer player;

	/**
	 * Setup with parameters
	 */
	public VideoStartTask(VideoAdPlayer p, int position, int duration) {
		player = p;
	}


	@Override
	public final void execute() {
		// Only notifies the controller that the video started; nothing happens without a
		// controller.
		if (VideoAdPlayer.getMediaController(player) != null) {
			VideoAdPlayer.getMediaController(player).onVideoStarted();
		}
	}
}
