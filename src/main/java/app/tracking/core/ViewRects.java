/*
 * Converts screen and view geometry from pixels to dp and serializes rectangles as JSON. It also
 * measures how much of a view is visible. Every conversion uses the system Resources display
 * metrics, not the metrics of a view's own context.
 */
package app.tracking.core;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods to create rectangle JSON objects. All measurements in dp.
 */
public class ViewRects {

    public static final String TAG = "o";

    /**
     * Writes x and y as copies of left and top. If a put fails, returns an empty object rather
     * than null.
     */
    public static JSONObject rectToJson(Rect rect) {
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("bottom", rect.bottom);
            result.put("height", rect.height());
            result.put("left", rect.left);
            result.put("right", rect.right);
            result.put("top", rect.top);
            result.put("width", rect.width());
            result.put("x", rect.left);
            result.put("y", rect.top);
        } catch (JSONException e) {
            Logger2.error(TAG, "createRectJSON :: " + e.toString());
            result = new JSONObject();
        }
        return result;
    }


    /**
     * left stays 0, so the rectangle sits at the origin and its width equals its right edge.
     */
    public static JSONObject getScreenRect() {
        int top = 0;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        height = pxToDp(height);
        width = pxToDp(width);

        Rect rect = new Rect();
        rect.top = top;
        rect.bottom = height;
        rect.right = width;

        return rectToJson(rect);
    }

    public static JSONObject viewRectToJson(View view) {
        Rect rect = new Rect();
        int[] array = new int[2];
        view.getLocationOnScreen(array);
        rect.top = pxToDp(array[1]);
        rect.left = pxToDp(array[0]);
        // Bottom and right are converted from pixel sums, so each edge is truncated only once.
        rect.bottom = pxToDp(array[1] + view.getHeight());
        rect.right = pxToDp(array[0] + view.getWidth());
        return rectToJson(rect);
    }

    /**
     * Multiplies before dividing to keep precision, then truncates. Example: 1080 px at densityDpi
     * 480 gives 1080*160/480 = 360 dp.
     */
    public static int pxToDp(int px) {
        return px * DisplayMetrics.DENSITY_DEFAULT / Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * The inverse of pxToDp. A round trip can lose pixels: 1081 px becomes 360 dp, which becomes
     * 1080 px.
     */
    public static int dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Returns -1 when the view is not shown or no part of it is visible. Otherwise returns the
     * visible share of the view's full area, truncated. Example: a 1000x400 view with 1000x100 on
     * screen gives 25.
     */
    public static int getVisiblePercent(View v) {
        if (v.isShown()) {
            Rect rect = new Rect();
            boolean isVisible = v.getGlobalVisibleRect(rect);
            if (isVisible) {
                double diff_area = rect.width() * rect.height();
                int view_area = v.getWidth() * v.getHeight();
                double per_view = diff_area * 100.0 / view_area;
                int p = (int) per_view;
                Logger2.debug(TAG, "getVisiblePercent :: " + p);
                return p;
            }
        }
        return -1;
    }
}
