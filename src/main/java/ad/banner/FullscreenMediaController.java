/*
 * Fullscreen media controller, built like AdMediaController from a context and a player.
 */
package ad.banner;

import android.content.Context;

import java.util.List;

public final class FullscreenMediaController extends AdMediaController {
    public FullscreenMediaController(Context context, VideoAdPlayer player, List<PlayerAsset> assets, int layoutPosition, boolean isCompanionExists) {
        super(context, player);
    }
}
