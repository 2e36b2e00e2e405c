package com.brareto.sa.Utils.Extentions

import android.content.Context
import com.brareto.sa.App.AppController
import com.brareto.sa.Utils.PreferancesHelper

/**
 * The application context (in the app's chosen language), for code that has no context of its
 * own. It comes from the running AppController, so it is set before any activity is constructed.
 */
val context: Context?
    get() = AppController.instance?.applicationContext

/**
 * The "settings" preferences, read through the application context.
 */
val userSettting: PreferancesHelper
    get() = PreferancesHelper(context!!)
