/*
 * Empties a banner's root layout, releasing each removed ad container view, then detaches the
 * layout from the banner's container and clears the banner's weak reference to it; it must run on
 * the main thread.
 */
package ad.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * An instance of this class is supposed to remove all the ad view hierarchy
 * from BannerAd
 */
public final class BannerClearTask extends BaseTask {

    public final BannerAd banner;

    public BannerClearTask(BannerAd bannerAd) {
        banner = bannerAd;
    }

    @Override
    public final void execute() {
        SdkUtils.checkMainThread();
        RelativeLayout layout = banner.getBannerLayout();
        if (layout != null) {
            // Always removes index 0, so the loop ends exactly when the layout is empty.
            while (layout.getChildCount() > 0) {
                View v = layout.getChildAt(0);
                layout.removeView(v);
                if (v instanceof AdContainerView) {
                    AdContainerView adView = (AdContainerView) v;
                    adView.release();
                }
            }
            ViewGroup parent = banner.adContainer.get();
            if (parent != null) {
                parent.removeView(layout);
                parent.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
        }
        // Runs even when the layout was already collected, so getBannerLayout returns null
        // afterwards.
        banner.bannerLayout.clear();

    }
}
