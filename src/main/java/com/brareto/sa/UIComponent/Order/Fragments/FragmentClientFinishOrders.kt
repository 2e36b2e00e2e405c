/*
 * Lists the client's finished orders in a swipe-to-refresh recycler, fetching them from
 * ordersRepository on every resume and on each pull-to-refresh. onGetData uses mAdapter, which
 * initViews creates. Inside the coroutine it shows the progress view, waits for the fetch, and
 * stops the refresh spinner. It then either shows the empty-state view or passes the list to the
 * adapter.
 */
package com.brareto.sa.UIComponent.Order.Fragments

import android.view.View
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Controllers.FinishedOrdersAdapter
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentClientFinishOrders : BaseFragment() {
    lateinit var mAdapter:FinishedOrdersAdapter
    lateinit var models: List<OrderDetailsModel>

    override fun initViews(view: View) {

        // The adapter starts empty, so the list stays blank until the first onGetData fetch
        // returns rows.
        mAdapter = FinishedOrdersAdapter(context!!, ArrayList())


        recycler.adapter = mAdapter
        recycler.runLayoutAnimation()

        swiperefresh.setOnRefreshListener {
            onGetData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun onClick(view: View) {

    }
    fun  onGetData(){
        // These views are updated before the coroutine starts, so the spinner appears at once; the
        // launch block sets them again on the main dispatcher.
        mProgress.visibility = View.VISIBLE
        mState.visibility = View.GONE
        scope.launch(Dispatchers.Main) {
            mProgress.setVisibility(true)
            mState.setVisibility(false)
            val result = ordersRepository.onGetFinishOrders()
            // The page's view may be gone by now (another tab was chosen); then nothing is shown.
            if (view == null) return@launch
            swiperefresh.isRefreshing = false
            mProgress.setVisibility(false)
           // A null or empty result shows the empty-state view but leaves any rows already in the
           // adapter untouched.
           if (result == null || result.isEmpty()){
               mState.setVisibility(true)
               return@launch
           }
            // The cast requires the repository to return a MutableList; models keeps the last
            // non-empty result.
            models = result as MutableList<OrderDetailsModel>

            mAdapter.updateAll(models)
        }

    }
    override fun onResume() {
        super.onResume()
        // Because loading runs here, returning to this page from any other screen reloads the
        // list.
        onGetData()
    }
}
