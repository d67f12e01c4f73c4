/*
 * Turns a NewsItem into web view content and decides when a list thumbnail needs a page lookup.
 * renderHtml wraps the content in a paragraph, prefixes a stylesheet link and loads it with the
 * link's scheme and host as the base URL. loadThumbnail passes items that lack an inline image to
 * the shared HtmlImageLoader.
 */
package app.imageloader;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.monster.net.NewsItem;

import com.dravarex.monster.R;
import com.dravarex.monster.view.DravaRexWebView;

import java.net.MalformedURLException;
import java.net.URL;

public class HtmlRenderer {

    public static HtmlImageLoader htmlLoader = new HtmlImageLoader(true);

    public static void renderHtml(DravaRexWebView htmlView, NewsItem item) {
        try {
            String baseUrl;
            URL url = new URL(item.link);
            // Port and path are dropped, so relative src values resolve against the site root.
            baseUrl = url.getProtocol() + "://" + url.getHost();

            String styleSheet = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/img.css\" />";
            String content = item.content == null ? "" : item.content;
            if (!content.contains("<p")) {
                content = String.format("<p>%s</p>", content);
            }
            // Only data-src attributes preceded by a space are renamed, which lets the web view
            // load those lazily marked images.
            content = content.replace(" data-src=", " src=");
            content = styleSheet + content;
            htmlView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
        } catch (MalformedURLException e) {
            // A link that does not parse leaves the web view unchanged.
            e.printStackTrace();
        }
    }

    public static void loadThumbnail(ImageView pic, NewsItem nItem) {
        if (TextUtils.isEmpty(nItem.content)) {
            if(!TextUtils.isEmpty(nItem.imageUrl)) {
                pic.setVisibility(View.VISIBLE);
                NewsImageHelper.loadImageInto(nItem.imageUrl, pic, 0, R.drawable.error_thumbnail_360_140);
            }
            // A known image URL is shown right away, and the lookup still runs; loadImage's read
            // check decides whether a fetch happens.
            htmlLoader.loadImage(nItem.link, pic, nItem);
        } else if (nItem.content.contains("<img")) {
            // The content already holds an image
        } else {
            htmlLoader.loadImage(nItem.link, pic, nItem);
        }
    }

    public static void loadCircleThumbnail(ImageView leftView, String imageUrl) {
        NewsImageHelper.loadImageInto(imageUrl, leftView, R.drawable.circle_loading, R.drawable.error_thumbnail_source);
    }
}
