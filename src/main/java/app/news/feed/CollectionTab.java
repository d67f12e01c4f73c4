/*
 * Describes one tab as a ListItem: the label is the title, the id is the title lowercased
 * ("History" gives "history"), and type 2 or 3 gives category "collection" or "history", any other
 * null.
 */
package app.news.feed;

import android.content.Context;

import app.imageloader.ListItem;

public class CollectionTab implements ListItem {
  public final int type;
  public final String title;

  public CollectionTab(CollectionFragment fragment, String title, int type) {
    this.title = title;
    this.type = type;
  }

  @Override
  public String getId() {
    return title.toLowerCase();
  }

  @Override
  public int getViewType() {
    return type;
  }

  @Override
  public String getLabel(Context context) {
    return title;
  }

  @Override
  public String getCategory() {
    switch (type) {
      case 2:
        return "collection";
      case 3:
        return "history";
    }
    return null;
  }
}
