/*
 * Shows one order's details: initData reads the order id from the intent, attaches an empty
 * adapter to the list and starts onGetdata, which fetches the order on the main dispatcher behind
 * a progress dialog. onSetUiData then fills the list, name, rating, avatar and payment method, and
 * keeps the response in model. onClick hands that model to DeliveringOrderInfoActivity, so the
 * deliver button only acts once the fetch has succeeded. order_id and mChatAdapter are lateinit
 * and must be set in initData before onGetdata or onSetUiData reads them.
 */
package com.brareto.sa.UIComponent.Delegate.Activites

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Controller.OrderDetialsAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.data.Model.OrderDetailsModel.Details
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.activity_waiting_order_client_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WaitingOrderClientInfoActivity : ParentActivity() {
    lateinit var mChatAdapter: OrderDetialsAdapter
    internal var model: OrderDetailsModel?=null
    override fun shouldHideInput(): Boolean =false
    override fun hasToolbar() =true
    override fun getLayoutId() =R.layout.activity_waiting_order_client_info
    override fun isFullScreen()  =false
    companion object {
        var activity: Activity? = null
    }
    internal lateinit var order_id: String

    override fun initData() {
//Change Toolbar Title
        setToolbarTitle(getString(R.string.order_details))

        // The order arrives as a plain id string under the MODEL key; the same key later carries
        // the whole serialized model onward.
        order_id=intent.getStringExtra(Constant.PassingKeys.MODEL)
        // Starts empty; rows appear only when onSetUiData passes the fetched details to updateAll.
        mChatAdapter = OrderDetialsAdapter(this,mutableListOf())
        recycler.adapter = mChatAdapter
        recycler.runLayoutAnimation()
        onGetdata()


        onSetActionToView(btn_i_will_deliver_order,btn_complains)


     }
    private fun onGetdata(){
        // The dialog is hidden after the call returns, whatever the result; a null response
        // changes nothing, so model stays null and the deliver button does nothing.
        scope.launch(Dispatchers.Main) {
            showProgressDialog()

            val response = ordersRepository
                .onGetOrderDetails(order_id,preferancesHelper.getLat(),preferancesHelper.getLang())
            hideProgressDialog()
            response?.let {it -> onSetUiData(it) }
        }
    }

    /**
     * model is set first, so onClick sees the new order, and image_url is set on the adapter
     * before the detail rows are handed over.
     */
    private  fun onSetUiData(response: OrderDetailsModel?) {
        model = response
        mChatAdapter.image_url = model?.avatar

        onPrintLog(response?.details)
        mChatAdapter.updateAll(response?.details as MutableList<Details>)

        name.text = model!!.username
        rating_bar.rating = model!!.rating

        avatar.loadImageFromUrl(model?.avatar)

        tv_payment_way.text = model?.paymentMethod
    }

    override fun onClick(v: View?) {
        when (v) {
            // Nothing opens until the order's details have come back.
            btn_i_will_deliver_order -> if (model != null) {
                val bundle = Bundle()
                // The order goes out as a Serializable under MODEL, the key that brought only its
                // id into this screen.
                bundle.putSerializable(Constant.PassingKeys.MODEL ,model)
                 onStartActivity(this, DeliveringOrderInfoActivity(),bundle)
             }

            btn_complains -> {
                val bundle=Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL ,model)
             }
        }
    }

}
