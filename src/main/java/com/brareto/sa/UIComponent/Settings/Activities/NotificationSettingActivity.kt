/*
 * Shows and edits three notification switches for this device: ads, nearby orders and new orders.
 * On start, a coroutine loads the current settings for the device id from the user repository and
 * sets the switches. The save button sends the three switch states back with the device id and
 * shows the returned message. Both requests show a progress dialog while they run, and a null
 * response leaves the screen unchanged.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import android.widget.Button
import android.widget.Switch
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Utils.Extentions.showSuccesToast
import kotlinx.coroutines.launch

class NotificationSettingActivity : ParentActivity() {


    private fun onSetData(){
        scope.launch {
            showProgressDialog()
            var resp = userRepositry.onSetNotificationSetting(preferancesHelper!!.device_Id)
            hideProgressDialog()
            // A null response leaves the switches at whatever state the layout gives them.
            if (resp != null ){
                findViewById<Switch>(R.id.switch_advs).isChecked = resp!!.getShow_ads()
                findViewById<Switch>(R.id.switch_nearby_orders).isChecked = resp!!.getNear_orders_notify()
                findViewById<Switch>(R.id.switch_new_orders).isChecked = resp!!.getOrders_notify()
            }
        }
    }

    fun onBtnSaveClick(){
        scope.launch {
            showProgressDialog()
            // Arguments go in the order ads, nearby orders, new orders, the same order onSetData
            // uses when reading the response.
            var resp = userRepositry.onEditeNotiSetting(preferancesHelper!!.device_Id,
                findViewById<Switch>(R.id.switch_advs)!!.isChecked,findViewById<Switch>(R.id.switch_nearby_orders)!!.isChecked,
                findViewById<Switch>(R.id.switch_new_orders)!!.isChecked)
            hideProgressDialog()
            if (resp != null){
                showSuccesToast(resp)
            }
        }
    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.notificaitons))
        onSetData()
        onSetActionToView(findViewById<Button>(R.id.btn_save))
        findViewById<Switch>(R.id.switch_advs)!!.isChecked
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_setting
    }

    override fun onClick(v: View?) {
        // v is compared with the save button looked up again by id, so only that view starts a
        // save.
        when(v){
            findViewById<Button>(R.id.btn_save) ->{
                onBtnSaveClick() }
        }
    }

}
