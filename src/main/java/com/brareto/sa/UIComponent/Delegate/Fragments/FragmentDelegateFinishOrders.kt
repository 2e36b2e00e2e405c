/*
 * Shows the delegate's finished orders in a swipe-to-refresh list, with no handling for a tapped
 * row. onResume and a pull-to-refresh both call onGetData. It shows the progress view, fetches
 * through delegateRepositry.onGetFinishOrders inside scope on the main dispatcher, then stops the
 * spinner, hides progress and either shows the empty state or passes the list to the adapter.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.view.View
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Controller.AdapterDelegateOrders
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel
import kotlinx.android.synthetic.main.fragment_recycler.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentDelegateFinishOrders : BaseFragment() {

    lateinit var mAdapter: AdapterDelegateOrders
    lateinit var models: MutableList<OrderModel>
    override fun initViews(view: View) {

        // The adapter starts with no rows until the first fetch fills it.
        mAdapter = AdapterDelegateOrders(context!!, mutableListOf())
        this.view!!.recycler.adapter = mAdapter

        this.view!!.recycler!!.runLayoutAnimation()

        this.view!!.swiperefresh.setOnRefreshListener { onGetData() }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler

    override fun onClick(view: View) {

    }

    fun onGetData(){
        view!!.mProgress.visibility = View.VISIBLE
        view!!.mState.visibility = View.GONE
        scope.launch(Dispatchers.Main) {
            view!!.mProgress.setVisibility(true)
            view!!.mState.setVisibility(false)

            val list = delegateRepositry.onGetFinishOrders()
            // The page's view may be gone by now (another tab was chosen); then nothing is shown.
            if (view == null) return@launch

            view!!.swiperefresh?.isRefreshing = false
            view!!.mProgress?.setVisibility(false)

            when{
                // On a null or empty result only the empty-state view is shown; the adapter is not
                // cleared, so rows from an earlier fetch stay in the list.
                list.isNullOrEmpty() -> view!!.mState?.setVisibility(true)

                else ->{
                    // The fetched list is stored in models and handed to the adapter in one call.
                    models = list as MutableList<OrderModel>
                    mAdapter.updateAll(models)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume triggers a fresh fetch, so the list reflects orders finished while the page
        // was away.
        onGetData()
    }
}
