package com.brareto.sa.Utils.Extentions

import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {

    /**
     * "light" and "dark" fix the night mode; anything else follows the system.
     */
    fun applyTheme(theme: String) {
        // Matching is exact and case-sensitive, so "Dark" follows the system.
        AppCompatDelegate.setDefaultNightMode(
                when (theme) {
                    "light" -> AppCompatDelegate.MODE_NIGHT_NO
                    "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                    else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                })
    }
}
