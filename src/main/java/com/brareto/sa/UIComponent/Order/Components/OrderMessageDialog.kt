/*
 * Shows a cancelable dialog titled with the order's store name. Its confirm button launches a
 * main-dispatcher coroutine that calls showDialog, then onClientCancelOrder with the order id and
 * 0, then hideDialog and dismiss, in that order.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.app.Activity
import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.dialog_order_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderMessageDialog(activity: Activity, var model: OrderDetailsModel?) : BaseDialog() {

    var mActivtiy: Activity? = activity

    override fun initViews(view: View) {

        tv_title.text = model?.storeName
        btn_confirm.setOnClickListener {
            // Running these steps in one coroutine keeps them sequential, so dismiss happens only
            // after onClientCancelOrder returns.
            scope.launch(Dispatchers.Main) {
                showDialog()
                conversationRepositry.onClientCancelOrder(model?.id,0)
                hideDialog()
                dismiss()
            }

        }


    }

    override fun getLayoutId(): Int = R.layout.dialog_order_message

    override fun onClick(v: View?) {
    }

    init {
        setCancelable(true)
    }
}
