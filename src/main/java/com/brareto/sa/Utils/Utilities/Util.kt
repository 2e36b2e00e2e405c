package com.brareto.sa.Utils.Utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.brareto.sa.Utils.Extentions.context
import com.google.gson.Gson
import java.io.File
import org.json.JSONObject

/**
 * Shared helpers that need no instance; the members that use the app context read it from the
 * context extension.
 */
object Util {

    fun onPrintLog(value: Any?) {
        // A null value logs as the text "null".
        Log.e("Result>>>>", value.toString())
    }

    /**
     * The value must serialize to a JSON object: a list, a plain string or null makes the
     * JSONObject constructor throw.
     */
    fun onConvertObjToJson(value: Any?): JSONObject? = JSONObject(Gson().toJson(value))

    /**
     * Network logging is on only in a debuggable build.
     */
    fun isALog(): Boolean =
            (context?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun onOpenBrowser(context: Context?, url: String?) {
        // A null context starts nothing. When no app handles the URL, ActivityNotFoundException
        // reaches the caller.
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun ShareText(context: Context, text: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A null title keeps the chooser's default heading.
        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Opens the app's page in the store app, or in the browser when there is no store app.
     */
    fun RateApp(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            // This fallback can throw ActivityNotFoundException too, when no app opens https
            // links.
            onOpenBrowser(activity, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        }
    }

    /**
     * Opens the point in a maps app.
     */
    fun openMap(context: Context, lat: Double, lng: Double) {
        // The q part repeats the point so the maps app also marks it. For example, 21.5 and 39.2
        // give "geo:21.5,39.2?q=21.5,39.2".
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng")))
    }

    /**
     * Moves the focus to the view and shows the keyboard for it.
     */
    fun requestFocus(view: View, window: Window) {
        if (view.requestFocus()) {
            // The keyboard is asked for only when the view actually took the focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    fun generateRandomString(length: Int): String {
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // Each character is drawn on its own from the 62 letters and digits. A length of 0 or less
        // gives an empty string.
        return (1..length).map { chars.random() }.joinToString("")
    }

    /**
     * The file name + extension in appFolder/folder under the app's files folder (made if missing).
     */
    fun getFilePathName(name: String, extension: String, folder: String, appFolder: String): File {
        // The external folder is null when shared storage is unavailable, so internal storage is
        // used instead. This throws when there is no context.
        val base = context!!.getExternalFilesDir(null) ?: context!!.filesDir
        val dir = File(base, appFolder + File.separator + folder)
        // The mkdirs result is ignored, so a folder that already exists is fine.
        dir.mkdirs()
        // The extension must carry its dot. For example, "img", ".png", "Chat" and "Sa" give
        // base/Sa/Chat/img.png.
        return File(dir, name + extension)
    }
}
