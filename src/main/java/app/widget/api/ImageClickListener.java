/*
 * Routes Android view clicks to the image view's own onClick handler, whichever View is passed in.
 */
package app.widget.api;

import android.view.View;

import com.taboola.android.api.TBImageView;

public class ImageClickListener implements View.OnClickListener {
    public final TBImageView imageView;

    public ImageClickListener(TBImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        imageView.onClick();
    }
}
