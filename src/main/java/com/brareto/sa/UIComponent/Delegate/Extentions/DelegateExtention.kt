/*
 * Shows a non-cancelable, transparent success dialog that offers two paths. Its home-page button
 * dismisses it and starts HomeActivity. Its withdraw button opens a second, full-width dialog and
 * dismisses the first, and that dialog's own button dismisses itself and starts HomeActivity. Both
 * dialogs copy their window attributes before show() and assign them back afterwards.
 */
package com.brareto.sa.UIComponent.Delegate.Extentions

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.google.android.material.button.MaterialButton

fun onStartSaccesDialog(context: Context) {
    val dialog = Dialog(context)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    // With cancel turned off, back presses and outside touches do nothing, so the buttons are the
    // only way to leave the dialog.
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.dialog_delivery_offer_sent)
    val layoutParams = WindowManager.LayoutParams()
    layoutParams.copyFrom(dialog.window?.attributes)
    dialog.show()

    val window: Window? = dialog.window
    window?.attributes = layoutParams
    dialog.findViewById<MaterialButton>(R.id.tv_withdraw).setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            val withdrawDialog = Dialog(view.context)
            withdrawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            withdrawDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            withdrawDialog.setCancelable(false)
            withdrawDialog.setContentView(R.layout.dialog_delivery_offer_withdraw)

            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(withdrawDialog.window?.attributes)
            // Only the withdraw dialog widens to the screen, while the first dialog's copied
            // params are assigned back unchanged.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            withdrawDialog.show()

            val window: Window? = withdrawDialog.window
            window?.attributes = layoutParams
            dialog.dismiss()
            withdrawDialog.findViewById<MaterialButton>(R.id.tv_withdraw_home_page).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    withdrawDialog.dismiss()
                    // This uses the context passed to onStartSaccesDialog, not the button's
                    // view.context that built this dialog.
                    startBaseActivity(context, HomeActivity())
                }
            })
        }
    })
    dialog.findViewById<MaterialButton>(R.id.tv_home_page).setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            dialog.dismiss()
            startBaseActivity(context, HomeActivity())
        }
    })
}
