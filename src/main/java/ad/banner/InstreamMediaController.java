/*
 * Media controller for a video ad player; its setup is done by the AdMediaController base class.
 */
package ad.banner;

import android.content.Context;

import java.util.List;

public final class InstreamMediaController extends AdMediaController {
    public InstreamMediaController(Context context, VideoAdPlayer player, List<PlayerAsset> assets) {
        super(context, player);
    }
}
