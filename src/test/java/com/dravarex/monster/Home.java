package com.dravarex.monster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdCache;
import app.data.settings.AdManager;
import app.data.settings.AppSetting;
import app.data.settings.BlackListManager;
import app.data.settings.ContentCache;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.data.settings.TaskQueue;
import app.data.settings.UserBehaviorObserver;
import app.data.settings.UserLogManager;
import app.imageloader.CacheProvider;
import app.monster.net.RssFeed;
import app.monster.net.Result;
import app.news.feed.ForYouFragment;
import app.news.feed.HeadlineFragment;

import com.bumptech.glide.Glide;

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Test-host rule of the app tests. Before a test: the local server stand-in, the app singletons,
 * the shared request queue and Glide start afresh, and the event codes posted and the URLs of the
 * finished requests are recorded. After it: every activity started here is closed, the requests
 * still in flight are cancelled and nothing stays subscribed on the default EventBus.
 */
public final class Home extends ExternalResource {
    public Application app;
    public LocalServer server;
    public final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
    public final List<String> urls = Collections.synchronizedList(new ArrayList<>());
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Locale locale;
    private TimeZone zone;

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.get();
        server.reset();
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        if (CacheProvider.instance != null) {
            CacheProvider.instance.stop();
            CacheProvider.instance = null;
        }
        LocaleManager.instance = null;
        AdManager.instance = null;
        ContentCache.instance = null;
        AppSetting.instance = null;
        ReadRecords.instance = null;
        BlackListManager.instance = null;
        UserLogManager.instance = null;
        UserBehaviorObserver.instance = null;
        TaskQueue.getInstance().pending.clear();
        NativeAdCache.adCache.clear();
        Glide.tearDown();
        EventBus.getDefault().removeAllStickyEvents();
        // A main-thread event posted from another thread just before the last test ended lost its
        // message when the looper was reset, and the poster would wait for it forever.
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        EventBus.getDefault().register(this);
        CacheProvider.getInstance(app).addRequestFinishedListener(request -> urls.add(request.getUrl()));
    }

    @Subscribe
    public void onResult(Result result) {
        codes.add(result.code);
    }

    /** MainActivity through its launcher intent, location granted as a user answering the dialog would. */
    public MainActivity start() {
        return launch(null);
    }

    /** As {@link #start()}, with the category extra of a -1 screen if not null; returns once the pager exists. */
    public MainActivity launch(String category) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start(category == null ? launcher() : launcher().putExtra("com.dravarex.monster.MainActivity.EXTRA_CATEGORY_NAME", category));
        Idle.until(() -> activity.viewPagerRef != null && activity.viewPagerRef.get() != null);
        return activity;
    }

    public Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public MainActivity start(Intent intent) {
        controller = start(MainActivity.class, intent);
        activity = controller.get();
        return activity;
    }

    /** Builds and shows the activity (with its default intent if null); closed after the test. */
    public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        started.add(built);
        return built;
    }

    /** The first For You page is shown. */
    public ForYouFragment cards() {
        if (!Idle.until(() -> forYou() != null && forYou().newsRecycler != null && newsList().getChildCount() > 0)) {
            throw new AssertionError("no For You cards");
        }
        return forYou();
    }

    public ForYouFragment forYou() {
        return page(ForYouFragment.class);
    }

    public <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public RecyclerView newsList() {
        return forYou().newsRecycler;
    }

    /** The titles of the cards on screen. */
    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = newsList();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    public View view(int id) {
        return activity.findViewById(id);
    }

    /** The settings, with the stand-in's world RSS feed (featured) and science Atom feed (not) added. */
    public AppSetting feeds() throws Exception {
        AppSetting setting = AppSetting.getInstance(app);
        setting.channels.add(new RssFeed("world-feed", "World feed", server.url() + "/feeds.example/world.rss", true));
        setting.channels.add(new RssFeed("science-feed", "Science feed", server.url() + "/feeds.example/science.atom", false));
        return setting;
    }

    /** Taps a bottom-navigation item of the main activity. */
    public void tap(int navigationItemId) {
        activity.bottomNavigation.findViewById(navigationItemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Headline page, reached by its bottom-navigation item, once its tabs are built. */
    public HeadlineFragment headline() {
        tap(R.id.navigation_headline);
        HeadlineFragment headline = page(HeadlineFragment.class);
        Idle.ticking(() -> headline.categories != null);
        return headline;
    }

    /** How many finished requests had part in their URL. */
    public int count(String part) {
        int n = 0;
        synchronized (urls) {
            for (String url : urls) {
                n += url.contains(part) ? 1 : 0;
            }
        }
        return n;
    }

    public boolean requested(String part) {
        return count(part) > 0;
    }

    /** "type/key/index" of a reader intent (APP-8). */
    public static String reader(Intent intent) {
        String extra = "com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_";
        return intent.getStringExtra(extra + "LIST_TYPE") + "/" + intent.getStringExtra(extra + "LIST_TYPE_KEY")
                + "/" + intent.getIntExtra(extra + "INDEX", -1);
    }

    /** The tab titles of a tab strip (MagicIndicator), in order. */
    public static List<String> tabTitles(View indicator) {
        List<String> out = new ArrayList<>();
        for (TextView title : texts(indicator, R.id.title_text)) {
            out.add(title.getText().toString());
        }
        return out;
    }

    /** TextViews with this id under view, in tree order. */
    public static List<TextView> texts(View view, int id) {
        List<TextView> out = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }

    /** Lays the window out in the display's area below the status bar, as on a device. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        int height = activity.getResources().getDisplayMetrics().heightPixels - statusBar;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** A finger on view: down at (x, y), after holdMs a move by (dx, dy) in 10 steps, up. */
    public static void drag(View view, float x, float y, long holdMs, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Pull to refresh: a drag down the layout. The host draws no frames, so the spinner's view
     * animation, whose end calls the refresh listener, is ended here as the last frame would.
     */
    public static void pullToRefresh(ViewGroup layout) {
        drag(layout, layout.getWidth() / 2f, 20, 0, 0, layout.getHeight() / 2f);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getAnimation() != null && child.getClass().getSimpleName().equals("CircleImageView")) {
                ReflectionHelpers.callInstanceMethod(child, "onAnimationEnd");
            }
        }
    }

    @Override
    protected void after() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        // Requests still in flight answer no later test.
        if (CacheProvider.instance != null) {
            CacheProvider.instance.cancelAll(request -> true);
        }
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        new ArrayList<>(subscribers.keySet()).forEach(EventBus.getDefault()::unregister);
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }
}
