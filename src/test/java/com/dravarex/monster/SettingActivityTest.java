/*
 * Exercises the settings screen through its preference rows: clearing history behind a confirm
 * dialog, the terms and privacy pages, the notification switch and a locale change. Rows are found
 * by their visible title and clicked, and the effects are checked in the shared stores the rest of
 * the app reads: ReadRecords, the general_setting preferences, LocaleManager and ContentCache. The
 * locale test also takes the main activity through leaving for settings and coming back, so the
 * reload of the home pages in the new language is checked as a user would see it.
 */
package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final Home home = new Home();

    /** APP-10, FEED-12: clearing bookmarks and history asks first; an empty list disables its entry. */
    @Test
    public void clearingBookmarksAndHistoryAsksFirst() {
        // Records go in before the screen opens, so the history entry starts enabled, while
        // bookmarks, left empty, start disabled.
        ReadRecords records = ReadRecords.getInstance(home.app);
        records.readItems.add(item("a"));
        records.readItems.add(item("b"));
        SettingFragment settings = open();
        assertFalse(row(settings, R.string.preference_clear_collections).isEnabled());

        row(settings, R.string.preference_clear_history_records).performClick();
        // Cancelling first shows that the dialog guards the clearing: both records survive.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button handlers post their work, so the main looper is idled before the store is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, records.readItems.size());
        row(settings, R.string.preference_clear_history_records).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(records.readItems.isEmpty());
        // Once the list is empty the entry disables itself, like the bookmarks row at the start.
        assertFalse(settings.clearHistoryPref.isEnabled());
    }

    /** FEED-12, APP-12: terms and privacy open the info page with the asset's text; a missing asset shows none. */
    @Test
    public void termsAndPrivacyOpenInfoPages() {
        SettingFragment settings = open();
        row(settings, R.string.preference_term_of_use).performClick();
        InformationActivity terms = info(shadowOf(settings.getActivity()).getNextStartedActivity());
        assertEquals(home.app.getString(R.string.preference_term_of_use), ((TextView) terms.findViewById(R.id.title)).getText().toString());
        TextView body = terms.findViewById(R.id.content);
        assertTrue(body.getText().toString().startsWith("Terms of use"));
        // LinkMovementMethod makes links in the asset text tappable.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);

        row(settings, R.string.preference_privacy_policy).performClick();
        InformationActivity privacy = info(shadowOf(settings.getActivity()).getNextStartedActivity());
        assertTrue(((TextView) privacy.findViewById(R.id.content)).getText().toString().startsWith("Privacy policy"));

        // Starting the page directly with an asset name that does not exist must open with an
        // empty body rather than fail.
        InformationActivity.start(settings.getActivity(), R.string.preference_term_of_use, "missing.html");
        InformationActivity missing = info(shadowOf(settings.getActivity()).getNextStartedActivity());
        assertEquals("", ((TextView) missing.findViewById(R.id.content)).getText().toString());
    }

    /** FEED-12: the notification switch is kept in general_setting, the file the job (APP-5) reads. */
    @Test
    public void notificationSwitchIsStoredForTheJob() {
        SettingFragment settings = open();
        row(settings, R.string.preference_notification_title).performClick();
        // The read defaults to true, so a stored false can only come from the click: one tap from
        // the default turns notifications off.
        assertFalse(home.app.getSharedPreferences("general_setting", Context.MODE_PRIVATE)
                .getBoolean(home.app.getString(R.string.preference_notification), true));
    }

    /** FEED-12 locale change: stored, summarised, announced, and the home pages reload in it on return. */
    @Test
    public void localeChangeReachesThePages() {
        home.start();
        // Item ids in the cache begin with the language code, which tells the test which language
        // the for_you page was loaded in; "en" comes first.
        assertTrue(Idle.until(() -> !ContentCache.getInstance(home.app).getItems("for_you", null).isEmpty()));
        assertEquals("en", ContentCache.getInstance(home.app).getItems("for_you", null).get(0).id.substring(0, 2));

        home.activity.moreClick(null);
        Intent intent = shadowOf(home.activity).getNextStartedActivity();
        // The main activity is paused and stopped as when settings covers it, so its later restart
        // takes the path that notices the new locale.
        home.controller.pause().stop();
        SettingActivity activity = home.start(SettingActivity.class, intent).get();
        SettingFragment settings = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.setting_container);
        row(settings, R.string.preference_locale_title).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String[] values = home.app.getResources().getStringArray(R.array.supported_locales);
        // The German entry is found by value rather than by position, so reordering
        // supported_locales does not break the test.
        int german = java.util.Arrays.asList(values).indexOf("de_DE");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, german, german);
        Idle.until(() -> Locale.GERMANY.equals(LocaleManager.getInstance(home.app).locale));

        assertEquals(Locale.GERMANY, LocaleManager.getInstance(home.app).locale);
        assertEquals("de_DE", home.app.getSharedPreferences("general_setting", Context.MODE_PRIVATE)
                .getString(home.app.getString(R.string.preference_lang_country), null));
        // The summary shows the locale's display name and the toast names its country, both taken
        // from the selected locale.
        assertEquals(Locale.GERMANY.getDisplayName(), settings.localePref.getSummary().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Locale.GERMANY.getDisplayCountry()));

        activity.finish();
        // Coming back to the main activity must reload for_you; Idle.ticking keeps checking until
        // the first cached id starts with "de".
        home.controller.restart().resume();
        assertTrue(Idle.ticking(() -> {
            java.util.List<NewsItem> items = ContentCache.getInstance(home.app).getItems("for_you", null);
            return !items.isEmpty() && items.get(0).id.startsWith("de");
        }));
    }

    private static NewsItem item(String id) {
        // Only the id, a title built from it and a local URL are set; the remaining fields are
        // empty, null or zero.
        return new NewsItem(id, "T " + id, "", "", null, "http://127.0.0.1/" + id, null, 0, null, null, null);
    }

    /**
     * Opens a new settings activity and returns the fragment hosted in its setting_container.
     */
    private SettingFragment open() {
        SettingActivity activity = home.start(SettingActivity.class, null).get();
        return (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.setting_container);
    }

    private InformationActivity info(Intent intent) {
        return home.start(InformationActivity.class, intent).get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The preference row with the given title, as the user sees it in the list. */
    private static View row(PreferenceFragmentCompat fragment, int title) {
        RecyclerView list = fragment.getListView();
        String text = fragment.getString(title);
        for (int page = 0; page < 3; page++) {
            Home.layout(fragment.getActivity());
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView titleView = list.getChildAt(i).findViewById(android.R.id.title);
                if (titleView != null && text.equals(titleView.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            // Only visible rows exist as children, so the list scrolls half a screen between
            // passes and no row is skipped between them; the three passes cover rows down to two
            // screen heights from the top before the row is reported missing.
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no row " + text);
    }
}
