package com.brareto.sa.Utils.Utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

object ImageUtils {

    /**
     * The image file decoded at no less than width x height, sampled down by powers of two.
     */
    fun getBitmap(path: String?, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Only the bounds are read here; no pixels are loaded.
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // For a 4000x3000 file and a 1000x750 target, sample goes 1, 2, 4, giving 1000x750. If the
        // bounds decode fails, the sizes are negative and sample stays 1.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /**
     * The file path of a picked image: the media store's path for a content Uri, else the Uri's
     * own path.
     */
    fun getRealPathFromURI(context: Context, uri: Uri?): String {
        // A null uri throws here.
        context.contentResolver.query(uri!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            val column = it.getColumnIndex(MediaStore.Images.Media.DATA)
            if (column >= 0 && it.moveToFirst() && !it.isNull(column)) return it.getString(column)
        }
        // This is used when there is no cursor, no DATA column, or an empty row.
        return uri.path!!
    }
}
