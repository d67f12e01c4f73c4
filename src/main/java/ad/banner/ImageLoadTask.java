package ad.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An instance of this class is supposed to set downloaded image from cache to target {@link View}
 */
public final class ImageLoadTask extends BaseTask {
    public final String path;
    public final View view;

    /**
     * Setup with parameters
     *
     * @param p Path to image file.
     * @param v Target view where image must be applied.
     */
    public ImageLoadTask(String p, View v) {
        path = p;
        view = v;
    }

    /**
     * Posted to the main handler by ImageUtils.loadImage, because it changes the view.
     */
    @Override
    public final void execute() {
        // decodeFile returns null for a missing or undecodable file; the drawable is then built
        // around a null bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Drawable d = new BitmapDrawable(bitmap);
        ImageUtils.setImage(view, d);
    }
}
