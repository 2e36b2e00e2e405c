/*
 * Application class that sets the app language before any component starts and routes the
 * application context through the localization delegate. On startup it records itself in instance,
 * starts the Facebook SDK and app-event logging, forces the light theme, and registers Arabic and
 * English with AppLocale, backed by shared preferences. Language is binary here: "en" gives
 * English and anything else gives Arabic.
 */
package com.brareto.sa.App

import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.brareto.sa.Utils.Extentions.ThemeHelper
import com.brareto.sa.Utils.PreferancesHelper
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import dev.b3nedikt.app_locale.AppLocale
import dev.b3nedikt.app_locale.SharedPrefsAppLocaleRepository
import java.util.Locale

class AppController : MultiDexApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Any stored language other than "en" falls back to Arabic; for example "fr" yields
        // Locale("ar").
        LocalizationApplicationDelegate().setDefaultLanguage(base, Locale(if (PreferancesHelper(base).language != "en") "ar" else "en"))
        MultiDex.install(this)
    }

    override fun getApplicationContext(): Context {
        return LocalizationApplicationDelegate().getApplicationContext(super.getApplicationContext())
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocalizationApplicationDelegate().onConfigurationChanged(this)
    }


    companion object {
        val TAG: String = AppController::class.java.simpleName
        /**
         * Null until onCreate runs; readers get it through a synchronized getter, and only this
         * class can assign it.
         */
        var instance: AppController? = null
            @Synchronized get
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        FacebookSdk.sdkInitialize(this)
        AppEventsLogger.activateApp(this)
        ThemeHelper.applyTheme("light")
        //initializing webview
        WebView(this).destroy()
        AppLocale.setSupportedLocales(listOf(Locale("ar"), Locale.ENGLISH))
        AppLocale.setAppLocaleRepository(
            SharedPrefsAppLocaleRepository(this)
        )
    }
}
