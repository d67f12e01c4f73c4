package app.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.b.a.c.f_2;
import c.b.a.e_2;
import c.b.a.g.a_2;
import c.b.a.g.g_2;
import c.b.a.g.h_2;

import java.util.ArrayList;

public class ImageRequestBuilder<TranscodeType> extends c.b.a.m implements Cloneable {
    public ImageRequestBuilder(e_2 glide, c.b.a.o requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequestBuilder<TranscodeType> apply(a_2<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a_6(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.b(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(c.b.a.c.b.r strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public ImageRequestBuilder<TranscodeType> error(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.b(width, height);
    }

    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder<TranscodeType>) a(c.b.a.c.d.a.k.a, new c.b.a.c.d.a.r(), true);
    }

    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        return (ImageRequestBuilder<TranscodeType>) a(c.b.a.c.d.e.i_2.b, Boolean.valueOf(true));
    }

    // Adds a request listener, creating the listener list on first use
    @Override
    public c.b.a.m a(g_2 requestListener) {
        if (requestListener != null) {
            if (G == null) {
                G = new ArrayList<>();
            }
            G.add(requestListener);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> load(String url) {
        F = url;
        L = true;
        return this;
    }

    @Override
    public c.b.a.m a_6(a_2 requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a_6(requestOptions);
    }

    @Override
    public a_2 b(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.b(width, height);
    }

    @Override
    public a_2 j() {
        return (ImageRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public a_2 k() {
        return (ImageRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public a_2 l() {
        return (ImageRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public a_2 b(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.b(resourceId);
    }

    @Override
    public a_2 a(a_2 requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a_6(requestOptions);
    }

    @Override
    public a_2 b(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.b(flag);
    }

    @Override
    public a_2 a(Class resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    @Override
    public a_2 a(c.b.a.c.b.r strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public a_2 a(c.b.a.c.d.a.k strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public a_2 a(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Override
    public c.b.a.m a(Drawable drawable) {
        F = drawable;
        L = true;
        return (ImageRequestBuilder<TranscodeType>) a_6(h_2.b(c.b.a.c.b.r.a));
    }

    @Override
    public c.b.a.m a(Uri uri) {
        F = uri;
        L = true;
        return this;
    }

    @Override
    public c.b.a.m a(Integer resourceId) {
        F = resourceId;
        L = true;
        return (ImageRequestBuilder<TranscodeType>) a_6(h_2.b(c.b.a.h.a_2.a(A)));
    }

    @Override
    public c.b.a.m a(Object model) {
        F = model;
        L = true;
        return this;
    }

    @Override
    public c.b.a.m a(String url) {
        F = url;
        L = true;
        return this;
    }

    @Override
    public a_2 a(c.b.a.j priority) {
        return (ImageRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public a_2 a(c.b.a.c.h_2 option, Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public a_2 a(f_2 transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public a_2 a(float value) {
        return (ImageRequestBuilder<TranscodeType>) super.a(value);
    }

    @Override
    public a_2 a(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.a(flag);
    }

    @Override
    public a_2 a(c.b.a.c.l key) {
        return (ImageRequestBuilder<TranscodeType>) super.a(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
