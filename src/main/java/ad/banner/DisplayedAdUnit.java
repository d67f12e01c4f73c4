package ad.banner;

import android.view.View;
import android.view.ViewGroup;

/**
 * An ad unit with its own layout, shown once the layout exists.
 */
public class DisplayedAdUnit {
    public ViewGroup adLayout;

    public static ViewGroup getAdLayout(DisplayedAdUnit unit) {
        return unit.adLayout;
    }

    public void refreshLayout() {
        adLayout.requestLayout();
    }

    public void displayAd() {
        adLayout.setVisibility(View.VISIBLE);
    }
}
