/*
 * Runs the preference screen, which holds two clear actions behind confirmation dialogs, links to
 * the terms and privacy pages, and a language-and-country choice. onCreatePreferences inflates the
 * preferences and binds each click or change handler. It also enables each clear action only when
 * its ReadRecords collection has items. Each dialog is kept in a field, so a new click or
 * onDestroyView dismisses the old one first. A locale change updates LocaleManager, posts
 * Result(6, locale) on its bus and shows a toast.
 */
package app.news.feed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.monster.net.AppLogger;
import app.monster.net.Result;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.InformationActivity;
import com.dravarex.monster.R;

import java.util.Locale;

public class SettingFragment extends PreferenceFragmentCompat {
    /**
     * Holds the bookmarks and readItems collections that the clear actions empty.
     */
    public ReadRecords appStore;

    // Pref
    public AlertDialog clearCollectionsDialog;
    public AlertDialog clearHistoryDialog;
    public Preference clearCollectionsPref;
    public Preference clearHistoryPref;
    public ListPreference localePref;

    public LocaleManager localeManager;

    /**
     * Preference components
     */

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences are kept in the file LocaleManager reads.
        LocaleManager.configurePreferences(getPreferenceManager());
        setPreferencesFromResource(R.xml.setting_preferences, rootKey);
        appStore = ReadRecords.getInstance(getActivity());
        localeManager = LocaleManager.getInstance(getActivity());
        // Each key must exist in setting_preferences, because the results are used without a null
        // check.
        clearCollectionsPref = findPreference("clear_collections");
        clearHistoryPref = findPreference("clear_history");
        localePref = findPreference(getString(R.string.preference_lang_country));
        clearCollectionsPref.setOnPreferenceClickListener(this::onClearCollectionsClick);
        clearHistoryPref.setOnPreferenceClickListener(this::onClearHistoryClick);
        findPreference("term_of_use").setOnPreferenceClickListener(this::onTermsClick);
        findPreference("privacy_policy").setOnPreferenceClickListener(this::onPrivacyClick);
        localePref.setOnPreferenceChangeListener(this::onLocaleChange);
        // Example: with 0 bookmarks the clear-collections entry starts disabled.
        clearCollectionsPref.setEnabled(appStore.bookmarks.size() > 0);
        clearHistoryPref.setEnabled(appStore.readItems.size() > 0);
        localePref.setSummary(localeManager.locale.getDisplayName());
    }

    /**
     * Shared by both buttons. Only BUTTON_POSITIVE clears, and either button then recomputes the
     * enabled state, so OK disables the entry and Cancel leaves it as it was.
     */
    public DialogInterface.OnClickListener collectionsClickListener = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (appStore != null) appStore.bookmarks.clear();
        }
        clearCollectionsPref.setEnabled(appStore.bookmarks.size() > 0);
    };

    /**
     * Same pattern as collectionsClickListener, applied to readItems.
     */
    public DialogInterface.OnClickListener historyClickListener = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (appStore != null) appStore.readItems.clear();
        }
        clearHistoryPref.setEnabled(appStore.readItems.size() > 0);
    };

    /**
     * Returning true marks the click handled. Any previous dialog is dismissed first, so at most
     * one is tracked.
     */
    public boolean onClearCollectionsClick(Preference pref) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            dismissCollectionsDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.preference_clear_collections);
            alertDialogBuilder.setMessage(R.string.clear_collection_message);
            alertDialogBuilder.setPositiveButton(R.string.ok, collectionsClickListener);
            alertDialogBuilder.setNegativeButton(R.string.cancel, collectionsClickListener);
            clearCollectionsDialog = alertDialogBuilder.show();
        }
        return true;
    }

    public boolean onClearHistoryClick(Preference preference) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            dismissHistoryDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.preference_clear_history_records);
            alertDialogBuilder.setMessage(R.string.clear_history_records);
            alertDialogBuilder.setPositiveButton(R.string.ok, historyClickListener);
            alertDialogBuilder.setNegativeButton(R.string.cancel, historyClickListener);
            clearHistoryDialog = alertDialogBuilder.show();
        }
        return true;
    }

    /**
     * Opens InformationActivity with a title resource and an HTML file name; it returns true even
     * when the fragment has no activity.
     */
    public boolean onTermsClick(Preference preference) {
        FragmentActivity activity = getActivity();
        if (activity == null) return true;
        InformationActivity.start(activity,
                R.string.preference_term_of_use,
                "term_of_use.html");
        return true;
    }

    public boolean onPrivacyClick(Preference preference) {
        FragmentActivity activity = getActivity();
        if (activity == null) return true;
        InformationActivity.start(activity,
                R.string.preference_privacy_policy,
                "privacy_policy.html");
        return true;
    }

    /**
     * The chosen string is parsed into a Locale that becomes both the summary and
     * LocaleManager.locale. Returning true lets the ListPreference keep the new value. The toast
     * format receives the country first, then the language.
     */
    public boolean onLocaleChange(Preference preference, Object newValue) {
        Locale newLocale = Nda.parseLocale((String) newValue);
        preference.setSummary(newLocale.getDisplayName());
        localeManager.locale = newLocale;
        AppLogger.error(null, "Change query locale to: " + localeManager.locale);
        LocaleManager.eventBus.post(new Result(6, newLocale));
        Toast.makeText(getActivity(),
                String.format(getString(R.string.change_locale_toast_message_format),
                        newLocale.getDisplayCountry(), newLocale.getDisplayLanguage()),
                Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Lifecycle
     */

    public final void dismissCollectionsDialog() {
        // Nulling the field makes repeated calls do nothing.
        if (clearCollectionsDialog != null) {
            clearCollectionsDialog.dismiss();
            clearCollectionsDialog = null;
        }
    }

    public final void dismissHistoryDialog() {
        if (clearHistoryDialog != null) {
            clearHistoryDialog.dismiss();
            clearHistoryDialog = null;
        }
    }


    @Override
    public void onDestroyView() {
        // unbind the preference list before the view goes away
        super.onDestroyView();
        // The dialogs are dismissed here so that none stays on screen after the fragment's view is
        // gone.
        dismissCollectionsDialog();
        dismissHistoryDialog();
    }
}
