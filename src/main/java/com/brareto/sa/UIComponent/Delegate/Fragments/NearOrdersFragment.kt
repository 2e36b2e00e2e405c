/*
 * Lists orders near the delegate's stored location and opens a client-info screen for the one
 * tapped. onResume builds an empty adapter, registers this fragment as its click listener, loads
 * data when the stored latitude is not empty, and sets swipe-to-refresh to reload. onGetData
 * fetches by latitude and longitude inside a coroutine and either fills the adapter or clears it
 * and shows the empty state. The models list links adapter positions to order ids for onItemClick.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.os.Bundle
import android.view.View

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
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.launch

class NearOrdersFragment : BaseFragment(),OnItemClickListener {

    lateinit var mAdapter: NearOrderAdapter
    /**
     * Replaced only by a non-empty response, so after an empty or null result it keeps the
     * previous orders while the adapter is cleared.
     */
    var models: MutableList<NearOrderModel> = mutableListOf()


    override fun initViews(view: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun onClick(v: View) {



    }

    fun onGetData() {

        mProgress.setVisibility(true)
        mState.setVisibility(false)

        scope.launch {
            val response = delegateRepositry.onGetNearPlaces(preferancesHelper.lat.toDouble(),preferancesHelper.lang.toDouble())
            mProgress?.setVisibility(false)
            swiperefresh?.isRefreshing = false

            // A null response and an empty list are handled the same way: the empty-state view is
            // shown and the adapter is cleared.
            if (response != null) {
                if (response.isNotEmpty()) {
                    models = response
                    mAdapter.updateAll(response)

                }
                else {
                    mState?.setVisibility(true)
                    mAdapter.DeleteAll()
                }

            }else {
                mState?.setVisibility(true)
                mAdapter.DeleteAll()
            }

        }
    }

    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        // The order id at the tapped position is turned into a string and passed under the MODEL
        // key.
        bundle.putString(Constant.PassingKeys.MODEL, StringBuilder("").append(models.get(position).id).toString())
        onStartActivity(context!!, WaitingOrderClientInfoActivity(),bundle)    }

    override fun onResume() {
         super.onResume()
        // A new adapter is made on every resume, so the list is reloaded each time the fragment
        // returns.
        mAdapter= NearOrderAdapter(context!!, mutableListOf())

        mAdapter.setOnItemClickListener(this)
        recycler!!.adapter = mAdapter

        recycler!!.runLayoutAnimation()

        if(preferancesHelper.lat!="")
        onGetData()

        swiperefresh.setOnRefreshListener {
            onGetData()
        }

    }
}
