package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.ContentCache;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.monster.net.NewsItem;
import app.news.feed.SettingFragment;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        LocalServer.get().reset();
        app = RuntimeEnvironment.getApplication();
        LocaleManager.instance = null;
        ReadRecords.instance = null;
        ContentCache.instance = null;
    }

    @After
    public void tearDown() {
        LocaleManager.instance = null;
        ReadRecords.instance = null;
    }

    /** APP-10, FEED-12: clearing bookmarks and history asks first; an empty list disables its entry. */
    @Test
    public void clearingBookmarksAndHistoryAsksFirst() {
        ReadRecords records = ReadRecords.getInstance(app);
        records.readItems.add(item("a"));
        records.readItems.add(item("b"));
        SettingFragment settings = open();
        assertFalse(row(settings, R.string.preference_clear_collections).isEnabled());

        row(settings, R.string.preference_clear_history_records).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, records.readItems.size());
        row(settings, R.string.preference_clear_history_records).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(records.readItems.isEmpty());
        assertFalse(settings.clearHistoryPref.isEnabled());
    }

    /** FEED-12, APP-12: terms and privacy open the info page with the asset's text; a missing asset shows none. */
    @Test
    public void termsAndPrivacyOpenInfoPages() {
        SettingFragment settings = open();
        row(settings, R.string.preference_term_of_use).performClick();
        InformationActivity terms = info(shadowOf(settings.getActivity()).getNextStartedActivity());
        assertEquals(app.getString(R.string.preference_term_of_use), ((TextView) terms.findViewById(R.id.title)).getText().toString());
        TextView body = terms.findViewById(R.id.content);
        assertTrue(body.getText().toString().startsWith("Terms of use"));
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);

        row(settings, R.string.preference_privacy_policy).performClick();
        InformationActivity privacy = info(shadowOf(settings.getActivity()).getNextStartedActivity());
        assertTrue(((TextView) privacy.findViewById(R.id.content)).getText().toString().startsWith("Privacy policy"));

        InformationActivity.start(settings.getActivity(), R.string.preference_term_of_use, "missing.html");
        InformationActivity missing = info(shadowOf(settings.getActivity()).getNextStartedActivity());
        assertEquals("", ((TextView) missing.findViewById(R.id.content)).getText().toString());
    }

    /** FEED-12: the notification switch is kept in general_setting, the file the job (APP-5) reads. */
    @Test
    public void notificationSwitchIsStoredForTheJob() {
        SettingFragment settings = open();
        row(settings, R.string.preference_notification_title).performClick();
        assertFalse(app.getSharedPreferences("general_setting", Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.preference_notification), true));
    }

    /** FEED-12 locale change: stored, summarised, announced, and the home pages reload in it on return. */
    @Test
    public void localeChangeReachesThePages() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Idle.until(() -> !ContentCache.getInstance(app).getItems("for_you", null).isEmpty()));
        assertEquals("en", ContentCache.getInstance(app).getItems("for_you", null).get(0).id.substring(0, 2));

        home.get().moreClick(null);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        SettingFragment settings = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.setting_container);
        row(settings, R.string.preference_locale_title).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String[] values = app.getResources().getStringArray(R.array.supported_locales);
        int german = java.util.Arrays.asList(values).indexOf("de_DE");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, german, german);
        Idle.until(() -> Locale.GERMANY.equals(LocaleManager.getInstance(app).locale));

        assertEquals(Locale.GERMANY, LocaleManager.getInstance(app).locale);
        assertEquals("de_DE", app.getSharedPreferences("general_setting", Context.MODE_PRIVATE)
                .getString(app.getString(R.string.preference_lang_country), null));
        assertEquals(Locale.GERMANY.getDisplayName(), settings.localePref.getSummary().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Locale.GERMANY.getDisplayCountry()));

        activity.finish();
        home.restart().resume();
        assertTrue(Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            java.util.List<NewsItem> items = ContentCache.getInstance(app).getItems("for_you", null);
            return !items.isEmpty() && items.get(0).id.startsWith("de");
        }));
    }

    private static NewsItem item(String id) {
        return new NewsItem(id, "T " + id, "", "", null, "http://127.0.0.1/" + id, null, 0, null, null, null);
    }

    private static SettingFragment open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.setting_container);
    }

    private static InformationActivity info(Intent intent) {
        return Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The preference row with the given title, as the user sees it in the list. */
    private static View row(PreferenceFragmentCompat fragment, int title) {
        RecyclerView list = fragment.getListView();
        String text = fragment.getString(title);
        for (int page = 0; page < 3; page++) {
            ReadNewsListActivityTest.layout(fragment.getActivity());
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView titleView = list.getChildAt(i).findViewById(android.R.id.title);
                if (titleView != null && text.equals(titleView.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no row " + text);
    }
}
