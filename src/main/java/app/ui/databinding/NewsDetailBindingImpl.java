/*
 * Pushes a NewsItem and a selected flag into the news detail views. Pending work is kept as bits
 * in mDirtyFlags: value 1 for a news change and 4 for a full rebind, while the masks also read 2
 * for the selected flag. onFieldChange and onChangeNews set bit 1 when the observed news reports a
 * change, and invalidateAll sets 4. executeBindings takes and clears the bits under the object
 * lock and refreshes only the view groups whose mask matches.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.imageloader.HtmlRenderer;
import app.monster.net.NewsItem;

import com.google.android.material.appbar.AppBarLayout;
import com.dravarex.monster.R;
import com.dravarex.monster.view.DravaRexWebView;

public class NewsDetailBindingImpl extends NewsDetailBinding {
    /**
     * Maps view ids to slots 8 to 13 of the 14-slot array that mapBindings fills; the constructor
     * reads slots 0 to 7 for the root and the views it updates.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    public final ConstraintLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.app_bar_layout, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.scrollbar, 10);
        sViewsWithIds.put(R.id.news_more, 11);
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.browse_original_website_tv, 13);
    }

    public NewsDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private NewsDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the view type at that position; the indexes must match sViewsWithIds
        // and the layout, or the cast fails or binds the wrong view. The 1 is the local field
        // count, the single observed news slot.
        super(bindingComponent, root, 1, (AppBarLayout) bindings[8], (TextView) bindings[13], (View) bindings[12], (DravaRexWebView) bindings[6], (TextView) bindings[4], (ImageView) bindings[5], (ImageButton) bindings[11], (TextView) bindings[3], (ImageView) bindings[2], (TextView) bindings[1], (DravaRexWebView) bindings[7], (ScrollView) bindings[10], (Toolbar) bindings[9]);
        // All bits are set first; invalidateAll below replaces them with 4.
        this.mDirtyFlags = -1;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.contentWebView.setTag((Object) null);
        this.readTotalTv.setTag((Object) null);
        this.imageView.setTag((Object) null);
        this.sourceView.setTag((Object) null);
        this.thumbView.setTag((Object) null);
        this.dateView.setTag((Object) null);
        this.newsContent2.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized(this) {
            // Assignment, not OR: a full rebind covers every pending bit.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }


    /**
     * Field id 0 means the whole object changed; only then is bit 1 set and true returned.
     */
    public final boolean onChangeNews(NewsItem newsItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Read and clear under the lock, so a change that arrives while the views are being set
        // marks bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        NewsItem news = this.mNews;
        boolean selected = this.mSelected;
        String infoSource = null;
        int selectedVisibility = 0;
        // Mask 5 is bit 1 (news) plus bit 4 (full rebind).
        long newsDirty = dirtyFlags & 5;
        String dt;
        String newsBody;
        String head;
        int thumbVisibility;
        if (newsDirty != 0) {
            if (news != null) {
                infoSource = news.channelImage;
                dt = news.relativeTime;
                newsBody = news.channelName;
                head = news.title;
            } else {
                dt = null;
                newsBody = null;
                head = null;
            }

            boolean isEmpty;
            // Only an empty channelImage hides the thumbnail. Null counts as not empty, so with
            // news null the view stays visible (0), while "" gives 8, View.GONE.
            if (infoSource != null) {
                isEmpty = infoSource.isEmpty();
            } else {
                isEmpty = false;
            }
            if (newsDirty != 0) {
                if (isEmpty) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            thumbVisibility = isEmpty ? 8 : 0;
        } else {
            dt = null;
            newsBody = null;
            head = null;
            thumbVisibility = 0;
        }

        // Mask 6 is the selected bit 2 plus the full-rebind bit 4.
        long selectedDirty = dirtyFlags & 6;
        if (selectedDirty != 0) {
            if (selectedDirty != 0) {
                if (selected) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }
            // An unselected item hides newsContent2 with 8, View.GONE; a selected one leaves it at
            // 0, VISIBLE.
            if (!selected) {
                selectedVisibility = 8;
            }
        }
        if ((dirtyFlags & 5) != 0) {
            // renderHtml runs only for non-null news, while loadThumbnail is called even with
            // null. dateView gets the title and readTotalTv the relative time.
            if (news != null) HtmlRenderer.renderHtml(this.contentWebView, news);
            TextViewBindingAdapter.setText(this.readTotalTv, dt);
            HtmlRenderer.loadThumbnail(this.imageView, news);
            TextViewBindingAdapter.setText(this.sourceView, newsBody);
            HtmlRenderer.loadCircleThumbnail(this.thumbView, infoSource);
            this.thumbView.setVisibility(thumbVisibility);
            TextViewBindingAdapter.setText(this.dateView, head);
        }

        if ((dirtyFlags & 6) != 0) {
            this.newsContent2.setVisibility(selectedVisibility);
        }
    }



    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the news item, is observed.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeNews((NewsItem) object, fieldId);
    }
}
