/*
 * Shows the delegate's active orders in a swipe-to-refresh list and opens the order's chat when a
 * row is tapped. initViews wires the adapter, the click listener and the refresh gesture. Both
 * onResume and a pull-to-refresh call onGetData. It shows the progress view, fetches orders from
 * delegateRepositry inside scope on the main dispatcher, then hides progress and either shows the
 * empty state or hands the list to the adapter. The fetched list is kept in models so onItemClick
 * can look up the tapped row by position.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Delegate.Controller.AdapterDelegateOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel
import kotlinx.android.synthetic.main.fragment_recycler.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentDelegateActiveOrders : BaseFragment() , OnItemClickListener {

    lateinit var mAdapter: AdapterDelegateOrders
    lateinit var models: MutableList<OrderModel>
    override fun initViews(view: View) {

        // The adapter starts with no rows; rows arrive only when onGetData hands it a fetched
        // list.
        mAdapter = AdapterDelegateOrders(context!!, mutableListOf())
        mAdapter.setOnItemClickListener(this)
        this.view!!.recycler.adapter = mAdapter

        this.view!!.recycler!!.runLayoutAnimation()

        // A pull-to-refresh reruns the same fetch, and the spinner is stopped inside onGetData
        // once the result is in.
        this.view!!.swiperefresh.setOnRefreshListener { onGetData() }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler

    override fun onClick(view: View) {

    }

    fun onGetData(){
        view!!.mProgress.visibility = View.VISIBLE
        view!!.mState.visibility = View.GONE
        // The coroutine runs on the main dispatcher, so the view changes after the repository call
        // happen on the UI thread.
        scope.launch(Dispatchers.Main) {
            view!!.mProgress?.setVisibility(true)
            view!!.mState?.setVisibility(false)

            val list = delegateRepositry.onGetActiveOrders()
            // The page's view may be gone by now (another tab was chosen); then nothing is shown.
            if (view == null) return@launch

            view!!.swiperefresh?.isRefreshing = false
            view!!.mProgress?.setVisibility(false)

            when{
                // A null or empty result shows the empty-state view and clears the adapter's
                // rows.
                list.isNullOrEmpty() -> {
                    view!!.mState?.setVisibility(true)
                    mAdapter.DeleteAll()
                }

                else ->{
                    // models keeps the fetched list so a tapped position, for example 2, reads
                    // models[2] in onItemClick.
                    models = list as MutableList<OrderModel>
                    mAdapter.updateAll(models)
                }
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        // Only the order's conversationId is passed, as a string under Constant.PassingKeys.MODEL,
        // for ChatOrderActivity to read.
        bundle.putString(Constant.PassingKeys.MODEL,models[position].conversationId.toString())
        onStartActivity(context , ChatOrderActivity() , bundle)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list when the user comes back, for example from
        // the chat screen.
        onGetData()
    }
}
