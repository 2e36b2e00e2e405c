package com.brareto.sa.Utils.Extentions

import android.content.Context
import com.brareto.sa.Utils.PreferancesHelper

// Function forms of context and userSettting; they live in their own file so that their JVM
// names do not clash with the property getters.

fun getContext(): Context? = context

fun getUserSettting(): PreferancesHelper = userSettting
