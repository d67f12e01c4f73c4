package app.feed.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.databinding.NewsWebItemBinding;

public class ArticleWebViewClient extends WebViewClient {
    public final NewsAdapter host;
    public final NewsWebItemBinding binding;

    public ArticleWebViewClient(NewsAdapter adapter, NewsWebItemBinding binding) {
        super();
        host = adapter;
        this.binding = binding;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only GET navigations are handed to another app through ACTION_VIEW; a link no app
        // handles does nothing. Returning true means the WebView itself never loads any link.
        if (request.getMethod().equals("GET")) {
            Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
            try {
                host.activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // no installed app opens this link
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Measured 200 ms after the page finishes, once the content has had time to lay out.
        host.handler.postDelayed(() -> {
            final int webViewContentHeight = binding.scrollView.getChildAt(0).getHeight();
            int webViewTargetContentHeight = host.layoutMetrics.getScreenHeight() - host.layoutMetrics.topMargin - host.layoutMetrics.bottomMargin;
            // If the content fits the space left after subtracting both margins, the item is recorded
            // in readNews and its title is shown.
            if (webViewContentHeight <= webViewTargetContentHeight) {
                host.readNews.add(binding.mNews);
                binding.browseOriginalWebsiteT.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

}
