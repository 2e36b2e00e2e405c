package com.brareto.sa.util

import android.content.res.Resources

object ViewUtil {
    /**
     * Converts Dp to Px
     */
    fun dpToPx(dp: Int): Int {
        return Math.round(dp * Resources.getSystem().displayMetrics.density)
    }

    /**
     * Converts Px to Dp
     */
    fun pxToDp(px: Float): Float {
        // Dividing by densityDpi/160 gives dp; at 480 dpi, 30 px becomes 30 / 3 = 10 dp.
        return px / (Resources.getSystem().displayMetrics.densityDpi / 160f)
    }
}
