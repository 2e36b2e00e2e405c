/*
 * Shows review items in a list with pull-to-refresh. initData gives the adapter an empty list,
 * attaches it to the recycler and loads once; each swipe reloads through onGetData, which fetches
 * reviews on the activity's scope and hands them to the adapter.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Settings.Controller.CommentsAdapter
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.launch

class CommentsActivity : ParentActivity() {

    var mAdapter : CommentsAdapter? = null

    override fun shouldHideInput(): Boolean =false

    override fun initData() {
        setToolbarTitle(getString(R.string.client_comments))
        // Starts with an empty list so the recycler has an adapter before any data arrives.
        mAdapter = CommentsAdapter(this,ArrayList())

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = mAdapter
        recycler.runLayoutAnimation()
        onGetData()
        swiperefresh.setOnRefreshListener {
            onGetData()
        }
    }

    override fun hasToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_recycler

    override fun onClick(v: View?) {
    }

    fun onGetData(){
        mProgress.visibility = View.VISIBLE
        mState.visibility = View.GONE
        scope.launch {
            val reviews = userRepositry.onGetReviews()
            // Clears the swipe indicator on every load, including the first one, which no swipe
            // started.
            swiperefresh.isRefreshing = false
            mProgress.setVisibility(false)
            // A null or empty result skips the update, so earlier items stay and mState remains
            // hidden.
            if (!reviews.isNullOrEmpty()){
                mAdapter?.updateAll(reviews as MutableList<ReviewModel>)
            }
        }
    }
}
