package com.brareto.sa.Listners

/**
 * Reports the image (its url or name) the user tapped.
 */
interface OnGetImageSelected {
    /**
     * One String covers both a url and a name; the caller knows which it holds.
     */
    fun onGetValue(value: String)
}
