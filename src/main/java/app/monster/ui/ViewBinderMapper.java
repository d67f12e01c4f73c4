/*
 * A data-binding mapper that turns a layout resource id plus an inflated view into the matching
 * binding class. A static table maps two layouts to the local ids 1 and 2. getDataBinder looks up
 * that id, checks that the root view's tag equals the expected "layout/..._0" string, and returns
 * NewsDetailBindingImpl or NewsWebItemBindingImpl. Unmapped layouts yield null and are left to
 * other mappers, such as the base-adapters mapper returned by collectDependencies.
 */
package app.monster.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.ui.databinding.NewsDetailBindingImpl;
import app.ui.databinding.NewsWebItemBindingImpl;

import com.dravarex.monster.R;

import java.util.ArrayList;
import java.util.List;

public class ViewBinderMapper extends DataBinderMapper {
    /**
     * Maps an R.layout id to 1 or 2. SparseIntArray.get returns 0 for an absent key, which is why
     * a result greater than 0 means the layout is known.
     */
    public static final SparseIntArray layoutIds;

    public ViewBinderMapper() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // 0 means the layout is not in the table, so the view is not checked at all.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root has no tag cannot be identified and fails loudly
                // instead of returning null.
                throw new RuntimeException("view must have a tag");
            } else {
                switch (localizedLayoutId) {
                    case 1:
                        // A mapped layout whose view carries any other tag is rejected with
                        // IllegalArgumentException, not bound to the wrong class.
                        if ("layout/activity_read_news_0".equals(tag)) {
                            return new NewsDetailBindingImpl(bindingComponent, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_read_news is invalid. Received: " + tag);
                    case 2:
                        if ("layout/read_news_web_item_0".equals(tag)) {
                            return new NewsWebItemBindingImpl(bindingComponent, view);
                        }

                        throw new IllegalArgumentException("The tag for read_news_web_item is invalid. Received: " + tag);
                    // The table holds only 1 and 2, so this branch is reached only if the table
                    // grows without a new case being added here.
                    default:
                        return null;
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null straight away; views[0] is read only after this
        // check.
        if (views != null && views.length != 0) {
            int localizedLayoutId = layoutIds.get(layoutId);
            if (localizedLayoutId > 0) {
                // For a mapped layout, only the first view's tag is checked for presence. Every
                // path then returns null, so neither layout gets a multi-view binding.
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }

            return null;
        } else {
            return null;
        }
    }

    static {
        // The static block fills the table when the class is loaded, so the table is ready before
        // any getDataBinder call. The capacity of 2 matches the two entries.
        SparseIntArray sparseIntArray = new SparseIntArray(2);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.activity_read_news, 1);
        sparseIntArray.put(R.layout.read_news_web_item, 2);
    }
}
