/*
 * Shows a list of places of one type, with pull-to-refresh and page-by-page loading. initViews
 * reads the type from the fragment arguments, sets up the adapter and, for every type except ALL,
 * a scroll listener, then loads the first page through onGetData. onGetData and loadMoreItems
 * share the paging state page, page_number, isLoading and isLastPage; the first replaces the
 * adapter contents, the second appends to them. Tapping a row looks up the place in models by
 * position and opens a detail screen.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeData.Place
import kotlinx.android.synthetic.main.fragment_more_recycler.*
import kotlinx.coroutines.launch

class PlacesFragment:BaseFragment(),OnItemClickListener {
    lateinit var mAdapter: PlaceAdapter
    /**
     * Kept in step with the adapter contents so onItemClick can find the tapped place by position;
     * replaced on refresh and appended on load-more.
     */
    var models: MutableList<Place>? = null
    var type:String?=null
    override fun getLayoutId(): Int {
        return R.layout.fragment_more_recycler
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initViews(view: View) {
        // Throws if the fragment has no arguments; the type read here is passed to every
        // repository call.
        type=this.arguments!!.getString(Constant.PassingKeys.MODEL)
        models = ArrayList()
        mAdapter = PlaceAdapter(context!!,ArrayList())
        // For the ALL type no scroll listener is added, so only the first page is ever requested.
        if (type!=Constant.GooglePlaces.ALL ) {
            recycler?.addOnScrollListener(recyclerViewOnScrollListener)
        }
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter=mAdapter
        recycler.runLayoutAnimation()
        onGetData()
        swiperefresh?.setOnRefreshListener { onGetData() }

    }
    /**
     * Blocks a second request while one is running; it is set before each launch and cleared when
     * the response returns.
     */
    var isLoading:Boolean = false
    /**
     * Holds the next-page token from the last response and is sent with the following request.
     */
    var page = ""
     var page_number = 1
    /**
     * Once true, scrolling no longer requests more pages until a refresh resets it.
     */
    var isLastPage:Boolean = false
    fun onGetData(){
        // A refresh restarts paging from the first page with an empty token and allows further
        // pages again; the new result replaces the adapter contents.
        page = ""
         page_number = 1
        isLastPage = false
        scope.launch {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)
            isLoading = true
            val response = homeRepositry.onGetHomeData(type,preferancesHelper.lat,preferancesHelper.lang, page,page_number)
            swiperefresh?.isRefreshing = false
            mProgress?.visibility = View.GONE
            isLoading = false
            if (response?.onGetAllPlaces()!=null){
                models = response.onGetAllPlaces()
                // A first page with fewer than 10 places counts as the last one. For example, 7
                // places set isLastPage and leave the token empty, and 0 places also show the
                // empty state view. With 10 or more places, the token is kept and page_number
                // becomes 2.
                if (models!!.size < 10) {
                    isLastPage = true
                    if (models!!.isEmpty()) {
                        mState?.setVisibility(true)
                    }
                } else {
                    page = response.nextPageToken
                    page_number++

                }
                mAdapter.updateAll(models!!)
            }
            else{
                // A null response or null list stops paging and shows the state view, while the
                // adapter keeps its previous contents.
                isLastPage = true
                mState.setVisibility(true)

            }
        }

    }

    // Loads the next page once the last items of the list become visible
    private val recyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx:Int, dy:Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = recycler?.layoutManager?.childCount
            val totalItemCount = recycler?.layoutManager?.itemCount
            val layoutManager = recycler.layoutManager as LinearLayoutManager
            val pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading && !isLastPage) {
                // Fires when the visible count plus the first visible index reaches the total. For
                // example, 5 rows visible from index 15 of 20 gives 20 >= 20. The index check
                // excludes -1, which is returned when no row is visible.
                if (visibleItemCount!! + pastVisiblesItems >= totalItemCount!!
                        && pastVisiblesItems >= 0) {
                            progress_more!!.visibility = View.VISIBLE
                        // Set before the request starts so that further scroll events cannot
                        // launch a duplicate load.
                        isLoading = true
                        loadMoreItems()

                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState:Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }
    private fun loadMoreItems() {
        scope.launch {
            val response = homeRepositry.onGetHomeData(type,preferancesHelper.lat,preferancesHelper.lang,page,page_number)
            progress_more.setVisibility(false)
            isLoading = false
            if (response?.onGetAllPlaces()!=null){
                val list = response.onGetAllPlaces()
                page = response.nextPageToken
                // page_number advances only after a full page. An empty token ends paging whatever
                // the page size, so a short page with a token can still be followed by another
                // request.
                if (list.size >= 10 )
                    page_number += 1
                if (page.isEmpty())
                    isLastPage = true
                // The same list is appended to both models and the adapter, which keeps positions
                // aligned for onItemClick.
                models?.addAll(list)
                mAdapter.InsertAll(list)
            }
            else{
                isLastPage = true
                mState.setVisibility(true)

            }
        }
    }

    override fun onClick(view: View) {

    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            // Guards against a tap arriving before any data is loaded, when models is empty.
            if (models!!.size > 0) {
                val mBundle = Bundle()
                mBundle.putSerializable(Constant.PassingKeys.MODEL, models?.get(position))
                val target :ParentActivity
                // Special stores open the special place screen; all other places open the regular
                // one. The place, or a special store's id, goes in the bundle under the MODEL key.
                when {models?.get(position)!!.isSpecialStore()  -> {
                    mBundle.putInt(Constant.PassingKeys.MODEL, models?.get(position)!!.id)
                    target= ActivitySpecialPlace()
                }
                    else ->target= ActivityPlace()

                }

                onStartActivity(context, target,mBundle)
            }
        }
    }
}
