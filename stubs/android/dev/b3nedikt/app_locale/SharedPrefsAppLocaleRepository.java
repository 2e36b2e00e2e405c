// Stand-in for AppLocale's SharedPrefsAppLocaleRepository (dev.b3nedikt.app_locale), which is not
// served: persists the desired locale in shared preferences.
package dev.b3nedikt.app_locale;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class SharedPrefsAppLocaleRepository {
    private static final String KEY = "desired_locale";
    private final SharedPreferences prefs;

    public SharedPrefsAppLocaleRepository(Context context) {
        prefs = context.getSharedPreferences("app_locale_stand_in", Context.MODE_PRIVATE);
    }

    public Locale getDesiredLocale() {
        String tag = prefs.getString(KEY, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    public void setDesiredLocale(Locale locale) {
        prefs.edit().putString(KEY, locale.toLanguageTag()).apply();
    }
}
