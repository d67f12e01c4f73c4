/*
 * Draws only the overlay drawable, never the bitmap itself; with no overlay set, nothing is drawn.
 */
package app.imageloader;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class OverlayBitmapDrawable extends BitmapDrawable {

    public Drawable overlay;

    @Override
    public void draw(final Canvas canvas) {
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }
}
