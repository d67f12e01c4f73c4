/*
 * Hosts the main screen: a bottom navigation bar that drives a swipeable pager, a connectivity
 * receiver, and a startup version check against the Play Store page. A category extra in the
 * launching intent moves the pager to the headline page and posts a sticky Result with code 8. If
 * the pager is not built yet, that intent is held until setupViewPager runs. Every branch of the
 * location permission flow ends in checkGooglePlayVersion. EventBus registration spans onResume to
 * onPause, so code 9 navigation events are handled only while the activity is in the foreground.
 */
package com.dravarex.monster;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.monster.core.ConnectivityReceiver;
import app.monster.ui.CountryCodeFetcher;
import app.monster.ui.MainNavListener;
import app.monster.ui.MainPageListener;
import app.feed.adapter.MainPagerAdapter;
import app.imageloader.CacheProvider;
import app.monster.net.AppLogger;
import app.monster.net.Result;
import androidx.viewpager.widget.ViewPager;
import app.data.settings.LocaleManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dravarex.monster.view.SwipeViewPager;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity  implements  ConnectivityReceiver.Listener{
    /**
     * Assigned in onCreate together with bottomMenu; the category and code 9 handlers use both
     * without null checks, so they rely on onCreate having run.
     */
    public BottomNavigationViewEx bottomNavigation;

    public Menu bottomMenu;

    public LocaleManager localeManager;
    /**
     * Weak reference to the pager built in setupViewPager. A null or cleared reference means the
     * pager does not exist yet, and both handleCategoryIntent and the code 9 handler check for
     * that before use.
     */
    public WeakReference<SwipeViewPager> viewPagerRef;

    public AlertDialog alertDialog;
    public EventBus eventBus = EventBus.getDefault();
    /**
     * Id of the bottom menu item whose page is shown. It starts at the for-you item and is updated
     * whenever an intent or a code 9 event switches the pager.
     */
    public int selectedNavId = R.id.navigation_for_you;

    public ConnectivityReceiver connectivityReceiver;
    /**
     * Set together with pendingIntent when a category intent arrives before the pager exists;
     * setupViewPager replays the intent and clears both.
     */
    public boolean hasPendingCategory = false;
    public Intent pendingIntent;

    /**
     * Builds an intent for this activity; a null flags value adds no flags.
     */
    public static Intent createIntent(Context context, Integer flags) {
        android.content.Intent intent = new android.content.Intent(context, MainActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        return intent;
    }

    /**
     * A null or empty category extra does nothing, including in the pending case.
     */
    public final void handleCategoryIntent(Intent intent) {
        String category = intent.getStringExtra("com.dravarex.monster.MainActivity.EXTRA_CATEGORY_NAME");
        AppLogger.config("choose category (%s) from minus one screen.", category);
        if(category != null && !category.isEmpty()) {
            if(viewPagerRef == null || viewPagerRef.get() == null) {
                // saving for later to be handled with view pager
                hasPendingCategory = true;
                pendingIntent = intent;
                return;
            }
            // Finds the headline item's position in the bottom bar and jumps to that page without
            // animation, hiding the bar while the category page is shown.
            MenuItem headline = bottomMenu.findItem(R.id.navigation_headline);
            final int headlineIndex = bottomNavigation.getMenuItemPosition( headline );
            bottomNavigation.setVisibility(View.GONE);
            selectedNavId = R.id.navigation_headline;
            viewPagerRef.get().setCurrentItem(headlineIndex, false);
            // EventBus keeps the latest sticky event of the Result type, so a subscriber that
            // registers after this call still receives this category.
            eventBus.postSticky(new Result(8, category));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics metrics =  getResources().getDisplayMetrics();
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableItemShiftingMode(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.setOnNavigationItemSelectedListener(this.navItemListener);
        bottomNavigation.setTextSize(14f);
        bottomNavigation.setIconSize(24f);
        // 7 dp converted to pixels; at density 2.0 this is 14.0, which the cast turns into 14 px.
        bottomNavigation.setIconsMarginTop( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, metrics) );

        bottomMenu = bottomNavigation.getMenu();
        // On API 23 and up the status bar is made opaque and colored. The light-status-bar flag is
        // OR-ed into the current system UI flags so that other flags already set on the decor view
        // are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);

        }
        // The category may only be stored here rather than applied, because the pager is built
        // later in setupViewPager.
        initConnectivityReceiver(this);
        handleCategoryIntent(getIntent());
        checkLocationPermission();
    }
    /**
     * Runs the version check at once when coarse location is already granted. Otherwise it asks
     * for the permission with request code 5566, and onRequestPermissionsResult runs the check
     * after the user answers.
     */
    public final void checkLocationPermission(){
        final String coarseLocation = "android.permission.ACCESS_COARSE_LOCATION";

        if (ContextCompat.checkSelfPermission(this, coarseLocation) == PackageManager.PERMISSION_GRANTED) {
            checkGooglePlayVersion();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{coarseLocation}, 5566);
        }
    }

    /**
     * Fetches the public store page, takes the text of the element that follows the div whose own
     * text contains "Current Version", and compares it with the installed versionName.
     */
    public final void checkGooglePlayVersion(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://play.google.com/store/apps/details?id=com.dravarex.monster&hl=en",
                response -> {
                    try {
                        String storeVersion = null;
                        // read the version text shown on the store page
                        // Results from all matching elements are joined with single spaces, so
                        // two matches "1.2" and "3" give "1.2 3".
                        storeVersion = Jsoup.parse(response).select("div:containsOwn(Current Version)").next().text();
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String currVersion = packageInfo.versionName;
                        AppLogger.config("GooglePlayVersionName (OurVersionName): %s (%s)", storeVersion, currVersion);
                        // Any difference between the two strings shows the dialog, not only a
                        // newer store version; for example, "1.2.0" on the store and "1.2.1"
                        // installed still prompts. When no element matches, the text is empty and
                        // the prompt is skipped.
                        if(!TextUtils.isEmpty(storeVersion))
                            if(!currVersion.equals(storeVersion)) {
                                showUpdateDialog(R.string.need_to_update_title, R.string.need_to_update_description, R.string.need_to_update_positive, R.string.need_to_update_negative);
                            }
                    } catch ( Exception e) {
                        AppLogger.error(null, "checkGooglePlayVersion has exception: " + e.toString());
                    }

                }, error ->{
                      AppLogger.error(null, "checkGooglePlayVersion has error response: " + error.toString());
                });
        CacheProvider.getInstance(this).add(stringRequest);
        // Started right after the request is queued, whether or not the page request later
        // succeeds.
        new CountryCodeFetcher(this).start();
    }

    /**
     * Dismisses the dialog left by any earlier call first, so alertDialog holds at most one update
     * dialog.
     */
    public final void showUpdateDialog(int title, int description, int positive, int negative){
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(description);
        builder.setPositiveButton(positive, (dialog, which) -> {
            String appPackageName = getPackageName();
            try {
                AppLogger.config(null, "go to: " + Uri.parse("market://details?id=" + appPackageName));
                // Tries the market: scheme first; when no activity handles it,
                // ActivityNotFoundException falls back to the web store page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                AppLogger.config(null, "go to: " + Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            // Both buttons dismiss through the field, which holds the dialog returned by
            // builder.show().
            alertDialog.dismiss();
         });
        builder.setNegativeButton(negative, (dialog, which) -> {
            alertDialog.dismiss();
        });
        alertDialog = builder.show();
    }
    /**
     * Field initializers run during construction, before onCreate, so this listener already exists
     * when onCreate attaches it.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new MainNavListener(this);

    public void searchClick(View view) {
        SearchActivity.start(this);
    }

    /**
     * Receives Result events on the main thread in posting order. Only code 9 is acted on, and its
     * payload is a bottom menu item id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void processEventStickyMessage(Result item) {
        switch (item.code) {
            case 9: {
                if(viewPagerRef == null)
                    return;
                SwipeViewPager newsPager = viewPagerRef.get();
                if (newsPager == null)
                    return;
                // The payload must be an Integer; any other type throws ClassCastException at this
                // cast.
                int pageId = (int)item.payload;
                // Only the for-you and pick-sources pages bring the bar back. Other ids leave its
                // visibility as it was, for example hidden by handleCategoryIntent.
                if(pageId == R.id.navigation_for_you || pageId == R.id.navigation_pick_sources){
                    bottomNavigation.setVisibility(View.VISIBLE);
                }

                MenuItem headline = bottomMenu.findItem(pageId);
                final int headlineIndex = bottomNavigation.getMenuItemPosition( headline );
                selectedNavId = pageId;
                newsPager.setCurrentItem(headlineIndex, false);
            }break;
        }

    }
    public void moreClick(View v){
        Intent intent = new android.content.Intent(this, SettingActivity.class);
        startActivity(intent);
    }
    /**
     * Builds the pager on the UI thread, only while the weak reference is null or cleared, then
     * replays a category intent that arrived early.
     */
    public final void setupViewPager() {
        MainActivity.this.runOnUiThread(()->{
            if(viewPagerRef == null || viewPagerRef.get() == null) {
                SwipeViewPager viewPager = findViewById(R.id.view_pager);
                // ViewPager raises values below 1 to 1, so the neighbouring page is still kept
                // alive.
                viewPager.setOffscreenPageLimit(0);
                viewPager.setOnPageChangeListener(pageChangeListener);
                viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
                viewPager.setCurrentItem(0, false);
                viewPagerRef = new WeakReference(viewPager);
            }
            // Runs after the pager exists, so handleCategoryIntent now switches pages instead of
            // storing the intent again.
            if(hasPendingCategory) {
                handleCategoryIntent(pendingIntent);
                hasPendingCategory = false;
                pendingIntent = null;
            }
        });
    }
    /**
     * Created during construction and attached to the pager in setupViewPager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new MainPageListener(this);

    @Override
    public void onDestroy() {
        // Pairs with the single registration made in initConnectivityReceiver.
        unregisterConnectivityReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onConnectionLost() {
        // Codes 14 and 13 report connectivity lost and restored.
        eventBus.post(new Result(14));
    }

    @Override
    public void onConnectionRestored() {
        eventBus.post(new Result(13));
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent may carry a new category. The receiver call below does nothing
        // here because the field is already set.
        handleCategoryIntent(intent);
        checkLocationPermission();
        initConnectivityReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isRegistered guards keep register and unregister balanced; EventBus throws if the
        // same subscriber registers twice.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Must match the request code used in checkLocationPermission and in the snackbar
            // action below.
            case 5566:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGooglePlayVersion();
                } else {
                    // When the user denied the request but a rationale may still be shown, the
                    // version check runs anyway and the snackbar offers to ask again. A denial
                    // without a rationale runs the check without the snackbar.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        checkGooglePlayVersion();
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_container), R.string.description_for_request_of_access_coarse_location, Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.confirm,
                                        (view -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 5566)));
                        snackbar.show();
                    } else {
                        checkGooglePlayVersion();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void registerConnectivityReceiver(Context context) {
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void initConnectivityReceiver(Context context) {
        // Creates and registers the receiver only on the first call; later calls keep the existing
        // one. The context must implement ConnectivityReceiver.Listener, or the cast fails.
        if(connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            connectivityReceiver.setListener((ConnectivityReceiver.Listener) context);
            registerConnectivityReceiver(context);
        }
    }

    public void unregisterConnectivityReceiver(Context context) {
        context.unregisterReceiver(connectivityReceiver);
    }
}
