/*
 * Shows nearby orders to a delegate, controlled by a stored notification setting. initData builds
 * an empty adapter and calls onFetchData, which loads data only when notifications are on and a
 * latitude is stored. onGetData fetches orders for the stored coordinates on the main dispatcher
 * and refills the adapter. Toggling notifications calls the user repository, saves the new state
 * and runs onFetchData again. models holds the last non-empty result, so onItemClick can map a row
 * position to an order.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Delegate.Controller.NearOrderAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import kotlinx.android.synthetic.main.activity_waiting_orders.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityWaitingOrders : ParentActivity(), OnItemClickListener    {
    lateinit var mAdapter: NearOrderAdapter
    internal lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Replaced only when a fetch returns rows; onItemClick looks up orders here by adapter
     * position.
     */
    var models: MutableList<NearOrderModel> = ArrayList()
    override fun shouldHideInput(): Boolean {
        return false
    }


    override fun initData() {
        setToolbarTitle(getString(R.string.near_orders))
        // Starts empty; rows arrive through onGetData.
        mAdapter = NearOrderAdapter(this, ArrayList())
        mLayoutManager = LinearLayoutManager(this)
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter = mAdapter
        recycler!!.runLayoutAnimation()
        // The first load goes through the notification-state check.
        onFetchData()
        // Pull-to-refresh calls onGetData directly and skips the notification and latitude checks
        // in onFetchData.
        swiperefresh!!.setOnRefreshListener { onGetData() }

        btn_open_notification.setOnClickListener {
            onEnableAndDisableNotifiation(true)
        }
        btn_hide_notification.setOnClickListener {
            onEnableAndDisableNotifiation(false)
        }
    }


    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_waiting_orders
    }



    override fun onClick(view: View) {
    }

    /**
     * With notifications on, it shows the hide button, hides the no-notification view and fetches
     * if a latitude is stored. With them off, it shows the no-notification view and hides the
     * button.
     */
    fun onFetchData() {
        if (preferancesHelper.notiState) {
            btn_hide_notification.setVisibility(true)
            mNoNotification.setVisibility(false)
            if (preferancesHelper.lat != "") {
                onGetData()
            }
        } else {
            mNoNotification.setVisibility(true)
            btn_hide_notification.setVisibility(false)
        }
    }



    /**
     * Delegates open the client-info screen with the order id, as a string under
     * Constant.PassingKeys.MODEL. Other users are sent to a web page instead.
     */
    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            if (preferancesHelper.userData?.isDelegate()!!) {
                val bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL, "" + models.get(position).id)
                onStartActivity(
                    this,
                    WaitingOrderClientInfoActivity(),
                    bundle
                )
            } else {
                Util.onOpenBrowser(this, "https://app.example/delegation")
            }

        }

    }



    fun onGetData() {
        // The repository call is awaited inside the coroutine, and all view updates run on the
        // main dispatcher.
        scope?.launch(Dispatchers.Main) {

            // Shows the progress indicator and hides the state view while the request runs.
            mProgress.setVisibility(true)
            mState.setVisibility(false)

            val Response = delegateRepositry.onGetNearPlaces(
                preferancesHelper.lat.toDouble(),
                preferancesHelper.lang.toDouble()
            )
            // The refresh spinner and progress indicator stop whatever the result.
            swiperefresh.setRefreshing(false)
            mProgress.setVisibility(false)

            // On a null or empty response the state view is shown and the earlier rows are
            // cleared.
            if (Response == null || Response.isEmpty()) {
                mState.setVisibility(true)
                mAdapter.DeleteAll()
            }else{
                // Stores the rows first so that row taps match the displayed list.
                models = Response
                mAdapter.updateAll(models)
            }
        }

    }

    /**
     * Sends the device id and the wanted state. Only a non-null response stores the state, updates
     * the views and shows the response text as a toast.
     */
    fun onEnableAndDisableNotifiation(enable: Boolean) {
        scope?.launch {
            showProgressDialog()
            val Response =
                userRepositry.onEnableAndDisable(preferancesHelper.getDevice_Id(), enable)
            hideProgressDialog()
            if (Response != null) {
                // Must be saved before onFetchData, which reads notiState to choose what to show.
                preferancesHelper.setNotiState(enable)
                onFetchData()
                showSuccesToast(Response!!)
            }
        }
    }
}
