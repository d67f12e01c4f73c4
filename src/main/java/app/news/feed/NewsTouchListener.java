/*
 * Feeds the RecyclerView's touch events to the ForYouFragment's gesture detector. When the
 * detector returns true from interception, RecyclerView sends the rest of that gesture to
 * onTouchEvent, which feeds the detector as well.
 */
package app.news.feed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NewsTouchListener extends RecyclerView.SimpleOnItemTouchListener {

  public final ForYouFragment fragment;

  public NewsTouchListener(ForYouFragment fragment) {
    this.fragment = fragment;
  }


  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
    return ForYouFragment.getGestureDetector(fragment).onTouchEvent(event);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean b) {
    //noop
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent event) {
    ForYouFragment.getGestureDetector(fragment).onTouchEvent(event);
  }
}
