// Stand-in for AppLocale (dev.b3nedikt.app_locale), which is not served: holds the app's supported
// locales and the repository that persists the desired one.
package dev.b3nedikt.app_locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppLocale {
    private static List<Locale> supportedLocales = new ArrayList<>();
    private static SharedPrefsAppLocaleRepository appLocaleRepository;

    private AppLocale() {
    }

    public static void setSupportedLocales(List<Locale> locales) {
        supportedLocales = new ArrayList<>(locales);
    }

    /**
     * Kept only; the library reads and writes the desired locale through it.
     */
    public static void setAppLocaleRepository(SharedPrefsAppLocaleRepository repository) {
        appLocaleRepository = repository;
    }
}
