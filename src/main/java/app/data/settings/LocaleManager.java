/*
 * Holds the app's chosen locale as a lazily created singleton backed by the "general_setting"
 * preferences file. On first access it reads the stored locale string. When none is stored, it
 * picks one from the system locale and the supported list through matchLocale and writes it back,
 * so later launches take the stored path. peekInstance reads the singleton without creating it,
 * and setCountryCode can fill a missing locale from a country code.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import c.d.b.a.h.a.Nda;
import app.imageloader.SharedPrefsCompat;

import app.monster.net.AppLogger;

import com.dravarex.monster.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * User Locale Manager
 */
public class LocaleManager {
    public static final EventBus eventBus = EventBus.getDefault();
    public static volatile LocaleManager instance;

    // ---------------------------------- Fields ----------------------------------

    public transient Context context;
    public Locale locale;
    public List<Locale> supportedLocales;
    public String countryCode;

    // ---------------------------------- Methods ----------------------------------

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("general_setting", Context.MODE_PRIVATE);
    }

    /**
     * Points a PreferenceManager at the same file that getPreferences and getInstance read.
     */
    public static void configurePreferences(PreferenceManager preference) {
        preference.setSharedPreferencesName("general_setting");
    }

    public static LocaleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocaleManager.class) {
                if (instance == null) {
                    /*
                    Load user locale from Shared Preferences.
                     */
                    Context applicationContext = context.getApplicationContext();
                    SharedPreferences preference = applicationContext.getSharedPreferences("general_setting", Context.MODE_PRIVATE);
                    // The preference key is a string resource, and the fallback branch below
                    // writes the chosen locale under the same key.
                    String localeString = preference.getString(applicationContext.getString(R.string.preference_lang_country), null);
                    if (localeString == null) {
                        instance = null;
                    } else {
                        Locale locale = Nda.parseLocale(localeString);
                        List<Locale> supportedLocales = Nda.supportedLocales(applicationContext); // All Locales
                        instance = new LocaleManager(applicationContext, locale, supportedLocales);
                    }

                    /*
                    If locale is not stored locally (first launch),
                    determine one based on system locale and supported locales.
                     */
                    if (instance == null) {
                        applicationContext = context.getApplicationContext();
                        // matchLocale gets a null country here, so its first pass is skipped and
                        // only the system locale decides.
                        instance = new LocaleManager(applicationContext, matchLocale(null, Nda.supportedLocales(applicationContext)), Nda.supportedLocales(applicationContext));
                        // Save initial locale settings to Shared Preference
                        preference = getPreferences(context);
                        SharedPreferences.Editor editor = preference.edit();
                        // Locale.toString() stores the underscore form, such as "en_US", which the
                        // stored-locale branch hands to Nda.parseLocale on the next launch.
                        editor.putString(context.getString(R.string.preference_lang_country), instance.locale.toString());
                        SharedPrefsCompat.applyEditor(editor);
                    }
                }
            }
        }
        return instance;
    }

    public LocaleManager(Context context, Locale locale, List<Locale> supportedLocales) {
        this.context = context;
        this.locale = locale;
        this.supportedLocales = supportedLocales;
    }

    /**
     * Tries three passes over supportedLocales in order and returns the first hit: system language
     * with simCountry, then system language with the system country, then system language alone.
     * With no hit it returns en_US. For example, a system locale fr_CA with simCountry "FR" and
     * supported [fr_FR, fr_CA] yields fr_FR. With a null simCountry it yields fr_CA, and a system
     * locale de_DE yields en_US.
     */
    public static Locale matchLocale(String simCountry, List<Locale> supportedLocales) {
        Locale systemLocale = Locale.getDefault();
        String language = systemLocale.getLanguage();
        String country = systemLocale.getCountry();
        AppLogger.config("simCountry, systemLocale: %s, %s", simCountry, systemLocale);

        // Countries are compared case-sensitively against Locale.getCountry(), which is upper
        // case, so callers pass an upper-case code as setCountryCode does.
        if (simCountry != null) {
            for (Locale supportedLocale : supportedLocales) {
                if (language.equals(supportedLocale.getLanguage()) &&
                        simCountry.equals(supportedLocale.getCountry())) {
                    AppLogger.config(null, "systemLocale and simCountry exactly match a supported locale in AllSupportedLocales: " + supportedLocale);
                    return supportedLocale;
                }
            }
        }

        for (Locale supportedLocale : supportedLocales) {
            if (language.equals(supportedLocale.getLanguage()) &&
                    country.equals(supportedLocale.getCountry())) {
                AppLogger.config(null,"systemLocale exactly match a supported locale in AllSupportedLocales: " + supportedLocale);
                return supportedLocale;
            }
        }

        for (Locale supportedLocale : supportedLocales) {
            if (language.equals(supportedLocale.getLanguage())) {
                AppLogger.config(null, "systemLocale partially match a supported locale in AllSupportedLocales: " + supportedLocale);
                return supportedLocale;
            }
        }

        AppLogger.config(null, "no match in AllSupportedLocales, so we return en_US");
        return Nda.parseLocale("en_US");
    }

    /**
     * Returns null when no instance exists yet instead of building one; the second read under the
     * lock waits for any creation in progress in getInstance.
     */
    public static LocaleManager peekInstance() {
        LocaleManager i = LocaleManager.instance;
        if (i == null) {
            synchronized (LocaleManager.class) {
                i = LocaleManager.instance;
            }
        }
        return i;
    }

    public void setCountryCode(String countryCode) {
        // A null code becomes the empty string, which in matchLocale's first pass matches only
        // supported locales without a country.
        this.countryCode = countryCode == null ? "" : countryCode.toUpperCase();
        // An existing locale is kept; the country code only chooses one when none is set.
        if (this.locale == null) {
            this.locale = matchLocale(this.countryCode, supportedLocales);
        }
    }

}
