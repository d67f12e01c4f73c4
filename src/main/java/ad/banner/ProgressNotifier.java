/*
 * A task that hands one duration and position report to a VideoPlayerController, which stores them
 * as its latest values.
 */
package ad.banner;

public final class ProgressNotifier extends BaseTask {
    public final VideoPlayerController controller;
    public final float duration;
    public final float position;

    public ProgressNotifier(VideoPlayerController controller, float duration, float position) {
        this.controller = controller;
        this.duration = duration;
        this.position = position;
    }

    @Override
    public final void execute() {
        controller.onProgress(duration, position);
    }
}
