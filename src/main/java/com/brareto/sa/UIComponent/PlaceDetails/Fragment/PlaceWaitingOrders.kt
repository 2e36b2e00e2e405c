/*
 * Shows the waiting orders for one place in a list, loaded from the delegate repository using the
 * user's saved latitude and longitude, and reloaded by pull-to-refresh. initViews connects the
 * adapter and starts the first load. onGetData switches the progress and empty-state views and
 * stores the fetched orders in models. onItemClick reads models by the clicked position, so models
 * must match what the adapter shows. store_id sits in the companion object, so every instance
 * shares it, and it is read again on each load along with place_id and place_ref.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Delegate.Controller.NearOrderAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaceWaitingOrders : BaseFragment(), OnItemClickListener {
    internal lateinit var mAdapter: NearOrderAdapter
    internal lateinit var mLayoutManager: LinearLayoutManager
    var models: MutableList<NearOrderModel> = ArrayList()
    var place_id: String? = null
    var place_ref: String? = null

    companion object {
        // Store id used when loading the place's waiting orders
        var store_id: Int? = null
    }

    override fun initViews(view: View) {

        // The adapter starts empty and is filled later, when onGetData's coroutine finishes.
        mAdapter = NearOrderAdapter(context!!, ArrayList())
        mLayoutManager = LinearLayoutManager(activity)
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter = mAdapter
        recycler!!.runLayoutAnimation()
        onGetData()
        // Each pull reruns the same load, and onGetData turns the refresh spinner off when the
        // request returns.
        swiperefresh!!.setOnRefreshListener { onGetData() }
    }




    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun onClick(view: View) {

    }

    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            mProgress.setVisibility(true)
            mState.setVisibility(false)
            val orders =
                delegateRepositry.onGetWaitingPlaceOrders(
                    store_id,
                    place_id,
                    place_ref,
                    preferancesHelper.lat,
                    preferancesHelper.lang
                )
            // The refresh indicator and progress view are cleared before the result is checked, so
            // they stop on both empty and filled results.
            swiperefresh?.isRefreshing = false

            mProgress?.setVisibility(false)

            // On a null or empty result only the empty-state view is shown, and models and the
            // adapter keep their earlier contents.
            if (orders.isNullOrEmpty()) {
                mState?.setVisibility(true)
            } else {
                // Replacing models along with the adapter keeps click positions pointing at the
                // same orders.
                models = orders as MutableList<NearOrderModel>
                mAdapter.updateAll(models)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            // Delegates open the client info screen with the order id passed as a string, and
            // other users are sent to a web page instead.
            if (preferancesHelper.userData?.isDelegate()!!) {
                var bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL, models[position].id.toString())
                onStartActivity(context!!, WaitingOrderClientInfoActivity(), bundle)
            }else{
                Util.onOpenBrowser(context!!,"https://app.example/delegation")
            }
        }

    }
}
