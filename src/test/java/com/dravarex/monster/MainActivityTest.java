/*
 * Exercises the main activity under Robolectric through the Home rule. Each test starts the
 * activity and idles the looper with Idle until data fetched on other threads arrives. It then
 * asserts on the view pager, the bottom navigation, app-wide singletons and the request paths the
 * local server recorded. The tests cover locale, ads, the store version check and page switching
 * from the menu, and also a denied permission and a server error.
 */
package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.data.settings.AdManager;
import app.data.settings.LocaleManager;
import app.data.settings.UserBehaviorObserver;
import app.monster.net.NewsItem;
import app.monster.net.Result;
import app.news.feed.CollectionFragment;
import app.news.feed.ForYouFragment;
import app.news.feed.HeadlineFragment;
import app.news.feed.PickSourceFragment;

import news.channel.ChannelManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Home home = new Home();

    /**
     * True only when every item id starts with the prefix and there is at least one item. The
     * empty case is false so that a wait does not pass before any news has arrived. For example,
     * ids en-1 and en-2 with en- give true, and an empty list gives false.
     */
    private static boolean allOf(List<NewsItem> items, String prefix) {
        for (NewsItem item : items) {
            if (!item.id.startsWith(prefix)) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    /** APP-1, APP-6: launcher start, four pages, For You cards of the locale; then de_DE. */
    @Test
    public void launcherShowsFourPagesWithForYouCardsOfTheLocale() {
        MainActivity activity = home.start();
        ForYouFragment forYou = home.cards();

        assertTrue(ChannelManager.instance.channelId.endsWith(" INV SIG!"));
        ViewPager pager = activity.viewPagerRef.get();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.page(CollectionFragment.class) != null);
        List<NewsItem> items = forYou.getNewsList();
        assertTrue(allOf(items, "en-"));
        assertEquals(items.get(0).title, home.titles().get(0));

        // The settings screen's locale list, while the home screen is paused under it.
        home.controller.pause();
        // The new locale is stored before the event carrying it is posted, and both happen while
        // the screen is paused, as under the settings screen. The German items arrive
        // asynchronously, hence the wait below.
        LocaleManager.getInstance(activity).locale = Locale.GERMANY;
        EventBus.getDefault().post(new Result(6, Locale.GERMANY));
        home.controller.resume();
        assertTrue(Idle.until(() -> allOf(forYou.getNewsList(), "de-")));
        Idle.until(() -> home.titles().contains(forYou.getNewsList().get(0).title));
        assertEquals(forYou.getNewsList().get(0).title, home.titles().get(0));
        assertEquals(Locale.GERMANY, UserBehaviorObserver.instance.locale);
    }

    /** APP-6: the store check shows the update dialog only when the store version differs. */
    @Test
    public void updateDialogOnlyWhenStoreVersionDiffers() {
        MainActivity activity = home.start();
        // With the default store version, the check is made but no dialog is shown.
        assertTrue(Idle.until(() -> home.requested("play.google.com/store")));
        assertNull(activity.alertDialog);

        home.server.setStoreVersion("1.1");
        // A new intent makes the activity check the store again, now against version 1.1.
        home.controller.newIntent(new Intent(activity, MainActivity.class));
        assertTrue(Idle.until(() -> activity.alertDialog != null && activity.alertDialog.isShowing()));
        activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dravarex.monster", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** APP-6: the device locale and the network country; S-6 sets the ads up. */
    @Test
    public void deviceLocaleAndNetworkCountryGiveGermanCardsAndAds() {
        // Both are set before start, so startup reads a German default locale and a German network
        // country.
        Locale.setDefault(Locale.GERMANY);
        shadowOf(home.app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        home.start();
        ForYouFragment forYou = home.cards();

        assertEquals("DE", LocaleManager.instance.countryCode);
        // The ad networks request must carry the country in lower case as cty=de.
        assertTrue(home.requested("/ad/networks?") && home.requested("cty=de&"));
        assertTrue(AdManager.instance.isInitialized());
        assertTrue(allOf(forYou.getNewsList(), "de-"));
    }

    /** APP-6: a denied location request and a failed ad-networks call still build the pager. */
    @Test
    public void deniedLocationAndFailedAdNetworksStillBuildThePager() {
        // The failure is set before start, so the very first ad networks call gets the 500.
        home.server.fail("/backend.example/v1/ad/networks", 500);
        MainActivity activity = home.start(home.launcher());
        // The denial is fed back with the request's own code and permissions, the way the system
        // would answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5566, request.requestCode);
        activity.onRequestPermissionsResult(5566, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

        home.cards();
        assertEquals(4, activity.viewPagerRef.get().getAdapter().getCount());
        // Ads stay uninitialised after the failed call, yet the pager is complete and the store
        // check still runs.
        assertFalse(AdManager.instance.isInitialized());
        assertTrue(home.requested("play.google.com/store"));
    }

    /** APP-7: page by menu order, bar shown or hidden, reselect codes, checked item follows the page. */
    @Test
    public void bottomNavigationSelectsPagesByMenuOrder() {
        MainActivity activity = home.start();
        ForYouFragment first = home.cards();
        ViewPager pager = activity.viewPagerRef.get();

        // Menu items map to pager indexes as follows: pick sources 3, collection 1, headline 2,
        // for you 0. The bar stays visible only on For You and on pick sources.
        home.tap(R.id.navigation_pick_sources);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.bottomNavigation.getVisibility());
        assertTrue(Idle.until(() -> home.page(PickSourceFragment.class) != null));
        home.tap(R.id.navigation_collection);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, activity.bottomNavigation.getVisibility());
        home.tap(R.id.navigation_headline);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, activity.bottomNavigation.getVisibility());
        assertTrue(Idle.until(() -> home.page(HeadlineFragment.class) != null));

        // Clearing keeps only what the next taps report. A headline tap while on the headline page
        // is a reselect and gives 3, and the second For You tap below gives 2.
        home.codes.clear();
        home.tap(R.id.navigation_headline);
        home.tap(R.id.navigation_for_you);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.bottomNavigation.getVisibility());
        // For You was dropped two pages away; the page that comes back is a new one and loads.
        assertNotSame(first, home.cards());
        // The count is taken before the reselect, and the clock moves a second after it, so the
        // wait proves that a new news request followed.
        int news = home.count("/v1/news?");
        home.tap(R.id.navigation_for_you);
        assertEquals(Arrays.asList(3, 2), home.codes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Idle.until(() -> home.count("/v1/news?") > news));

        // Switching the pager without animation still moves the checked menu item to index 1.
        pager.setCurrentItem(1, false);
        assertTrue(activity.bottomNavigation.getMenu().getItem(1).isChecked());

        // the Saved page's own bar goes to For You (code 9): a tap on For You is then a reselect
        home.tap(R.id.navigation_collection);
        // The tap goes to the Saved page's own bar, not the main one, and brings the pager back to
        // For You.
        home.page(CollectionFragment.class).bottomNavigation.findViewById(R.id.navigation_for_you).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        home.codes.clear();
        home.tap(R.id.navigation_for_you);
        assertEquals(Arrays.asList(2), home.codes);
    }
}
