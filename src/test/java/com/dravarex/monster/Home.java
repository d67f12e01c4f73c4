package com.dravarex.monster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.AdManager;
import app.data.settings.AppSetting;
import app.data.settings.BlackListManager;
import app.data.settings.ContentCache;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.data.settings.UserBehaviorObserver;
import app.data.settings.UserLogManager;
import app.imageloader.CacheProvider;
import app.monster.net.Result;
import app.news.feed.ForYouFragment;

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Test-host helper for the home screen tests: resets the app singletons a test depends on, starts
 * MainActivity through its launcher intent, and records the event codes posted and the URLs of the
 * finished requests of the shared queue.
 */
public final class Home {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalServer server = LocalServer.get();
    public final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
    public final List<String> urls = Collections.synchronizedList(new ArrayList<>());
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private final Locale locale = Locale.getDefault();

    public Home() {
        server.reset();
        if (CacheProvider.instance != null) {
            CacheProvider.instance.stop();
            CacheProvider.instance = null;
        }
        if (UserBehaviorObserver.instance != null) {
            EventBus.getDefault().unregister(UserBehaviorObserver.instance);
            UserBehaviorObserver.instance = null;
        }
        LocaleManager.instance = null;
        AdManager.instance = null;
        ContentCache.instance = null;
        AppSetting.instance = null;
        ReadRecords.instance = null;
        BlackListManager.instance = null;
        UserLogManager.instance = null;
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

    /** Launches with the location permission granted, as a user answering the dialog would. */
    public MainActivity start() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return start(launcher());
    }

    public Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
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

    public boolean requested(String part) {
        synchronized (urls) {
            for (String url : urls) {
                if (url.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Requests still in flight answer no later test.
        CacheProvider.instance.cancelAll(request -> true);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        Locale.setDefault(locale);
    }
}
