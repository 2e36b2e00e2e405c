/*
 * Lets the user pick one payment option for an order and submit it. Tapping a row in the payment
 * list marks only that option as selected and remembers its key. Accept will not proceed without a
 * key. With a key, it sends the order id and key through the conversation repository inside a
 * coroutine. On a non-null reply it shows that reply and asks the chat presenter's context to
 * reload.
 */
package com.brareto.sa.UIComponent.Conversation.Components

import android.view.View

import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel

import kotlinx.android.synthetic.main.dialog_payment.view.*
import kotlinx.coroutines.launch

open class PaymentDialog(val orderId: Int, val listPayment: MutableList<PaymentModel>, val chatPresenter: ChatPresenter) : BaseDialog() {

    init {
        // The dialog is non-cancelable, so the Accept and Cancel buttons are the ways the user
        // closes it.
        isCancelable = false
    }

    /**
     * Holds the key of the tapped payment option and stays null until a row is tapped; Accept
     * reads it.
     */
    var mPaymentType: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_payment
    }

    override fun initViews(view: View) {
        val adapter = PaymentAdapter(context!!, listPayment)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Every flag is cleared first so that only the tapped option stays selected, and
                // then the adapter is refreshed with the whole list.
                listPayment.map { it.isSelect = false }
                listPayment[position].isSelect = true

                mPaymentType = listPayment[position].key
                adapter.updateAll(listPayment)
            }
        })
        requireView().recycler_payment.adapter = adapter


        requireView().btn_accept.setOnClickListener {
            if (mPaymentType.isNullOrEmpty())
                showErrorToast(getString(R.string.msg_payment_type))
            else {
                scope.launch {
                    showDialog()
                    val response = conversationRepositry.onPaymentChange(orderId, mPaymentType)
                    // A null reply skips the toast and the reload, but the progress dialog is
                    // hidden and this dialog is dismissed either way.
                    if (response != null) {
                        showSuccesToast(response)
                        chatPresenter.context.onGetData()
                    }

                    hideDialog()
                    dismiss()
                }
            }
        }

        requireView().btn_cancel.setOnClickListener {
            dismiss()
        }

    }

    override fun onClick(v: View?) {
    }
}
