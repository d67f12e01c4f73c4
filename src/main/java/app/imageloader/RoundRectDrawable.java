/*
 * Fills its bounds with a rounded rectangle in one anti-aliased paint. The radius and paint are
 * public so that CORNER_RADIUS and COLOR can animate them. getOutline uses the same radius, so
 * shadows and outline clipping follow the rounded shape.
 */
package app.imageloader;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Property;

public class RoundRectDrawable extends Drawable {
    public float cornerRadius;
    public Paint paint;

    /**
     * Shared, stateless property objects for ObjectAnimator; each set mutates the target drawable
     * and invalidates it.
     */
    public static final Property<RoundRectDrawable, Float> CORNER_RADIUS =
            new CornerRadiusProperty(Float.class, "cornerRadius");
    public static final Property<RoundRectDrawable, Integer> COLOR =
            new ColorProperty(Integer.class, "color");

    public RoundRectDrawable(int color, float cornerRadius) {
        this.cornerRadius = cornerRadius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom,
                cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter are stored on the paint, so they take effect on the redraw
        // that invalidateSelf requests.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners stay clear, so some pixels are always see-through.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(getBounds(), cornerRadius);
    }
}
