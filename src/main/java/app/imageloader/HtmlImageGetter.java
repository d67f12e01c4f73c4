/*
 * Supplies pictures for HTML shown in a TextView. getDrawable returns an empty
 * OverlayBitmapDrawable at once and starts an asynchronous bitmap load sized to the view's width.
 * When the bitmap arrives, DrawableTarget scales it to that width, makes it the placeholder's
 * overlay and sets the text again so the view lays out anew. The context is held weakly, and both
 * the request and the callback stop once it has been collected.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import app.monster.net.AppLogger;

import c.d.b.a.h.a.Nda;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

public class HtmlImageGetter implements Html.ImageGetter {
    public WeakReference<Context> contextRef;
    public TextView textView;

    public HtmlImageGetter(final TextView textView) {
        this.contextRef = new WeakReference<>(textView.getContext());
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        AppLogger.config("Fetch image: %s", source);
        final OverlayBitmapDrawable urlDrawable = new OverlayBitmapDrawable();
        ImageRequestBuilder<Bitmap> builder = Nda.glide(context).asBitmap();
        builder.load(source);
        // The target keeps the placeholder that is returned below, so the later callback changes
        // the same object the text already holds.
        builder.diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().override(textView.getWidth(), 0).into(new DrawableTarget(urlDrawable));
        return urlDrawable;
    }

    public class DrawableTarget extends SimpleTarget {
        public final OverlayBitmapDrawable urlDrawable;

        public DrawableTarget(OverlayBitmapDrawable urlDrawable) {
            super();
            this.urlDrawable = urlDrawable;
        }

        @Override
        public void onResourceReady(Object o, Transition transition) {
            Bitmap resource = (Bitmap) o;
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), resource);
            int oldWidth = bitmapDrawable.getIntrinsicWidth();
            // Scale the height so the image fills the text view's width
            int newHeight = (int) (bitmapDrawable.getIntrinsicHeight() / ((float) oldWidth / textView.getWidth()));
            // For a 400 by 300 bitmap in an 800 pixel wide view, the ratio is 400 / 800 = 0.5, so
            // the height becomes 300 / 0.5 = 600.
            bitmapDrawable.setBounds(0, 0, textView.getWidth(), newHeight);

            // The placeholder gets the same bounds because it is the drawable the text actually
            // lays out.
            urlDrawable.setBounds(0, 0, textView.getWidth(), newHeight);
            urlDrawable.overlay = bitmapDrawable;
            // Setting the same text again makes the view measure the placeholder's new bounds, and
            // invalidate then redraws it with the overlay.
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }
}
