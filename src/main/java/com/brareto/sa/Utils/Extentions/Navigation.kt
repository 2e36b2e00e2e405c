package com.brareto.sa.Utils.Extentions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.brareto.sa.UIComponent.Common.Activities.ViewPhotoActivity
import com.brareto.sa.Utils.Constants.Constant
import com.fxn.pix.Pix

// Screens are named by an instance (e.g. HomeActivity()); only its class is used, and the bundle
// becomes the new screen's intent extras.

private fun onMakeIntent(context: Context, target: Class<*>, bundle: Bundle?): Intent {
    val intent = Intent(context, target)
    if (bundle != null) intent.putExtras(bundle)
    // A context that is not an activity can only start one in a new task.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}

fun onStartActivity(context: Context?, activity: Activity, bundle: Bundle? = null) {
    // The instance is only used for its class. A null context does nothing.
    context?.startActivity(onMakeIntent(context, activity::class.java, bundle))
}

fun Context.onStartActivity(target: Class<*>) {
    startActivity(onMakeIntent(this, target, null))
}

fun onStartActivityResult(context: Activity, activity: Activity, bundle: Bundle?, requestCode: Int) {
    // startActivityForResult needs an Activity, which is why this takes no plain Context.
    context.startActivityForResult(onMakeIntent(context, activity::class.java, bundle), requestCode)
}

/**
 * Starts the screen as the only one in a new task, so back leaves the app from it; the calling
 * activity is finished.
 */
fun startBaseActivity(context: Context?, activity: Activity) {
    if (context == null) return
    val intent = onMakeIntent(context, activity::class.java, null)
    // CLEAR_TASK only works together with NEW_TASK; the pair drops every activity in the task
    // before this one starts.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    context.startActivity(intent)
    (context as? Activity)?.finish()
}

/**
 * Shows the image at the url full screen.
 */
fun onStartPhotoViewActivity(context: Context, url: String?) {
    // The url goes under MODEL, the same key the photo screens read.
    context.startActivity(onMakeIntent(context, ViewPhotoActivity::class.java,
            Bundle().apply { putString(Constant.PassingKeys.MODEL, url) }))
}

/**
 * Opens the image picker; the chosen paths come back to onActivityResult under requestCode.
 */
fun onSelectImages(activity: FragmentActivity, requestCode: Int, count: Int) {
    // count is the most images the picker lets the user choose.
    Pix.start(activity, requestCode, count)
}

fun onCallApp(phone: String, activity: Activity) {
    // ACTION_DIAL only opens the dialer with the number filled in and needs no call permission.
    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

fun onOpenWhatsApp(phone: String, activity: Activity) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$phone")))
}
