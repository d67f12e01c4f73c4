package app.imageloader;

import c.b.a.c.f_2;
import c.b.a.g.a_2;
import c.b.a.g.h_2;

// Extension of RequestOptions for general options
public final class ImageOptions extends h_2 implements Cloneable {

    // Locks these options and enables auto-cloning
    @Override
    public a_2 a() {
        if (t && !v) {
            throw new IllegalStateException("You cannot auto lock an already locked options object, try clone() first");
        }
        v = true;
        return (ImageOptions) i();
    }

    @Override
    public a_2 b() {
        return (ImageOptions) c(c.b.a.c.d.a.k.c_4, new c.b.a.c.d.a.i_2());
    }

    @Override
    public a_2 clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    public a_2 i() {
        t = true;
        m();
        return this;
    }

    @Override
    public a_2 j() {
        return (ImageOptions) super.j();
    }

    @Override
    public a_2 k() {
        return (ImageOptions) super.k();
    }

    @Override
    public a_2 l() {
        return (ImageOptions) super.l();
    }

    @Override
    public a_2 a(Class resourceClass) {
        return (ImageOptions) super.a(resourceClass);
    }

    @Override
    public a_2 b(int width, int height) {
        return (ImageOptions) super.b(width, height);
    }

    @Override
    public a_2 a(c.b.a.c.b.r strategy) {
        return (ImageOptions) super.a(strategy);
    }

    @Override
    public a_2 b(int resourceId) {
        return (ImageOptions) super.b(resourceId);
    }

    @Override
    public a_2 a(c.b.a.c.d.a.k strategy) {
        return (ImageOptions) super.a(strategy);
    }

    @Override
    public a_2 b(boolean flag) {
        return (ImageOptions) super.b(flag);
    }

    @Override
    public a_2 a(int resourceId) {
        return (ImageOptions) super.a(resourceId);
    }

    @Override
    public a_2 a(c.b.a.j priority) {
        return (ImageOptions) super.a(priority);
    }

    @Override
    public a_2 a(c.b.a.c.h_2 option, Object value) {
        return (ImageOptions) super.a(option, value);
    }

    @Override
    public a_2 a(f_2 transformation) {
        return (ImageOptions) super.a(transformation);
    }

    @Override
    public a_2 a(float value) {
        return (ImageOptions) super.a(value);
    }

    @Override
    public a_2 a(boolean flag) {
        return (ImageOptions) super.a(flag);
    }

    @Override
    public a_2 a(c.b.a.c.l key) {
        return (ImageOptions) super.a(key);
    }

    @Override
    public ImageOptions a(a_2<?> other) {
        return (ImageOptions) super.a(other);
    }
}
