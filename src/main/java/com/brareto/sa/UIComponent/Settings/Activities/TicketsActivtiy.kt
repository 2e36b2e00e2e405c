/*
 * Lists the user's tickets and opens the details screen for the one tapped. initData sets up the
 * adapter and list, loads once, and reloads on each swipe-to-refresh through onGetData. onGetData
 * stores the loaded list in models. onItemClick reads models by position and passes the ticket id
 * to TicketDeatilsActivtiy under the same MODEL key that screen reads.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Controller.AdapterTickets
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.data.Model.Tickets.TicketsModel
import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketsActivtiy : ParentActivity(), OnItemClickListener {

    internal lateinit var mAdapter: AdapterTickets

    internal var models: List<TicketsModel>? = null
    var order_id= 0
    override fun getLayoutId(): Int = R.layout.activity_recycler

    override fun isFullScreen(): Boolean = false

    override fun hasToolbar(): Boolean = true

    override fun shouldHideInput(): Boolean = false

    override fun initData() {
        setToolbarTitle(getString(R.string.list_of_complains))
        order_id = intent.getIntExtra(Constant.PassingKeys.MODEL,0)
        mAdapter = AdapterTickets(this, arrayListOf())
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        recycler.runLayoutAnimation()
        onGetData()
        this.swiperefresh.setOnRefreshListener {
            onGetData()
        }
    }

    override fun onClick(v: View?) {

    }

    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            // The progress view is shown and the empty state hidden before each load, so a refresh
            // clears an earlier empty message.
            this@TicketsActivtiy.mProgress.visibility = View.VISIBLE
            this@TicketsActivtiy.mState.visibility = View.GONE
            val response: List<TicketsModel>? =
                userRepositry.getAllteckets()
            // The refresh indicator and progress view stop on every outcome, including a failed
            // request.
            this@TicketsActivtiy.swiperefresh.isRefreshing = false
            this@TicketsActivtiy.mProgress.visibility = View.GONE
            if (response != null) {
                // A null or empty response shows mState and leaves models and the adapter
                // unchanged, so rows from an earlier load stay listed.
                if (response.size > 0) {
                    models = response
                    mAdapter.updateAll(models as MutableList<TicketsModel>)
                    recycler.runLayoutAnimation()
                } else {
                    this@TicketsActivtiy.mState.visibility = View.VISIBLE
                }
            } else {
                this@TicketsActivtiy.mState.visibility = View.VISIBLE
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val bundle =Bundle()
        // The position indexes models, the same list last given to the adapter, so tapping row 2
        // opens the ticket at models[2].
        bundle.putInt(Constant.PassingKeys.MODEL,models!![position].id!!)
        onStartActivity(this@TicketsActivtiy,TicketDeatilsActivtiy(),bundle)
    }
}
