/*
 * List entries expose an id, a category, a view type and a label resolved with a Context.
 */
package app.imageloader;

import android.content.Context;

public interface ListItem {
    String getId();
    String getLabel(Context context);
    String getCategory();
    int getViewType();
}
