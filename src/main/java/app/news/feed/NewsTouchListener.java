package app.news.feed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NewsTouchListener extends RecyclerView.t {

  public final ForYouFragment fragment;

  public NewsTouchListener(ForYouFragment fragment) {
    this.fragment = fragment;
  }


  /**
   * Only this method returns the gesture detector's result; the other touch method feeds it and
   * discards the result.
   */
  @Override
  public boolean b(RecyclerView rv, MotionEvent event) {
    return fragment.getGestureDetector().onTouchEvent(event);
  }

  @Override
  public void a(boolean b) {
    //noop
  }

  @Override
  public void a(RecyclerView rv, MotionEvent event) {
    fragment.getGestureDetector().onTouchEvent(event);
  }
}
