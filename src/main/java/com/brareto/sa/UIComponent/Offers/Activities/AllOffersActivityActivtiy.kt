/*
 * Shows the offers made on one order in a refreshable list and lets the user accept or reject each
 * one. initData reads the order id from the intent, binds an empty adapter and loads the offers;
 * pulling to refresh reloads them the same way. Row taps come back through onGetPosition, which
 * turns the accept flag into an action for onTakeAction. Accepting opens the chat for the returned
 * conversation and closes this screen, while rejecting drops only that row.
 */
package com.brareto.sa.UIComponent.Offers.Activities

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Controllers.AllOffersAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OfferModel.Bid
import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AllOffersActivityActivtiy : ParentActivity(), onGeSelectionListner{

    var mAdapter: AllOffersAdapter? = null
    var order_id: String = ""
    /**
     * Holds the last non-empty list loaded; an empty reload clears the adapter but leaves this as
     * it was.
     */
    internal  var models: List<Bid>? = null

    private fun onTakeAction(action:String,position: Int){
        // The progress dialog wraps the request on the main thread; a null response only hides it
        // and leaves the list unchanged.
        scope.launch ( Dispatchers.Main) {
            showProgressDialog()
            // Position indexes the rows shown, which are the adapter's: a rejected offer leaves them, not models.
            val response_model = ordersRepository.onRespondOffer("" + mAdapter?.data?.get(position)!!.id,action)
            hideProgressDialog()
            if (response_model != null) {
                if (Constant.OfferAction.AGREE == action) {
                    val bundle = Bundle()
                    bundle.putString(Constant.PassingKeys.MODEL, "" + response_model.conversation)
                    onStartActivity(this@AllOffersActivityActivtiy,ChatOrderActivity(),bundle)
                    // Closing here removes this list from the back stack once an offer is
                    // accepted.
                    finish()
                }else {
                    mAdapter?.Delete(position)
                }
            }
        }

    }

    fun onGetData() {
        scope.launch {
            //layouts
            mState.setVisibility(false)
            mProgress.setVisibility(true)
            val response = ordersRepository.onGetOffers("" + order_id)
            mProgress.setVisibility(false)
            // The end of each load stops both the inline progress and the pull-to-refresh
            // indicator, whichever one started it.
            swiperefresh?.isRefreshing = false
            hideProgressDialog()
            // Null data and an empty list both show the empty-state view and clear the rows.
            if (response?.data.isNullOrEmpty()) {
                mState.setVisibility(true)
                mAdapter?.DeleteAll()
            } else {
                models = response?.data
                mAdapter?.paymentType = response?.paymentMethod
                mAdapter?.updateAll((models as MutableList<Bid?>?)!!)
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler
    }

    override fun onClick(v: View?) {

    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.all_offers))
        // The order id keys every offers request, so the launching intent must carry it under
        // MODEL.
        order_id = intent.getStringExtra(Constant.PassingKeys.MODEL)
        //Base Recycler View
        mAdapter = AllOffersAdapter(this, ArrayList())
        recycler!!.adapter = mAdapter
        // The adapter reports accept and reject taps back to this activity through onGetPosition.
        mAdapter?.listner = this
        recycler!!.runLayoutAnimation()
        onGetData()
        swiperefresh!!.setOnRefreshListener {
             onGetData()
        }
    }

    override fun <T> onGetPosition(position: T,isAccept: Boolean) {
        // Position arrives as a generic value and is cast to Int; true maps to AGREE and false to
        // DisAGREE for that row.
        onTakeAction(if (isAccept) Constant.OfferAction.AGREE else Constant.OfferAction.DisAGREE,(position as Int))
    }

}
