package ad.banner;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A view whose visibility is tracked, held weakly.
 */
public class TrackedView {
    public WeakReference<View> viewRef;

    public TrackedView(View view) {
        this.viewRef = new WeakReference<>(view);
    }
}
