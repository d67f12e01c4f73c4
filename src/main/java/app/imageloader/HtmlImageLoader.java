/*
 * Fills in missing thumbnails and short descriptions of news items by fetching each item's page
 * and reading its meta tags. enqueueHtmlFetch either shows an item already marked read straight
 * away or posts an HtmlFetchTask to one background HandlerThread. The task parses the page there
 * with Jsoup, writes the image URL and description into the shared NewsItem, and posts view
 * updates back through the main-thread handler. Views are held weakly, and the task checks before
 * and inside each posted block whether its views are gone, whether its activity is destroyed, or
 * whether the web view now shows another item.
 */
package app.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import app.feed.adapter.ScrollStateHolder;
import app.monster.net.AppLogger;
import app.monster.net.NewsItem;

import com.dravarex.monster.R;
import com.dravarex.monster.view.DravaRexWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;

public class HtmlImageLoader {

    /**
     * A HandlerThread has a single looper, so posted tasks run one after another in post order,
     * one page fetch at a time.
     */
    public HandlerThread htmlThread;
    public Handler backgroundHandler;
    /**
     * Each task receives this main-looper handler, and all of its view changes and change
     * notifications are posted through it.
     */
    public Handler mainHandler;
    public boolean fastMode;
    public HashMap<String, HtmlFetchTask> pendingRequests;

    public HtmlImageLoader(boolean fastMode) {
        this.htmlThread = new HandlerThread("JSoupThread");
        this.htmlThread.start();
        this.backgroundHandler = new Handler(htmlThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.fastMode = fastMode;
        this.pendingRequests = new HashMap<>();
    }

    public final void enqueueHtmlFetch(String url, NewsItem item, ImageView imageView, DravaRexWebView htmlView, boolean notifyOnFinish) {
        if(TextUtils.isEmpty(url)) return;
        // read is set at the end of every completed fetch, so an item that has been seen skips the
        // network: its stored image URL goes to the image view and its web view, if any, is
        // rendered from the item as it stands.
        if(item.read) {
            NewsImageHelper.loadImageInto(item.imageUrl, imageView, 0, R.drawable.error_thumbnail_360_140);
            if (htmlView != null) {
                HtmlRenderer.renderHtml(htmlView, item);
            }
            return;
        }

        AppLogger.config("HtmlElementHelper: url (%s %s)", item.title, url);
        HtmlFetchTask task = new HtmlFetchTask(mainHandler, htmlView, imageView, url, item, notifyOnFinish);
        // Entries are keyed by page URL, so a second request for the same URL replaces the earlier
        // map entry while both tasks still get posted.
        pendingRequests.put(url, task);
        AppLogger.config("add %d: (%s)", pendingRequests.size(), url);
        backgroundHandler.post(task);
    }

    public void loadImage(String url, ImageView imageView, NewsItem item) {
        if(TextUtils.isEmpty(url)) return;

        // Thumbnail lookups pass no web view and ask for a change notification when something was
        // found.
        enqueueHtmlFetch(url, item, imageView, null, true);
    }

    public void loadHtml(String url, NewsItem item, ImageView imageView, DravaRexWebView htmlView) {
        if(TextUtils.isEmpty(url)) return;

        // Web view loads pass false, so their results reach the screen only through the render
        // that the task posts itself.
        enqueueHtmlFetch(url, item, imageView, htmlView, false);
    }

    public static class HtmlFetchTask implements Runnable {
        public Handler handler;
        public WeakReference<DravaRexWebView> htmlRef;
        public WeakReference<ImageView> imageRef;
        public String pageUrl;
        public boolean notifyOnFinish;
        public NewsItem item;

        public HtmlFetchTask(Handler handler, DravaRexWebView htmlView, ImageView imageView, String url, NewsItem item, boolean notifyOnFinish) {
            this.handler = handler;
            // A WeakReference to null always returns null, so a task built without a web view
            // behaves as if its web view had been collected.
            this.htmlRef = new WeakReference<>(htmlView);
            this.imageRef = new WeakReference<>(imageView);
            this.pageUrl = url;
            this.item = item;
            this.notifyOnFinish = notifyOnFinish;
        }

        // True when the web view is gone or now shows another item; a thumbnail lookup, given no
        // web view, when its image view is gone
        public final boolean isStale() {
            DravaRexWebView htmlView = htmlRef.get();
            if (htmlView == null) {
                return imageRef.get() == null;
            }
            // The web view's tag is expected to be a ScrollStateHolder whose binding holds the
            // item the view currently shows. Items compare by link, so an item with a null link is
            // never stale here.
            ScrollStateHolder tag = (ScrollStateHolder) htmlView.getTag();
            NewsItem serverItem = tag.binding.mNews;
            return item.link != null && !item.link.equals(serverItem.link);
        }

        @Override
        public void run() {
            try {
                // This blocks for up to 5000 ms on the background thread. Network and HTTP
                // failures throw IOException and end up in the catch below.
                Element document = Jsoup.connect(pageUrl).timeout(5000).get();
                boolean updated = false;
                DravaRexWebView htmlView = htmlRef.get();
                ImageView imageView = imageRef.get();
                // A destroyed or non-activity context for the image view stops the task here. The
                // item then stays unread, so a later request fetches the page again.
                if(imageView != null && !isActivityAlive(imageView.getContext())) {
                    return;
                }

                if (isStale()) {
                    AppLogger.warn(null, "need to stop. [1]");
                    return;
                }
                // The image lookup runs when content is empty, or when content has no img, video
                // or iframe tag and no image URL is known. For example, content "<p>Text</p>" with
                // a null imageUrl triggers it, and the same content with an imageUrl set skips it.
                if (TextUtils.isEmpty(item.content)
                        || (
                            !item.content.contains("<img") && !item.content.contains("<video") && !item.content.contains("<iframe")
                        && TextUtils.isEmpty(item.imageUrl))) {
                    // The property meta tags are tried in the order og, twitter, vk, then
                    // itemprop=image; the first match wins.
                    Node propertyImage = document.selectFirst("meta[property=og:image]");
                    if (propertyImage == null) {
                        propertyImage = document.selectFirst("meta[property=twitter:image]");
                    }
                    if (propertyImage == null) {
                        propertyImage = document.selectFirst("meta[property=vk:image]");
                    }

                    Node pic = propertyImage != null ? propertyImage : document.selectFirst("meta[itemprop=image]");
                    if (pic != null) {
                        String imageUrl;
                        // "content" attribute, empty when missing
                        imageUrl = pic.attr("content");
                        // Both http and https values pass unchanged. A relative path such as
                        // /img/a.jpg is resolved against the item link. A malformed link throws
                        // MalformedURLException, which is an IOException and so lands in the
                        // catch.
                        if (!imageUrl.startsWith("http")) {
                            URL url = new URL(item.link);
                            imageUrl = new URL(url, imageUrl).toString();
                        }
                        // The shared item is written from the background thread before anything is
                        // posted to the main thread.
                        item.imageUrl = imageUrl;
                        AppLogger.config(null, "Image: " + item.imageUrl);

                        handler.post(() -> {
                            // The posted block checks staleness again because the views may be
                            // rebound between the fetch and the moment this block runs.
                            if (isStale()) {
                                AppLogger.warn(null, "need to stop. [2]");
                                return;
                            }
                            ImageView imageView1 = imageRef.get();
                            if (imageView1 != null && isActivityAlive(imageView1.getContext())) {
                                NewsImageHelper.loadImageInto(item.imageUrl, imageView1, 0, R.drawable.error_thumbnail_360_140);
                            }
                        });
                        // Finding an image URL counts as an update even when the image view is
                        // already gone.
                        updated = true;
                    }
                }

                // The description lookup runs when content is empty or shorter than 30 characters.
                if (TextUtils.isEmpty(item.content) || item.content.length() < 30) {
                    Node propertyDescription = document.selectFirst("meta[property=og:description]");
                    if (propertyDescription == null) {
                        propertyDescription = document.selectFirst("meta[property=twitter:description]");
                    }
                    if (propertyDescription == null) {
                        propertyDescription = document.selectFirst("meta[property=vk:description]");
                    }
                    if (propertyDescription == null) {
                        propertyDescription = document.selectFirst("meta[property=description]");
                    }

                    Node desc = propertyDescription != null ? propertyDescription : document.selectFirst("meta[name=description]");
                    if (desc != null) {
                        String description;
                        // "content" attribute, empty when missing
                        description = desc.attr("content");
                        // With content "Short teaser" (12 characters), a 25-character description
                        // is ignored and a 40-character one replaces it. Empty content takes any
                        // description, even an empty one.
                        if (TextUtils.isEmpty(item.content) || description.length() > 30) {
                            item.content = description;
                            AppLogger.config(null, "Description: " + item.content);
                            if (htmlView != null) {
                                handler.post(() -> {
                                    if (isStale()) {
                                        AppLogger.warn(null, "need to stop. [3]");
                                        return;
                                    }
                                    DravaRexWebView htmlView1 = htmlRef.get();
                                    if(htmlView1 != null && isActivityAlive(htmlView1.getContext())) {
                                        HtmlRenderer.renderHtml(htmlView1, item);
                                    }
                                });
                            }
                            updated = true;
                        }
                    } else if (htmlView != null) {
                        // Without any description meta tag, the web view still renders the item's
                        // existing content.
                        handler.post(() -> HtmlRenderer.renderHtml(htmlView, item));
                    }
                }
                // read is set even when nothing was found, so this item is never fetched again
                // through enqueueHtmlFetch. It is not set on the early returns or when an
                // IOException occurs.
                item.read = true;
                // Only thumbnail lookups (notifyOnFinish) that changed the item fire notifyChange,
                // and it is posted to the main thread.
                if (updated && this.notifyOnFinish) {
                    handler.post(item::notifyChange);
                }
            } catch (IOException e) {
                AppLogger.error(null, new StringBuilder("IOException in getHtmlContent: ").append(e.toString()).toString());
                // On failure, a live and current web view still gets the item's existing content
                // rendered.
                DravaRexWebView htmlView = htmlRef.get();
                if(htmlView != null && isActivityAlive(htmlView.getContext())) {
                    if (isStale()) {
                        AppLogger.warn(null, "need to stop. [4]");
                        return;
                    }
                    handler.post(() -> {
                        DravaRexWebView htmlView1 = htmlRef.get();
                        // The view and activity are checked again on the main thread because the
                        // activity may have been destroyed after the post.
                        if(htmlView1 != null && isActivityAlive(htmlView1.getContext())) {
                            HtmlRenderer.renderHtml(htmlView1, item);
                        }
                    });
                }
            }
        }
    }

    // Walks the context wrappers up to an activity and reports whether it is still alive
    public static boolean isActivityAlive(Context context) {
        // Activity is itself a ContextWrapper, so its check sits inside the wrapper branch. For
        // example, a theme wrapper around an activity is unwrapped once and then matched.
        while (true) {
            if (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return !((Activity) context).isDestroyed();
                }
                context = ((ContextWrapper) context).getBaseContext();
                continue;
            }
            break;
        }

        // A chain that ends without an activity, as an application context does, counts as not
        // alive, so views from such contexts are treated as gone.
        return false;
    }
}
