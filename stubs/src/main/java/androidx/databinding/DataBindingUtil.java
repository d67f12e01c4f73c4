// Stand-in for androidx.databinding:databinding-runtime's DataBindingUtil.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.monster.ui.ViewBinderMapper;

/**
 * Inflates a bound layout and makes its binding with the app's mapper (what the databinding
 * compiler would generate as DataBinderMapperImpl).
 */
public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new ViewBinderMapper();

    private DataBindingUtil() {
    }

    /**
     * Inflates layoutId (attached to parent when attachToParent is true) and returns its binding,
     * null if the layout has none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attachToParent && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }

    /**
     * The component used when none is given: none is set, so null.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }
}
