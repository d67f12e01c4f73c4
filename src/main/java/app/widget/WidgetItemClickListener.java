/*
 * Forwards item clicks from the recommendations widget back into that same widget, after logging
 * the full click details.
 */
package app.widget;

import app.tracking.core.Logger2;

import com.taboola.android.TaboolaWidget;
import com.taboola.android.api.TaboolaOnClickListener;

public class WidgetItemClickListener implements TaboolaOnClickListener {
    public final TaboolaWidget widget;

    public WidgetItemClickListener(TaboolaWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean organicItem) {
        Logger2.debug(TaboolaWidget.TAG, "onItemClick() called from TaboolaWidget with: placementName = [" + placementName + "], itemId = [" + itemId + "], clickUrl = [" + clickUrl + "], isOrganic = [" + organicItem + "]");
        // The placement name and item id are only logged. The widget decides from the URL and
        // organic flag, and its boolean is returned unchanged.
        return widget.onItemClick(clickUrl, organicItem);
    }
}
