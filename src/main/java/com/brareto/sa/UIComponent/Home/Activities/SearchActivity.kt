/*
 * Runs a place search screen: when the user submits a query, it asks the home repository for
 * matching places near the stored latitude and longitude and shows them in a list. initData must
 * run first, because it creates the adapter and registers the query and item-click listeners. Each
 * search resets the paging fields and then sets them from the response. Tapping a row opens either
 * the special-place screen or the regular place screen.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.os.Bundle
import android.view.View
import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.HomeData.Place
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.launch

class SearchActivity : ParentActivity() , SearchView.OnQueryTextListener, OnItemClickListener {


    lateinit var mAdapter: PlaceAdapter
    /**
     * Holds the last page of results; onItemClick reads from it by position, so it has to match
     * what the adapter is showing.
     */
    var models : MutableList<Place>? = null
    var isLoading = false
    var isLastPage = false
    /**
     * Next-page token taken from the response; an empty string means the first page is requested.
     */
    var page =""
    var page_number =0

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun hasToolbar(): Boolean = false
    override fun isFullScreen(): Boolean = false
    override fun shouldHideInput(): Boolean = false

   override fun initData() {

        mProgress.visibility = View.GONE
        recycler.layoutManager = LinearLayoutManager(this)
        mAdapter = PlaceAdapter(this, ArrayList())
        mAdapter.setOnItemClickListener(this)
        recycler.adapter = mAdapter
        recycler.runLayoutAnimation()
        search.setOnQueryTextListener(this)

    }

    override fun onClick(v: View?) {
    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            if (models!!.size > 0) {
                val bundle = Bundle()
                // Special stores receive only the place id, while other places receive the whole
                // serializable Place.
                if (models?.get(position)!!.isSpecialStore()!!){
                    bundle.putInt(Constant.PassingKeys.MODEL, models?.get(position)!!.id!!)
                    onStartActivity(this, ActivitySpecialPlace(),bundle)
                }else{
                    bundle.putSerializable(Constant.PassingKeys.MODEL, models!![position])
                    onStartActivity(this, ActivityPlace(),bundle)
                }
            }
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // An empty submission shows a toast and no request is sent.
        if (query == ""){
            showErrorToast(R.string.cheack_place)
        }else {
            onGetSearchData(query)
        }
        // Returning false tells SearchView the submit was not consumed, so its default handling
        // still runs.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        return false
    }

    private fun onGetSearchData(txt: String) {
        scope.launch {
            // a new search starts again from the first page
            page=""
            page_number=0
            scope.launch {

                mProgress.setVisibility(true)
                mState.setVisibility(false)
                isLoading = true
                // Suspends until the repository answers; the result may be null.
                val model= homeRepositry.onGetSearch(txt, preferancesHelper.lat,preferancesHelper.lang,page, page_number)
                swiperefresh?.isRefreshing = false
                mProgress?.visibility = View.GONE
                isLoading = false
                if (model?.onGetAllPlaces() != null) {
                    models = model.onGetAllPlaces()
                    // A page with fewer than 10 places counts as the last one. For example, 7
                    // results set isLastPage, while 10 results store nextPageToken and raise
                    // page_number from 0 to 1.
                    if (models!!.size < 10) {
                        isLastPage = true
                        if (models!!.isEmpty()) {
                          mState?.setVisibility(true)
                        }
                    } else {
                       page=model.nextPageToken
                       page_number++
                    }
                    mAdapter.updateAll(models!!)
                } else {
                    // A null response is handled as "no results": paging stops and the empty-state
                    // view is shown.
                    isLastPage = true
                    mState.setVisibility(true)
                }
            }
        }
    }

}
