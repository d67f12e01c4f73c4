/*
 * Pushes a NewsItem and a selected flag into the news web item views. setVariable routes layout
 * variables to setNews and setSelected. Each of these stores the value, sets its dirty bit under
 * the lock, notifies property listeners and asks for a rebind. setNews also registers the item, so
 * its own change events arrive through onFieldChange and onChangeNews. executeBindings later takes
 * and clears the pending bits and updates only the views whose mask matches.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.imageloader.HtmlRenderer;
import app.monster.net.NewsItem;

import com.dravarex.monster.R;
import com.dravarex.monster.view.DravaRexWebView;

public class NewsWebItemBindingImpl extends NewsWebItemBinding {

    /**
     * Id-found views for slots 7 to 14 of the 15-slot array; slots 0 to 6 hold the root and the
     * tagged views.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout mboundView0;
    // bit 0: news changed, bit 1: selected changed, bit 2: full rebind
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.loading_view_layout, 7);
        sViewsWithIds.put(R.id.scrollbar, 8);
        sViewsWithIds.put(R.id.news_more, 9);
        sViewsWithIds.put(R.id.divider, 10);
        sViewsWithIds.put(R.id.content_group, 11);
        sViewsWithIds.put(R.id.news_image, 12);
        sViewsWithIds.put(R.id.news_content, 13);
        sViewsWithIds.put(R.id.browse_original_website_tv, 14);
    }

    public NewsWebItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private NewsWebItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indexes must agree with sViewsWithIds and the layout: for example, 2 is dateView, 5
        // is readTotalTv and 6 is newsContent2. The 1 is the single observed field, the news item.
        super(bindingComponent, root, 1, (TextView) bindings[14], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[11], (View) bindings[10], (View) bindings[7], (DravaRexWebView) bindings[13], (TextView) bindings[5], (ImageView) bindings[12], (ImageButton) bindings[9], (TextView) bindings[4], (ImageView) bindings[3], (TextView) bindings[2], (DravaRexWebView) bindings[6], (ScrollView) bindings[8]);
        // Every bit is set here, then invalidateAll replaces them with 4.
        this.mDirtyFlags = -1;
        this.leftLayout.setTag((Object) null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.readTotalTv.setTag((Object) null);
        this.sourceView.setTag((Object) null);
        this.thumbView.setTag((Object) null);
        this.dateView.setTag((Object) null);
        this.newsContent2.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Sets value 4 (bit 2) and drops other pending bits. Both masks in executeBindings() include bit 2, so every
     * view is refreshed.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Only local field 0, registered by setNews, is observed.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeNews((NewsItem) obj, fieldId);
    }

    public final boolean onChangeNews(NewsItem obj, int fieldId) {
        // Field id 0 stands for a change of the whole object; other ids leave the bits alone and
        // return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    // Sets a layout variable by its id: 1 news, 3 selected.
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setNews((NewsItem) variable);
        } else if (variableId == 3) {
            setSelected((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setNews(NewsItem news) {
        // Moves observation in local slot 0 from any earlier item to this one, so later changes of
        // the item come back through onFieldChange.
        updateRegistration(0, news);
        this.mNews = news;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Uses the same id, 1, that setVariable maps to news.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean selected) {
        // There is no registration here: a boolean has no change events, so only this setter marks
        // bit 2.
        this.mSelected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Take and clear under the lock so that bits set during this pass survive for the next
        // one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        NewsItem news = this.mNews;
        boolean selected = this.mSelected;
        String infoSource = null;
        int selectedVisibility = 0;
        long newsDirty = dirtyFlags & 5;
        String dt;
        String newsBody;
        String head;
        int visibility;
        if (newsDirty != 0) {
            if (news != null) {
                infoSource = news.channelImage;
                dt = news.relativeTime;
                newsBody = news.channelName;
                head = news.title;
            } else {
                head = null;
                dt = null;
                newsBody = null;
            }
            boolean isEmpty;
            // A null channelImage counts as not empty, so the thumbnail stays visible (0); only ""
            // hides it with 8, View.GONE. With news null, infoSource stays null and the view is
            // shown.
            if (infoSource != null) {
                isEmpty = infoSource.isEmpty();
            } else {
                isEmpty = false;
            }
            if (newsDirty != 0) {
                if (isEmpty) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            visibility = isEmpty ? 8 : 0;
        } else {
            head = null;
            dt = null;
            newsBody = null;
            visibility = 0;
        }
        long selectedDirty = dirtyFlags & 6;
        if (selectedDirty != 0) {
            if (selectedDirty != 0) {
                if (selected) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // An unselected item makes newsContent2 INVISIBLE (4), which keeps its layout space,
            // unlike GONE.
            if (!selected) {
                selectedVisibility = 4;
            }
        }
        // Mask 5 is the news bit 1 plus the full-rebind bit 4. dateView gets the title, sourceView
        // the channel name and readTotalTv the relative time.
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.readTotalTv, dt);
            TextViewBindingAdapter.setText(this.sourceView, newsBody);
            HtmlRenderer.loadCircleThumbnail(this.thumbView, infoSource);
            this.thumbView.setVisibility(visibility);
            TextViewBindingAdapter.setText(this.dateView, head);
        }
        // Mask 6 is the selected bit 2 plus the full-rebind bit 4.
        if ((dirtyFlags & 6) != 0) {
            this.newsContent2.setVisibility(selectedVisibility);
        }
    }
}
