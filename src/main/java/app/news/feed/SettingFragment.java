package app.news.feed;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.monster.net.AppLogger;
import app.monster.net.Result;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;

import b.b.a.l;
import b.m.a.j;
import b.s.p;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.InformationActivity;
import com.dravarex.monster.R;

import java.util.Locale;

/**
 * Preference screen: confirms clearing bookmarks or read history, opens the terms and privacy
 * pages, and changes the query locale.
 */
public class SettingFragment extends p {
    public ReadRecords appStore;

    // Pref
    public l clearCollectionsDialog;
    public l clearHistoryDialog;
    public Preference clearCollectionsPref;
    public Preference clearHistoryPref;
    public ListPreference localePref;

    public LocaleManager localeManager;

    /**
     * Preference components
     */


    public DialogInterface.OnClickListener collectionsClickListener = (dialog, which) -> {
        // OK and Cancel both land here, and only BUTTON_POSITIVE clears. Either way, the
        // preference then gets whether any bookmarks remain.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (appStore != null) appStore.bookmarks.clear();
        }
        clearCollectionsPref.d(appStore.bookmarks.size() > 0);
    };

    public DialogInterface.OnClickListener historyClickListener = (dialog, which) -> {
        switch (which) {
            // Same rule as the bookmarks listener, applied to readItems.
            case DialogInterface.BUTTON_POSITIVE:
                if (appStore != null) appStore.readItems.clear();
        }
        clearHistoryPref.d(appStore.readItems.size() > 0);
    };

    public boolean onClearCollectionsClick(Preference pref) {
        j activity = g();
        if (activity != null) {
            // The previous dialog is dismissed first, so repeated clicks leave at most one dialog
            // referenced.
            dismissCollectionsDialog();
            l.a_2 alertDialogBuilder = new l.a_2(activity);
            alertDialogBuilder.b(R.string.preference_clear_collections);
            alertDialogBuilder.a(R.string.clear_collection_message);
            alertDialogBuilder.b(R.string.ok, collectionsClickListener);
            alertDialogBuilder.a(R.string.cancel, collectionsClickListener);
            clearCollectionsDialog = alertDialogBuilder.b();
        }
        // The click is reported as handled even when there is no activity and nothing is shown.
        return true;
    }

    public boolean onClearHistoryClick(Preference preference) {
        j activity = g();
        if (activity != null) {
            dismissHistoryDialog();
            l.a_2 alertDialogBuilder = new l.a_2(activity);
            alertDialogBuilder.b(R.string.preference_clear_history_records);
            alertDialogBuilder.a(R.string.clear_history_records);
            alertDialogBuilder.b(R.string.ok, historyClickListener);
            alertDialogBuilder.a(R.string.cancel, historyClickListener);
            clearHistoryDialog = alertDialogBuilder.b();
        }
        return true;
    }

    public boolean onTermsClick(Preference preference) {
        j activity = g();
        if (activity == null) return true;
        InformationActivity.start(activity,
                R.string.preference_term_of_use,
                "term_of_use.html");
        return true;
    }

    public boolean onPrivacyClick(Preference preference) {
        j activity = g();
        if (activity == null) return true;
        InformationActivity.start(activity,
                R.string.preference_privacy_policy,
                "privacy_policy.html");
        return true;
    }

    public boolean onLocaleChange(Preference preference, Object newValue) {
        // newValue must be a String, and any other type throws here. The new locale is stored on
        // localeManager and then posted as Result(6) on LocaleManager.eventBus.
        Locale newLocale = Nda.k((String) newValue);
        preference.a((CharSequence) newLocale.getDisplayName());
        localeManager.queryLocale = newLocale;
        AppLogger.error(null, "Change query locale to: " + localeManager.queryLocale);
        LocaleManager.eventBus.post(new Result(6, newLocale));
        Toast.makeText(g(),
                String.format(a(R.string.change_locale_toast_message_format),
                        newLocale.getDisplayCountry(), newLocale.getDisplayLanguage()),
                Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Lifecycle
     */

    public final void dismissCollectionsDialog() {
        // The field is nulled after dismissing, so a second call does nothing.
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
    public void U() {
        // unbind the preference list before the view goes away
        ea.removeCallbacks(fa);
        ea.removeMessages(1);
        if (aa) {
            Z.setAdapter(null);
            PreferenceGroup preferenceScreen = Y.i;
            if (preferenceScreen != null) {
                preferenceScreen.D();
            }
        }
        Z = null;
        F_2 = true;
        // Dialogs are dismissed here so none stays open after the view is torn down.
        dismissCollectionsDialog();
        dismissHistoryDialog();
    }
}
