/*
 * Base binding for the news detail layout: it holds the news item and selected flag that drive the
 * bound views, and keeps references to the views that the subclass updates. The constructor hands
 * the component, root and local field count to ViewDataBinding and stores the seven views the
 * subclass writes to.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.monster.net.NewsItem;

import com.google.android.material.appbar.AppBarLayout;
import com.dravarex.monster.view.DravaRexWebView;

public abstract class NewsDetailBinding
extends ViewDataBinding
{

    /**
     * Source of the texts, images and HTML that the subclass sets; may be null.
     */
    public NewsItem mNews;

    /**
     * When false, the subclass hides newsContent2.
     */
    public boolean mSelected;

    public final DravaRexWebView contentWebView;

    public final TextView readTotalTv;

    public final ImageView imageView;

    public final TextView sourceView;

    public final ImageView thumbView;

    public final TextView dateView;

    public final DravaRexWebView newsContent2;

    public NewsDetailBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBarLayout, TextView browseOriginalWebsiteTv, View divider, DravaRexWebView contentWebView, TextView readTotalTv, ImageView imageView, ImageButton newsMore, TextView sourceView, ImageView thumbView, TextView dateView, DravaRexWebView newsContent2, ScrollView scrollView, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.contentWebView = contentWebView;
        this.readTotalTv = readTotalTv;
        this.imageView = imageView;
        this.sourceView = sourceView;
        this.thumbView = thumbView;
        this.dateView = dateView;
        this.newsContent2 = newsContent2;
    }
}
