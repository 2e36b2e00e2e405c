package com.brareto.sa.Utils.Extentions

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import java.io.File

// Images are loaded with Glide; a null or empty source clears the view.

fun ImageView?.loadImageFromUrl(url: String?) {
    if (this == null) return
    // An empty string is mapped to null, so Glide clears the view instead of trying to load it.
    Glide.with(this).load(if (url.isNullOrEmpty()) null else url).into(this)
}

/**
 * Loads the image at its original size rather than the view's.
 */
fun ImageView?.loadImageFullFromUrl(url: String?) {
    if (this == null) return
    // SIZE_ORIGINAL decodes the whole image, so large images cost memory in proportion to their
    // size.
    Glide.with(this).load(if (url.isNullOrEmpty()) null else url).override(Target.SIZE_ORIGINAL).into(this)
}

/**
 * Chat images load at full size.
 */
fun ImageView?.loadChatImageFromUrl(url: String?) = loadImageFullFromUrl(url)

/**
 * Loads an image file from its path on the device.
 */
fun ImageView?.loadImageFromUri(path: String?) {
    if (this == null) return
    // The device path is wrapped as a file Uri.
    Glide.with(this).load(if (path.isNullOrEmpty()) null else Uri.fromFile(File(path))).into(this)
}

fun loadImageFromDrawable(view: ImageView?, resId: Int) {
    view?.setImageResource(resId)
}
