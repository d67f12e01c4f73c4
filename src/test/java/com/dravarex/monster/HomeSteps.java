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

import app.data.settings.AppSetting;
import app.data.settings.BlackListManager;
import app.data.settings.ContentCache;
import app.data.settings.ReadRecords;
import app.monster.net.Result;
import app.news.feed.HeadlineFragment;

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test-host helper: the home screen as a user reaches it (launcher intent, location granted), its
 * pages, and the paused main looper idled with its clock moving.
 */
public final class HomeSteps {
    private static final String READER = "com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_";
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static final List<Codes> recorders = new ArrayList<>();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private HomeSteps(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Resets the local server stand-in and drops the app's settings and list singletons. */
    public static LocalServer freshState() {
        LocalServer server = LocalServer.get();
        server.reset();
        AppSetting.instance = null;
        ContentCache.instance = null;
        ReadRecords.instance = null;
        BlackListManager.instance = null;
        EventBus.getDefault().removeAllStickyEvents();
        return server;
    }

    /** MainActivity through its launcher intent (with a -1 screen category, if any), once its pager exists. */
    public static HomeSteps launch(String categoryExtra) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (categoryExtra != null) {
            intent.putExtra("com.dravarex.monster.MainActivity.EXTRA_CATEGORY_NAME", categoryExtra);
        }
        HomeSteps home = new HomeSteps(start(MainActivity.class, intent));
        settle(() -> home.activity.viewPagerRef != null && home.activity.viewPagerRef.get() != null);
        return home;
    }

    /** Builds and shows the activity an intent names; closed by {@link #closeAll()}. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Taps a bottom-navigation item of the main activity. */
    public void tap(int navigationItemId) {
        activity.bottomNavigation.findViewById(navigationItemId).performClick();
        settle(() -> true);
    }

    /** The Headline page, reached by its bottom-navigation item, once its tabs are built. */
    public HeadlineFragment headline() {
        tap(R.id.navigation_headline);
        HeadlineFragment headline = page(HeadlineFragment.class);
        settle(() -> headline.categories != null);
        return headline;
    }

    /** The fragment of the given class among the home pager's pages. */
    public <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Idles the main looper, its clock moving 50 ms a turn, until done holds (1500 turns at most). */
    public static boolean settle(BooleanSupplier done) {
        for (int turn = 0; turn < 1500; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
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
                try {
                    java.lang.reflect.Method end = child.getClass().getMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(child);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** "type/key/index" of a reader intent (APP-8). */
    public static String reader(Intent intent) {
        return intent.getStringExtra(READER + "LIST_TYPE") + "/" + intent.getStringExtra(READER + "LIST_TYPE_KEY")
                + "/" + intent.getIntExtra(READER + "INDEX", -1);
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

    /** The codes of the Results posted on the default EventBus from now until {@link #closeAll()}. */
    public static List<Integer> recordCodes() {
        Codes codes = new Codes();
        EventBus.getDefault().register(codes);
        recorders.add(codes);
        return codes.seen;
    }

    /** An EventBus subscriber that keeps the code of every Result. */
    public static final class Codes {
        public final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void on(Result result) {
            seen.add(result.code);
        }
    }

    /** Destroys every activity started here (newest first) and drops the recorders. */
    public static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed by the test
            }
        }
        started.clear();
        recorders.forEach(EventBus.getDefault()::unregister);
        recorders.clear();
    }
}
