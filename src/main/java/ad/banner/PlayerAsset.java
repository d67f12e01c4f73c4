package ad.banner;

/**
 * An asset shown with the video player.
 */
public final class PlayerAsset {
}
