/*
 * Abstract base binding for the news web item layout: it declares the news and selected variables,
 * keeps references to the layout's views, and leaves setNews and setSelected to the subclass,
 * which decides how each variable reaches the views.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.monster.net.NewsItem;

import com.dravarex.monster.R;
import com.dravarex.monster.view.DravaRexWebView;

public abstract class NewsWebItemBinding extends ViewDataBinding {

    /**
     * News shown in the text and thumbnail views; it is set through setNews and may be null.
     */
    public NewsItem mNews;

    /**
     * Controls the visibility of newsContent2 in the subclass.
     */
    public boolean mSelected;

    public final TextView browseOriginalWebsiteT;

    public final ConstraintLayout leftLayout;

    public final ConstraintLayout contentLayout;

    public final View divider;

    public final View loadingViewLayout;

    public final DravaRexWebView newsContent;

    public final TextView readTotalTv;

    public final ImageView newsImage;

    public final ImageButton newsMore;

    public final TextView sourceView;

    public final ImageView thumbView;

    public final TextView dateView;

    public final DravaRexWebView newsContent2;

    public final ScrollView scrollView;

    /**
     * Stores every view passed in. The component, root and local field count go to
     * ViewDataBinding, where the count is the number of observable fields this binding may
     * register.
     */
    public NewsWebItemBinding(Object bindingComponent, View root, int localFieldCount, TextView browseOriginalWebsiteT, ConstraintLayout leftLayout, ConstraintLayout contentLayout, View divider, View loadingViewLayout, DravaRexWebView newsContent, TextView readTotalTv, ImageView newsImage, ImageButton newsMore, TextView sourceView, ImageView thumbView, TextView dateView, DravaRexWebView newsContent2, ScrollView scrollView) {
        super(bindingComponent, root, localFieldCount);
        this.browseOriginalWebsiteT = browseOriginalWebsiteT;
        this.leftLayout = leftLayout;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.loadingViewLayout = loadingViewLayout;
        this.newsContent = newsContent;
        this.readTotalTv = readTotalTv;
        this.newsImage = newsImage;
        this.newsMore = newsMore;
        this.sourceView = sourceView;
        this.thumbView = thumbView;
        this.dateView = dateView;
        this.newsContent2 = newsContent2;
        this.scrollView = scrollView;
    }

    /**
     * Inflates read_news_web_item into parent, attaching only when attachToParent is true. The
     * result is returned as this binding type.
     */
    public static NewsWebItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.read_news_web_item, parent, attachToParent, ViewDataBinding.checkAndCastToBindingComponent(DataBindingUtil.getDefaultComponent()));
    }


    /**
     * In the implementation this also registers the item for change events and marks the news bit
     * dirty.
     */
    public abstract  void setNews(NewsItem newsItem);

    /**
     * In the implementation this marks the selected bit dirty and schedules a rebind.
     */
    public abstract  void setSelected(boolean z);
}
