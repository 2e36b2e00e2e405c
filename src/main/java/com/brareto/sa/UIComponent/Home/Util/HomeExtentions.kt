/*
 * Helpers for Context callers: fill an order spinner from a string array and pass each chosen
 * index to a listener, check that Google Play services can be used, and open the chat screen for a
 * conversation. The Play services check reports failure itself, by a system dialog or a toast, so
 * callers only need its boolean.
 */
package com.brareto.sa.UIComponent.Home.Util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Request code given to the Play services error dialog, so a result coming back from that dialog
 * can be told apart.
 */
const val PLAY_SERVICE_RESULATION_REQUEST=300193
const val MY_PERMISSION_REQUEST_CODE=7192

fun Context?.onSetOrderSpinner( spinner: Spinner,listner: OnGetPositionSelected){
    // The receiver must be non-null; a null Context throws here before the spinner is touched.
    val arr=this!!.resources!!
            .getStringArray(R.array.arr_order)
    var adapter = object : ArrayAdapter<String>(this,R.layout.spinner_item,arr) {

        override fun isEnabled(position: Int): Boolean {

            return true
        }
        override fun getDropDownView(position: Int,  convertView: View?,
                                     parent: ViewGroup): View {

            return super.getDropDownView(position, convertView, parent)
        }
    }

    adapter.setDropDownViewResource(R.layout.spinner_item)
    spinner.adapter = adapter
    spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{

        override fun onItemSelected(
            parentView: AdapterView<*>,
            selectedItemView: View,
            position: Int,
            id: Long
        ) {
            // Only the index is passed on, so the listener must map it back to an entry of
            // arr_order itself.
            listner.onGetPosition(position)
        }

        override fun onNothingSelected(parentView: AdapterView<*>) {

        }
    })

}
fun Context?.checkPlayService(): Boolean {
    val mgoogleApiAvailability = GoogleApiAvailability.getInstance()
    val resultCode = mgoogleApiAvailability.isGooglePlayServicesAvailable(this)
    if (resultCode != ConnectionResult.SUCCESS) {
        if (mgoogleApiAvailability.isUserResolvableError(resultCode))
            // The dialog needs an Activity, so this branch requires the receiver to be one.
            mgoogleApiAvailability.getErrorDialog(this as Activity?, resultCode, PLAY_SERVICE_RESULATION_REQUEST).show()
        else
            Toast.makeText(this, "This Device is not supported.", Toast.LENGTH_SHORT).show()
        // Both failure branches return false, resolvable or not; true means services are usable
        // now.
        return false
    }
    return true
}
fun Context?.onStartChatActivity(conversation: String){
    val bundle = Bundle()
    // The conversation text is stored as a Serializable under the MODEL key for the chat screen.
    bundle.putSerializable(Constant.PassingKeys.MODEL, conversation)
    onStartActivity(this,ChatOrderActivity(),bundle)
}
