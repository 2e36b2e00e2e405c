/*
 * Shows one bid's details in a dialog. When the base dialog calls initViews, it loads the offer
 * for bidId on the main dispatcher behind a progress indicator, then either fills the layout from
 * the returned model or closes if nothing came back. Accept and reject send the chosen action for
 * the same bidId, and a successful accept opens a chat screen for the conversation in the
 * response. The view-offers button instead passes the order id to the offers list and closes.
 */
package com.brareto.sa.UIComponent.Offers.Components

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OfferDetailsDialog(activity: Activity, var bidId: String?) :
    BaseDialog() {
    /**
     * Chat navigation goes through this activity rather than the dialog's context, because
     * onSetAction dismisses the dialog before its request starts.
     */
    var mActivtiy: Activity? = activity

    init {
        setCancelable(true)
    }

    private fun onGetdata() {
        scope.launch(Dispatchers.Main) {
            showDialog()
            // Appending a null bidId to a StringBuilder yields the text "null", so the request is
            // still made with that value.
            ordersRepository.onGetOfferDetails(StringBuilder("").append(bidId).toString())
                .also { hideDialog() }?.run {
                    onSetUiData(this)
                } ?: kotlin.run {
                dismiss()
            }
        }
    }

    private fun onSetUiData(model: OrderDetailsModel) {
        getView().findViewById<CircleImageView>(R.id.avatar).loadImageFromUrl(model.bid?.avatar)
        getView().findViewById<TextView?>(R.id.delever_name)
            ?.setText(model.bid?.providerName)
        // Throws unless both bid and its rating are present.
        getView().findViewById<RatingBar?>(R.id.rating_bar)
            ?.setRating(model.bid?.rating!!)
        getView().findViewById<TextView?>(R.id.num_of_rate)
            ?.setText(StringBuilder("(\t").append(model.bid?.numRating).append("\t").append(")").toString())
        getView().findViewById<TextView?>(R.id.price_offer)
            ?.setText(
                StringBuilder("").append(model.bid?.price)
                .append("\t").append(getString(R.string.sar)).toString()
            )
        getView().findViewById<TextView?>(R.id.offer_time)
            ?.setText(
                StringBuilder().append(model.bid?.deliverTime)
                .append("\t").append(getString(R.string.one_hour)).toString()
            )
        getView().findViewById<TextView?>(R.id.offer_distance)
            ?.setText(
                StringBuilder().append(model.bid?.distanceProviderToClient.toString())
                .append("\t").append(getString(R.string.km)).toString()
            )

        getView().findViewById<TextView>(
                R.id.tv_bestoffers
            ).setVisibility(model.bid!!.bestOffer)

        getView().findViewById<TextView>(R.id.btn_view_offers).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onStartActivity(context, AllOffersActivityActivtiy(), Bundle().apply {
                    // The order's id, not bidId, is what the offers list receives.
                    putString(Constant.PassingKeys.MODEL, StringBuilder("").append(model.id!!).toString())
                })
                dismiss()
            }
        })

        getView().findViewById<MaterialButton?>(R.id.tv_reject)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onSetAction(Constant.OfferAction.DisAGREE)
            }
        })
        getView().findViewById<MaterialButton?>(R.id.tv_accept)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onSetAction(Constant.OfferAction.AGREE)
            }
        })
    }

    /**
     * Narrows the base view to non-null, so any call made before the view exists throws.
     */
    override fun getView(): View = super.getView()!!

    override fun initViews(view: View) {
        onGetdata()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_offer_details
    }

    override fun onClick(v: View?) {
    }

    fun onSetAction(action: String) {
        // Closes the visible dialog first, so the progress indicator and the result handling run
        // without it.
        getDialog()?.dismiss()
        scope.launch(Dispatchers.Main) {
            showDialog()
            ordersRepository.onRespondOffer(bidId, action).also { hideDialog() }?.run {
                // Only AGREE navigates. Any other action just finishes with the dismiss below.
                if (Constant.OfferAction.AGREE == action)
                    onStartActivity(mActivtiy, ChatOrderActivity(), Bundle().apply {
                        putString(Constant.PassingKeys.MODEL, StringBuilder("").append(conversation).toString())
                    })
            }
            // Runs whether or not the response was null.
            dismiss()
        }
    }

}
