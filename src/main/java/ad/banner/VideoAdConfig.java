/*
 * Names the two ways a video ad can play: in-stream or fullscreen.
 */
package ad.banner;

public final class VideoAdConfig {
    public enum PlayerMode {
        INSTREAM,
        FULLSCREEN
    }
}
