/*
 * Shows a paged list of notifications in a RecyclerView and opens order, place, offer or chat
 * screens when a row is tapped. onResume and pull-to-refresh call onGetNotifications, which resets
 * paging and replaces the adapter's rows with page 1. Scrolling to the end raises pageNumber, and
 * loadMoreItems appends that page. isLoading blocks overlapping page requests, and isLastPage
 * stops further ones. Clicks and deletes use adapter positions to index mModels, so mModels and
 * the adapter rows must change together.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Controller.NotificationAdapter
import com.brareto.sa.UIComponent.Home.Util.onStartChatActivity
import com.brareto.sa.UIComponent.Offers.Components.OfferDetailsDialog
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.NotificationModel.NotificationModel

import kotlinx.android.synthetic.main.fragment_notifications.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationsFragment : BaseFragment(), OnItemClickListener, RemoveItemListner {

    lateinit var adapter: NotificationAdapter

    /**
     * Mirrors the adapter's rows by position; any add or remove must be done on both.
     */
    var mModels: MutableList<NotificationModel>? = null

    /**
     * isLoading is true while a request is in flight. isLastPage stays true until
     * onGetNotifications resets it.
     */
    var isLoading = false
    var isLastPage = false

    lateinit var layoutManager: LinearLayoutManager

    // Page number sent with the next notifications request
    var pageNumber: Int = 1

    override fun initViews(view: View) {
        mModels = ArrayList()
        // Starts empty; rows arrive from onGetNotifications, which onResume calls.
        adapter = NotificationAdapter(context, ArrayList())
        recycler.addOnScrollListener(recyclerViewOnScrollListener)
        // The cast throws ClassCastException unless the recycler already has a
        // LinearLayoutManager; the scroll listener reads its counts.
        layoutManager = recycler.layoutManager as LinearLayoutManager
        adapter.setOnItemClickListener(this)
        adapter.listner = this
        recycler.adapter = adapter
        recycler.runLayoutAnimation()
        // Refresh reuses the first-page load, which also stops the refresh spinner.
        swiperefresh.setOnRefreshListener { onGetNotifications() }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notifications
    }

    override fun onClick(view: View) {


    }

    /**
     * The row is removed from both lists at the same position only after the server delete
     * returns, and the progress dialog covers the request.
     */
    override fun onDeleteClick(position: Int) {
        scope.launch(Dispatchers.Main) {
            showDialog()
            userRepositry.onDeleteNotification(mModels?.get(position)?.id)
            hideDialog()
            adapter.Delete(position)
            mModels?.removeAt(position)

        }
    }

    /**
     * Rows whose order_status is "finished" ignore taps. Otherwise the key chooses the target;
     * unknown keys do nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        if (mModels!![position].order_status != "finished") {
            when (mModels!![position].key) {
                "newOrder" -> {
                    // Only delegates are sent to waiting orders. A null userData makes the !!
                    // throw.
                    if (preferancesHelper.userData?.isDelegate()!!) {
                        startActivity(Intent(activity, ActivityWaitingOrders::class.java))
                    }
                }

                "newStoreOrder" -> {
                    var bundle = Bundle()
                    // The place id is passed under the MODEL key, and a null place_id throws here.
                    bundle.putInt(Constant.PassingKeys.MODEL, mModels!![position].data?.place_id!!)
                    var target = ActivitySpecialPlace()
                    bundle.putBoolean("delever", true)
                    onStartActivity(context, target, bundle)

                }
                "applyBid" -> {
                    // For "applyBid", conversation_id 0 opens the offer dialog for the bid. Any
                    // other id opens the chat with that id as a string, e.g. 42 becomes "42".
                    if (mModels!![position].conversation_id == 0) {
                        OfferDetailsDialog(
                            activity!!,
                            mModels!![position].data?.bid_id
                        ).show(
                            childFragmentManager,
                            Constant.PassingKeys.MODEL
                        )
                    } else
                        activity.onStartChatActivity("" + mModels!![position].conversation_id)

                }
                "agreeBid" -> {
                    activity.onStartChatActivity("" + mModels!![position].conversation_id)
                }
            }


        }
    }

    private val recyclerViewOnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Fires when the last visible row reaches the end of the list. Example:
                // firstVisible 6, visible 4, total 10 gives 10 >= 10; with total 10 >= pageNumber
                // 1, page 2 is requested.
                if (!isLoading && !isLastPage && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageNumber
                )
                {
                    // Raised before the request so loadMoreItems reads the new page number.
                    pageNumber++
                    progress_more.visibility = View.VISIBLE
                    loadMoreItems()
                }
            }
        }

    private fun loadMoreItems() {
        scope.launch {
            isLoading = true
            val response = userRepositry.onGetNotification(pageNumber)
            isLoading = false
            progress_more.setVisibility(false)

            // A failed request (null) is taken as an empty page.
            if (response?.isNotEmpty() == true) {
                // A page with fewer than 10 rows is taken as the last one.
                if (response.size < 10) {
                    isLastPage = true
                }
                // The page is added after the ones listed, in the adapter and in mModels alike.
                mModels?.addAll(response as MutableList<NotificationModel>)
                adapter.InsertAll(response)

            } else {
                isLastPage = true
                // Shows the empty-state view even though earlier pages stay listed.
                mState.setVisibility(true)

            }


        }
    }

    override fun onResume() {
        super.onResume()
        onGetNotifications()
    }


    /**
     * Resets paging before requesting page 1, so a refresh starts from the top.
     */
    private fun onGetNotifications() {
        scope.launch {
            try {

                pageNumber = 1
                isLastPage = false
                isLoading = true


                mProgress.setVisibility(true)


                mState.setVisibility(false)


                var response = userRepositry.onGetNotification(pageNumber)
                isLoading = false
                mProgress?.visibility = View.GONE
                if (swiperefresh != null)
                    swiperefresh.isRefreshing = false
                if (response != null) {
                    if (response.isNotEmpty()) {
                        // A non-empty first page sets the shared notification count in
                        // HomeActivity to "0" and publishes it with postValue.
                        HomeActivity.num_notificationsValue = "0"
                        HomeActivity.num_notifications.postValue(HomeActivity.num_notificationsValue)
                        if (response.size < 10) {
                            isLastPage = true
                        }
                        // The response list replaces mModels, so earlier pages and deletions are
                        // dropped.
                        mModels = response as MutableList<NotificationModel>
                        adapter.updateAll(mModels!!)

                    }

                    else {
                        isLastPage = true
                        mState.setVisibility(true)

                    }
                } else {
                    // A null response shows the empty-state view but leaves isLastPage false, so a
                    // later scroll can still request more pages.
                    mState.setVisibility(true)
                }

            } catch (e: Exception) {

            }


        }
    }


}
