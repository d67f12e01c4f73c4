/*
 * Forwards only the navigation-finished, tab-hidden and tab-shown events to the browser
 * controller's listener, and does nothing when no listener is set.
 */
package ad.banner;

import android.os.Bundle;

public final class NavigationEventCallback extends androidx.browser.customtabs.CustomTabsCallback
{

    public NavigationEventCallback(BrowserController browserController)
    {
        super();
        listener = browserController;
    }

    @Override
    public final void onNavigationEvent(int i, Bundle bundle)
    {
        if(BrowserController.getListener(listener) != null)
        {
            // Other event codes, such as navigation started, failed or aborted, are dropped.
            if(i == NAVIGATION_FINISHED || i == TAB_HIDDEN || i == TAB_SHOWN)
                BrowserController.getListener(listener).onNavigationEvent(i);
        }
    }

    public final BrowserController listener;
}
