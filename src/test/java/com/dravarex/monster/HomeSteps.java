package com.dravarex.monster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.data.settings.AppSetting;
import app.data.settings.BlackListManager;
import app.data.settings.ContentCache;
import app.data.settings.ReadRecords;
import app.monster.net.Result;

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
 * bottom navigation and pages, and the settling of the paused main looper with its clock moving.
 */
public final class HomeSteps {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static final List<Codes> recorders = new ArrayList<>();

    private Home(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts the local server stand-in afresh and drops the app's settings and list singletons. */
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

    /** MainActivity through its launcher intent (plus extras), once its home pager exists. */
    public static Home launch(String categoryExtra) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (categoryExtra != null) {
            intent.putExtra("com.dravarex.monster.MainActivity.EXTRA_CATEGORY_NAME", categoryExtra);
        }
        Home home = new Home(start(MainActivity.class, intent));
        settle(() -> home.activity.viewPagerRef != null && home.activity.viewPagerRef.get() != null);
        return home;
    }

    /** Builds and shows the activity an intent names; it is closed by {@link #closeAll()}. */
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

    /** The page fragment of the given class among the home pager's fragments. */
    public <T extends Fragment> T page(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Idles the main looper, moving its clock 50 ms a turn, until done holds (1500 turns of 10 ms at most). */
    public static boolean settle(BooleanSupplier done) {
        for (int turn = 0; ; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (turn > 1500) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** A finger drag over view from (x, y) by (dx, dy) in 10 steps, 16 ms apart. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Pull to refresh: a drag down over the layout. The host draws no frames, so the spinner's view
     * animation, whose end calls the refresh listener, is ended here as a frame would end it.
     */
    public static void pullToRefresh(ViewGroup swipeRefreshLayout) {
        drag(swipeRefreshLayout, swipeRefreshLayout.getWidth() / 2f, 20, 0, swipeRefreshLayout.getHeight() / 2f);
        for (int i = 0; i < swipeRefreshLayout.getChildCount(); i++) {
            View child = swipeRefreshLayout.getChildAt(i);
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

    /** Visible TextViews with this id under root, in tree order. */
    public static List<TextView> texts(View root, int id) {
        List<TextView> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<TextView> out) {
        if (view.getId() == id && view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Records the codes of the Results posted on the default EventBus from now until {@link #closeAll()}. */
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

    /** Pauses, stops and destroys every activity started through this helper, newest first; drops the recorders. */
    public static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app
            }
        }
        started.clear();
        for (Codes codes : recorders) {
            EventBus.getDefault().unregister(codes);
        }
        recorders.clear();
    }
}
