/*
 * Lists the orders returned by ordersRepository.onGetActiveOrders, fetching them on every resume
 * and on every pull to refresh. onGetData runs the fetch in a main-dispatcher coroutine, toggles
 * the progress and empty-state views, and hands the rows to AdapterClientOrders. It keeps the same
 * list in models, which onItemClick uses to turn a tapped position into an order and a target
 * screen.
 */
package com.brareto.sa.UIComponent.Order.Fragments

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Components.OrderMessageDialog
import com.brareto.sa.UIComponent.Order.Controllers.AdapterClientOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.fragment_recycler.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentClientActiveOrders : BaseFragment(), OnItemClickListener {
    lateinit var mAdapter: AdapterClientOrders

    /**
     * This is set only when a fetch returns rows. onItemClick reads it, so because it is lateinit,
     * a tap before the first non-empty result throws.
     */
    lateinit var models: List<OrderDetailsModel>

    override fun getLayoutId() = R.layout.fragment_recycler

    override fun initViews(view: View) {
        // The adapter starts empty and is filled by onGetData, and this fragment receives its row
        // taps.
        mAdapter = AdapterClientOrders(context!!, mutableListOf()).apply { setOnItemClickListener(this@FragmentClientActiveOrders) }
        requireView().recycler.adapter = mAdapter
        requireView().recycler.runLayoutAnimation()
        requireView().swiperefresh.setOnRefreshListener { onGetData() }
    }

    fun onGetData() {
        requireView().mProgress.visibility = View.VISIBLE
        requireView().mState.visibility = View.GONE
        scope.launch (Dispatchers.Main){
            requireView().mProgress?.setVisibility(true)
            requireView().mState?.setVisibility(false)
            val result = ordersRepository.onGetActiveOrders()
            // The page's view may be gone by now (another tab was chosen); then nothing is shown.
            if (view == null) return@launch
            requireView().swiperefresh?.isRefreshing = false
            requireView().mProgress?.setVisibility(false)

            when {
                // On a null or empty result the empty state is shown and the adapter's rows are
                // cleared.
                result.isNullOrEmpty() -> {
                    requireView().mState?.setVisibility(true)
                    mAdapter.DeleteAll()
                }
                else -> {
                    // The cast needs the repository to return a MutableList at runtime, and it
                    // throws otherwise.
                    models = result as MutableList<OrderDetailsModel>
                    mAdapter.updateAll(models)
                }
            }
        }

    }

    override fun onClick(view: View) {
    }

    override fun onItemClick(view: View, position: Int) {
        // The MODEL key carries the order id for the offers screen and the conversation id for the
        // chat screen. For example, an open order with id 42 and 3 bids yields MODEL = "42" and
        // opens AllOffersActivityActivtiy.
        val bundle = Bundle()
        val target: ParentActivity = if (models[position].status == "open") {
            // Orders without bids only show a message dialog
            if (models[position].num_bids <= 0) {
                // The dialog is tagged with the MODEL key, and no activity is started.
                OrderMessageDialog((activity)!!, models[position]).show(childFragmentManager, Constant.PassingKeys.MODEL)
                return
            }
            bundle.putString(Constant.PassingKeys.MODEL, "" + models[position].id)
            AllOffersActivityActivtiy()
        } else {
            bundle.putString(Constant.PassingKeys.MODEL, "" + models[position].conversationId)
            ChatOrderActivity()
        }
        onStartActivity(context, target, bundle)
    }

    override fun onResume() {
        super.onResume()
        // Fetching here means that returning to the page always reloads the list.
        onGetData()
    }

}
