package ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view showing an ad; records the outcome of its requests and its clicks.
 */
public class AdView extends FrameLayout {
    public static final String TAG = "AdView";

    public String responseUrl;
    public String requestUrl;
    public int errorCount;
    public int clickCount;

    public AdView(Context context) {
        super(context);
    }

    public static void handleClick(AdView adView) {
        adView.clickCount++;
    }

    public static void handleResponse(AdView adView, String url, String requestUrl) {
        adView.responseUrl = url;
        adView.requestUrl = requestUrl;
    }

    public static void handleError(AdView adView) {
        adView.errorCount++;
    }

    /**
     * What waits for the response of an AdView's request.
     */
    public interface Listener {
    }
}
