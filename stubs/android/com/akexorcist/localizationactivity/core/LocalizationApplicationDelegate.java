// Stand-in for LocalizationActivity's LocalizationApplicationDelegate (com.akexorcist.localizationactivity),
// which is not served: keeps the chosen language in shared preferences and applies it to a context's resources.
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizationApplicationDelegate {
    private static final String PREFS = "localization_stand_in";
    private static final String KEY = "language";

    public LocalizationApplicationDelegate() {
    }

    /** Stores the language to use while none has been chosen, and applies the chosen one to the context. */
    public void setDefaultLanguage(Context context, Locale locale) {
        if (getLanguage(context) == null) storeLanguage(context, locale);
        applyLocale(context.getResources(), getLanguage(context));
    }

    /** The application context, with its resources following the chosen language. */
    public Context getApplicationContext(Context applicationContext) {
        Locale chosen = getLanguage(applicationContext);
        if (chosen != null) applyLocale(applicationContext.getResources(), chosen);
        return applicationContext;
    }

    /** Applies the chosen language again after the system reset the configuration. */
    public void onConfigurationChanged(Context context) {
        Locale chosen = getLanguage(context);
        if (chosen != null) applyLocale(context.getResources(), chosen);
    }

    public static Locale getLanguage(Context context) {
        String tag = prefs(context).getString(KEY, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    public static void storeLanguage(Context context, Locale locale) {
        prefs(context).edit().putString(KEY, locale.toLanguageTag()).apply();
    }

    /** Sets locale and layout direction on the resources; returns false when they already had this locale. */
    @SuppressWarnings("deprecation")
    public static boolean applyLocale(Resources resources, Locale locale) {
        Configuration current = resources.getConfiguration();
        if (locale.equals(current.locale) && current.getLayoutDirection() == layoutDirection(locale)) return false;
        Locale.setDefault(locale);
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }

    private static int layoutDirection(Locale locale) {
        Configuration probe = new Configuration();
        probe.setLayoutDirection(locale);
        return probe.getLayoutDirection();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
