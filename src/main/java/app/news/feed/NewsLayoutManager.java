/*
 * A linear layout manager whose horizontal scrolling is set by the ForYouFragment:
 * canScrollHorizontally returns isCollapsed(fragment), whatever the orientation.
 */
package app.news.feed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NewsLayoutManager extends LinearLayoutManager {

  public final ForYouFragment fragment;

  public NewsLayoutManager(ForYouFragment fragment, Context context, int orientation,
                           boolean reverseLayout) {
    super(context, orientation, reverseLayout);
    this.fragment = fragment;
  }

  @Override
  public boolean canScrollHorizontally() {
    /* Scrolling follows the fragment's collapsed state. */
    return ForYouFragment.isCollapsed(fragment);
  }
}
