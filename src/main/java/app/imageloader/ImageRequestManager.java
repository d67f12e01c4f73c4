package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.b.a.e_2;
import c.b.a.g.h_2;

public class ImageRequestManager extends c.b.a.o {
    public ImageRequestManager(e_2 glide, c.b.a.d.i_2 lifecycle, c.b.a.d.o requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> b() {
        return (ImageRequestBuilder<Bitmap>) a(Bitmap.class).a_6(c.b.a.o.a);
    }

    @Override
    public c.b.a.m c() {
        return (ImageRequestBuilder<Drawable>) a(Drawable.class);
    }

    @Override
    public c.b.a.m a(Class resourceClass) {
        return new ImageRequestBuilder<>(b, this, resourceClass, c_4);
    }

    @Override
    public void a(h_2 options) {
        if (!(options instanceof ImageOptions)) {
            options = new ImageOptions().a(options);
        }
        super.a(options);
    }

    public ImageRequestBuilder<Drawable> loadUrl(String url) {
        return (ImageRequestBuilder<Drawable>) c().a(url);
    }

}
