/*
 * Holds the views of a news item built from a data binding and reports where its scroll view
 * stands: at the top, at the end, or short enough to fit. Both height checks use a visible height
 * equal to the screen height minus the top and bottom margins from Margins. The constructor also
 * sets up the more menu, underlines the original-website text and configures the divider's
 * shimmer. The layout's divider must be a ShimmerLayout or the cast throws.
 */
package app.feed.adapter;

import android.app.Activity;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.imageloader.HtmlImageLoader;
import app.monster.net.Margins;
import app.news.NewsMoreMenu;
import app.ui.databinding.NewsWebItemBinding;

import com.dravarex.monster.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.ref.WeakReference;

public class ScrollStateHolder extends RecyclerView.ViewHolder implements FeedItem {
    public NewsWebItemBinding binding;
    public NewsMoreMenu moreMenu;
    public ShimmerLayout shimmerLayout;
    public Margins screenInfo;
    public HtmlImageLoader loadingState;

    public ScrollStateHolder(Activity activity, NewsWebItemBinding b, NewsMoreMenu.OnMoreActionListener l) {
        super(b.getRoot());
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        screenInfo = new Margins(activity);
        loadingState = new HtmlImageLoader(false);

        binding = b;
        moreMenu = new NewsMoreMenu(activity, binding.newsMore, l);

        // ORing in UNDERLINE_TEXT_FLAG keeps the text's other paint flags.
        binding.browseOriginalWebsiteT.setPaintFlags(binding.browseOriginalWebsiteT.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        shimmerLayout = (ShimmerLayout) binding.divider;
        shimmerLayout.setShimmerColor(ContextCompat.getColor(shimmerLayout.getContext(), R.color.background_transparent));
        // The shimmer colour is taken from the divider's own context, so it follows that context's
        // resources.
        shimmerLayout.setMaskWidth(1f);
    }

    // true once the content is scrolled to its end
    @Override
    public boolean isAtEnd() {
        int scrollY = binding.scrollView.getScrollY();
        // The scroll view must have a child, since getChildAt(0) is read for the full content
        // height.
        int webViewHeight = binding.scrollView.getChildAt(0).getHeight();
        int height = screenInfo.getScreenHeight() - screenInfo.topMargin - screenInfo.bottomMargin;
        // Divides scroll by the scrollable range. For example, content 3000, visible 2000 and
        // scrollY 1000 gives 1000/1000 = 1.0, so true. With no range, 0/0 is NaN and gives false,
        // while a negative range with scrollY 0 gives -0.0 and false.
        return ((float) scrollY / (webViewHeight - height)) >= 1;
    }

    // true when the content fits in the visible height
    @Override
    public boolean fitsOnScreen() {
        int webViewHeight = binding.scrollView.getChildAt(0).getHeight();
        int height = screenInfo.getScreenHeight() - screenInfo.topMargin - screenInfo.bottomMargin;
        // Equal heights count as fitting, so content exactly as tall as the visible area needs no
        // scrolling.
        return webViewHeight <= height;
    }

    // true when the content is scrolled to the top
    @Override
    public boolean isAtTop() {
        int scrollY = binding.scrollView.getScrollY();
        // Uses <= so any overscroll above the top still counts as the top.
        return scrollY <= 0;
    }
}
