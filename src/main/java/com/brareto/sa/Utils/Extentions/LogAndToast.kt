package com.brareto.sa.Utils.Extentions

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment

const val LOG_TAG = "Result>>>>"

fun onPrintLog(value: Any?) {
    // Logs at error level under a single tag; a null value prints as "null".
    Log.e(LOG_TAG, value.toString())
}

/**
 * Shows the text as a toast through the application context. Repositories call this from
 * coroutines, so a call off the main thread is posted to it.
 */
private fun onShowToast(message: String?, duration: Int) {
    // A null message shows as an empty toast.
    val show = Runnable { Toast.makeText(context, message ?: "", duration).show() }
    // On the main thread the toast shows at once. From any other thread it is posted to the main
    // looper.
    if (Looper.myLooper() == Looper.getMainLooper()) show.run()
    else Handler(Looper.getMainLooper()).post(show)
}

fun showErrorToast(message: String?) = onShowToast(message, Toast.LENGTH_LONG)

fun showErrorToast(messageId: Int) = showErrorToast(context?.getString(messageId))

fun showSuccesToast(message: String?) = onShowToast(message, Toast.LENGTH_SHORT)

fun showSuccesToast(messageId: Int) = showSuccesToast(context?.getString(messageId))

fun Fragment.TOAST(message: String?) = onShowToast(message, Toast.LENGTH_SHORT)
