package ad.banner;

/**
 * Custom-tab browsing of an ad; its listener gets the tab's navigation events.
 */
public final class BrowserController {
    public NavigationListener listener;

    public static NavigationListener getListener(BrowserController controller) {
        return controller.listener;
    }

    public interface NavigationListener {
        void onNavigationEvent(int event);
    }
}
