package app.feed.adapter;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    /**
     * The adapter argument is not stored.
     */
    public ProgressChromeClient(NewsAdapter adapter) {
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // from half-way loaded on, show the content instead of the placeholder
        if (progress >= 50) {
            // The WebView tag must be a ScrollStateHolder, or this cast throws.
            ScrollStateHolder holder = (ScrollStateHolder) webView.getTag();
            // The visibility check makes the swap run once. Later progress calls skip it.
            if (holder.binding.contentLayout.getVisibility() != View.VISIBLE) {
                holder.binding.contentLayout.setVisibility(View.VISIBLE);
                holder.binding.divider.setVisibility(View.INVISIBLE);
                holder.shimmerLayout.stopShimmerAnimation();
                holder.binding.executePendingBindings();
            }
        }
    }

}
