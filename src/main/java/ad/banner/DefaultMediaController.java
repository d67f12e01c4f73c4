/*
 * Media controller with no behaviour beyond AdMediaController; its constructor only passes the
 * context and player on.
 */
package ad.banner;

import android.content.Context;

public final class DefaultMediaController extends AdMediaController {
    public DefaultMediaController(Context context, VideoAdPlayer player) {
        super(context, player);
    }
}
