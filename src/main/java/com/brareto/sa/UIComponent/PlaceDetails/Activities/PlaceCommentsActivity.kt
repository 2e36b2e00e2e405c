/*
 * Lists the client reviews of the place passed in the intent and forwards like or dislike taps on
 * them. initData builds an empty StoreReviewAdapter, registers this activity as its listener and
 * calls onGetData. onGetData also runs on each swipe-to-refresh. It shows progress, fetches
 * reviews for mPlace's id inside scope, then stops the refresh spinner and hides progress before
 * filling the adapter. Taps arrive through onGetPosition with a row index and an action string.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnLikeOrDisLike
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.StoreReviewAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaceCommentsActivity : ParentActivity(), OnLikeOrDisLike {
    var mPlace: PlaceGoogleModel? = null
    var mAdapter: StoreReviewAdapter? = null

    fun onGetData() {
        mProgress!!.visibility = View.VISIBLE
        mState!!.visibility = View.GONE
        scope.launch {
            val mStoreReviews = homeRepositry.onGetStoreReviews(mPlace!!.id)
            // The spinner and progress view are cleared after the fetch whether or not any reviews
            // came back.
            swiperefresh.isRefreshing = false
            mProgress.setVisibility(false)

            // A null or empty result leaves the adapter's current rows untouched, so a refresh
            // that returns nothing keeps the old list on screen.
            if (mStoreReviews != null) {
                if (mStoreReviews.isNotEmpty()) {

                    mAdapter?.updateAll(mStoreReviews as MutableList<ReviewModel>)
                }
            }
        }

    }

    override fun onClick(v: View?) {
    }

    override fun onGetPosition(position: Int, action: String) {
        scope.launch(Dispatchers.Main) {
            // The review is found by its position in the adapter's data, and its id is sent along
            // with the action string.
            homeRepositry.onLikeOrDisLikeStore(mAdapter?.data?.get(position)?.id, action)
        }

    }


    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.client_comments))
        mPlace = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
        mAdapter = StoreReviewAdapter(this, mutableListOf<ReviewModel>())
        val manager = LinearLayoutManager(this)
        recycler.layoutManager = manager
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = mAdapter
        // Registering this activity lets the adapter's like and dislike taps reach onGetPosition.
        mAdapter?.listner = this
        recycler!!.runLayoutAnimation()
        onGetData()
        swiperefresh!!.setOnRefreshListener {
            onGetData()
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler
    }

}
