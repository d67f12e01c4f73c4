/*
 * All sizes are read once, in the constructor, from the display's real metrics and Android
 * framework resources looked up by name; nothing updates them afterwards. A framework dimen that
 * cannot be found counts as 0. The navigation bar height is used only when the framework config
 * says a bar is shown.
 */
package app.monster.net;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dravarex.monster.R;

/**
 * Screen and bar sizes of an activity's window, in pixels. topMargin is the status bar plus the
 * toolbar, bottomMargin the navigation bar (0 without one).
 */
public class Margins {

    public int topMargin;
    public int bottomMargin;
    public int headerHeight;
    public int topInset;

    private final int screenHeight;

    public Margins(Activity activity) {
        Resources res = activity.getResources();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bar areas, so screenHeight is the full display
        // height.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        headerHeight = res.getDimensionPixelSize(R.dimen.action_bar_height);
        topInset = frameworkDimen(res, "status_bar_height");
        // getIdentifier returns 0 when the resource does not exist, and the bar is then taken as
        // absent.
        int showNavigationBar = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showNavigationBar != 0 && res.getBoolean(showNavigationBar)) {
            bottomMargin = frameworkDimen(res, "navigation_bar_height");
        }
        // For example, a 63 px status bar and a 147 px toolbar give a topMargin of 210.
        topMargin = topInset + headerHeight;
    }

    private static int frameworkDimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getBottomInset() {
        return bottomMargin;
    }
}
