/*
 * Animatable color property for RoundRectDrawable that reads and writes its paint color and
 * invalidates after each write, so every animation frame redraws.
 */
package app.imageloader;

import android.util.Property;

public final class ColorProperty extends Property<RoundRectDrawable, Integer> {
    @Override
    public Integer get(RoundRectDrawable object) {
        return object.paint.getColor();
    }

    @Override
    public void set(RoundRectDrawable object, Integer value) {
        object.paint.setColor(value);
        object.invalidateSelf();
    }

    public ColorProperty(Class<Integer> type, String name) {
        super(type, name);
    }
}
