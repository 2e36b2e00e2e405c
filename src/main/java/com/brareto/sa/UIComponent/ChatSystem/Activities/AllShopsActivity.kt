/*
 * Searches places near the user's stored latitude and longitude and returns the one the user taps
 * to the calling screen as an activity result. Setup wires the list, the adapter and the search
 * box, then loads results for an empty query. Submitted queries and that first load both go
 * through onGetSearchData, which fetches from homeRepositry and refills the adapter. Tapping a row
 * finishes the activity with that model.
 */
package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.ChatSystem.Controller.ShopsAllAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.launch

class AllShopsActivity : ParentActivity(), SearchView.OnQueryTextListener, OnItemClickListener {
    override fun shouldHideInput(): Boolean {
        return true
    }

    /**
     * Calls onGetSearchData("") directly, so the list is filled before the user types;
     * onQueryTextSubmit would reject an empty query.
     */
    override fun initData() {
        val mProgress = findViewById<LinearLayout>(R.id.mProgress)
        mProgress.visibility = View.GONE

        recycler.layoutManager = LinearLayoutManager(this)
        mAdapter =
            ShopsAllAdapter(this, ArrayList())
        mAdapter.setOnItemClickListener(this)
        recycler.adapter = mAdapter
        recycler.runLayoutAnimation()
        search.setOnQueryTextListener(this)
        onGetSearchData("")
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun onClick(v: View?) {

    }

    /**
     * The position indexes models, which is the same list last passed to the adapter. The size
     * check ignores taps when nothing has loaded. The result carries the model under
     * Constant.PassingKeys.MODEL with RESULT_OK.
     */
    override fun onItemClick(view: View, position: Int) {
        if (models != null && models!!.size > 0) {
            val intent = Intent()
            intent.putExtra(Constant.PassingKeys.MODEL, models?.get(position))
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * A blank query shows a toast instead of searching. Returning false leaves the rest of the
     * submit handling to SearchView.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        if (query == "") {
            showErrorToast(R.string.cheack_place)
        } else {
            onGetSearchData(query)

        }

        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        return false
    }

    var models: List<PlaceGoogleModel>? = null
    lateinit var mAdapter: ShopsAllAdapter
    /**
     * These are paging state: page holds the next-page token and page_number counts pages fetched.
     */
    var isLastPage = false
    var isLoading = false
    var page = ""
    var page_number = 0


    private fun onGetSearchData(txt: String) {
        scope.launch {
            // Paging is reset on every call, so each search starts again from the first page.
            page = ""
            page_number = 0
            scope.launch {
                mProgress.setVisibility(true)
                mState.setVisibility(false)
                isLoading = true
                var response = homeRepositry.onGetAllPlaces(
                    txt,
                    preferancesHelper.lat,
                    preferancesHelper.lang,
                    page, page_number
                )

                swiperefresh?.isRefreshing = false
                mProgress?.visibility = View.GONE
                isLoading = false
                if (
                    response?.onGetAllPlaces() != null) {
                    models =
                        response.onGetAllPlaces()
                    // Fewer than 10 results means there is no further page
                    if (models!!.size < 10) {
                        isLastPage = true
                        if (models!!.isEmpty()) {
                            mState?.setVisibility(true)
                        }
                    } else {
                        page = response.nextPageToken

                        page_number = page_number + 1
                    }
                    // This replaces the adapter's contents instead of appending to them.
                    mAdapter.updateAll(models!!)


                } else {
                    isLastPage = true
                    mState.setVisibility(true)
                }
            }
        }

    }
}
