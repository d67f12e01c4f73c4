/*
 * Static helpers for app screens and the verifier: request dispatch, view and WebView
 * housekeeping, text formatting, locale parsing, sharing, keyboard hiding, list snapping, tab
 * setup, Glide access and a verifier log. The methods keep no state of their own and work only on
 * their arguments. Some accept a null view and do nothing, while removeUnderlines, hideKeyboard
 * and setUpTabs dereference their arguments directly.
 */
package c.d.b.a.h.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dravarex.monster.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import app.feed.adapter.ChannelPagerAdapter;
import app.feed.adapter.TitleAdapter;
import app.imageloader.ImageRequestManager;
import app.imageloader.ListItem;
import app.indicator.MagicIndicatorPageListener;
import app.monster.callback.BaseRequest;
import app.monster.net.NewsItem;
import app.news.NoUnderlineUrlSpan;
import app.news.SnapScrollListener;
import app.tracking.core.Logger2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared across the app and the verifier.
 */
public final class Nda {

    /**
     * Private so the class is never instantiated.
     */
    private Nda() {
    }

    /**
     * Sends a request: the cached answer first, then the network while the request is pending.
     */
    public static void send(BaseRequest<?> request) {
        // A cacheable request fetches first so a cached answer can arrive before the network one;
        // enqueue runs only if isPending is still true after that fetch.
        if (request.isCacheable()) {
            request.fetch();
        }
        if (request.isPending()) {
            request.enqueue();
        }
    }

    /**
     * Detaches a view from its parent.
     */
    public static void removeFromParent(View view) {
        // A null view, or one with no parent or a non-ViewGroup parent, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Stops a web view and clears its page.
     */
    public static void clearPage(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            // Loading about:blank replaces the shown page, so old content does not stay visible
            // after stopLoading.
            webView.loadUrl("about:blank");
        }
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Replaces the link spans of a text by spans without underline.
     */
    public static void removeUnderlines(TextView textView) {
        // Copies the text into a SpannableString so spans can be removed and added, then sets the
        // copy back; text with no URLSpan is set back unchanged.
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            // The replacement keeps the same URL and the same start and end, so only the look of
            // the link changes.
            text.setSpan(new NoUnderlineUrlSpan(span.getURL()), start, end, 0);
        }
        textView.setText(text);
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // Null becomes an empty string, so the view is cleared.
            textView.setText(text == null ? "" : text);
        }
    }

    /**
     * Card summary: the description, else the content as plain text.
     */
    public static void setSummary(TextView textView, String content, String description) {
        // TextUtils.isEmpty treats null and "" alike, so an empty description also falls back to
        // the content.
        if (!TextUtils.isEmpty(description)) {
            setText(textView, description);
        } else {
            // Html.fromHtml strips the tags and trim drops the line breaks added around block
            // elements, e.g. "<p>Hi</p>" shows as "Hi".
            setText(textView, content == null ? "" : Html.fromHtml(content).toString().trim());
        }
    }

    public static float dpToPx(Context context, float dp) {
        // E.g. 8 dp at density 2.0 gives 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The supported content locales.
     */
    public static List<Locale> supportedLocales(Context context) {
        List<Locale> locales = new ArrayList<>();
        for (String value : context.getResources().getStringArray(R.array.supported_locales)) {
            locales.add(parseLocale(value));
        }
        return locales;
    }

    /**
     * Parses the Locale.toString() form, e.g. "en_US".
     */
    public static Locale parseLocale(String value) {
        // The limit of 3 keeps further underscores in the variant: "de" gives one part, "en_US"
        // gives two, and "en_US_A_B" gives the variant "A_B".
        String[] parts = value.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }

    /**
     * Article HTML as speakable plain text.
     */
    public static String speakableText(String html) throws UnsupportedEncodingException {
        if (html == null) {
            // Null input is reported as this checked exception, so callers handle it on the same
            // path as encoding errors.
            throw new UnsupportedEncodingException("no text");
        }
        // U+FFFC is the object replacement character that fromHtml puts in place of images; it
        // becomes a space, then each whitespace run collapses to one space, so the paragraphs "A"
        // and "B" around an image read "A B".
        return Html.fromHtml(html).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
    }

    /**
     * Shares the title and link of an item.
     */
    public static void share(Context context, NewsItem item) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Built by string concatenation, so a null title or link appears as "null".
        send.putExtra(Intent.EXTRA_TEXT, item.title + "\n" + item.link);
        Intent chooser = Intent.createChooser(send, null);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Hides the soft keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Pages a list one item at a time and reports each settled page.
     */
    public static void snapPages(RecyclerView recyclerView, SnapHelper helper, SnapScrollListener.SnapListener listener) {
        helper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new SnapScrollListener(helper, RecyclerView.SCROLL_STATE_SETTLING, listener));
    }

    /**
     * Tabs: a pager of the items' pages under a tab strip of their labels.
     */
    public static void setUpTabs(FragmentActivity activity, FragmentManager fm, MagicIndicator indicator, ViewPager pager, List<ListItem> items) {
        pager.setAdapter(new ChannelPagerAdapter(fm, activity, items));
        // True only for exactly two items whose view types are 2 then 3, in that order;
        // TitleAdapter then gets 0, otherwise 1.
        boolean halfWidth = items.size() == 2 && items.get(0).getViewType() == 2 && items.get(1).getViewType() == 3;
        TitleAdapter titleAdapter = new TitleAdapter(pager, halfWidth ? 0 : 1);
        List<String> titles = new ArrayList<>();
        for (ListItem item : items) {
            titles.add(item.getLabel(activity));
        }
        titleAdapter.titles = titles;
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
        // Clears earlier page listeners so calling this again on the same pager does not leave an
        // old indicator listener attached.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new MagicIndicatorPageListener(indicator));
    }

    public static ImageRequestManager glide(View view) {
        // The cast holds because the generated Glide module's factory creates ImageRequestManager
        // for every request manager.
        return (ImageRequestManager) Glide.with(view);
    }

    public static ImageRequestManager glide(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static void requireNonNull(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Verifier debug log.
     */
    public static void d(String msg) {
        // Logged at debug level, so it reaches Log only when Logger2.logLevel is DEBUG or lower,
        // though a listener receives it either way.
        Logger2.debug("IntegrationVerifier", msg);
    }

    /**
     * Integration type label.
     */
    public static String integrationTypeName(int type) {
        // E.g. 2 gives "JS", -1 gives "UNSPECIFIED" and 0 gives "UNKNOWN".
        switch (type) {
            case 1:
                return "API";
            case 2:
                return "JS";
            case 3:
                return "STD";
            case -1:
                return "UNSPECIFIED";
            default:
                return "UNKNOWN";
        }
    }
}
