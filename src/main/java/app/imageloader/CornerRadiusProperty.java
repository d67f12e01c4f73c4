/*
 * Animatable corner radius property for RoundRectDrawable that writes the public radius field and
 * invalidates, so the next draw and outline use it.
 */
package app.imageloader;

import android.util.Property;

public final class CornerRadiusProperty extends Property<RoundRectDrawable, Float> {
    @Override
    public Float get(RoundRectDrawable object) {
        return object.cornerRadius;
    }

    @Override
    public void set(RoundRectDrawable object, Float value) {
        object.cornerRadius = value;
        object.invalidateSelf();
    }

    public CornerRadiusProperty(Class<Float> type, String name) {
        super(type, name);
    }
}
