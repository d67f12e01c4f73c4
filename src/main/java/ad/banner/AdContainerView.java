package ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds an ad's views inside the banner layout.
 */
public class AdContainerView extends FrameLayout {
    public AdContainerView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
