/*
 * Shows a paged list of places for the category passed in the intent, fetching each page through
 * homeRepositry.onGetHomeData and feeding it to a PlaceAdapter. onGetData resets paging and
 * replaces the list, both at start and on swipe-to-refresh. A scroll listener calls loadMoreItems
 * near the end of the list to append the next page. Both loaders share the page token,
 * page_number, isLoading, isLastPage and the refreshes counter. Tapping an item opens a detail
 * screen chosen by the kind of place.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeData.Place
import kotlinx.android.synthetic.main.activity_recycler_more.*
import kotlinx.coroutines.launch

class PlacesAtivity : ParentActivity(), OnItemClickListener {
    var mCategoryModel: CategoryModel? = null
    lateinit var mAdapter: PlaceAdapter
    /**
     * Mirrors the adapter's contents so onItemClick can index it by position; onGetData replaces
     * it and loadMoreItems appends to it.
     */
    var models: MutableList<Place>?=null
    /**
     * Once true, scrolling requests nothing more until onGetData resets it.
     */
    var isLastPage: Boolean = false
    var isLoading: Boolean = false
    /**
     * Starts at 1 and grows by one after each page of 15 or more places; page holds the token from
     * the latest response.
     */
    var page_number = 1
    var page : String = ""
    // Counts the refreshes, so a load-more answer that a refresh overtook is dropped.
    var refreshes = 0
    override fun shouldHideInput(): Boolean {
       return true
    }
    override fun initData() {
        // The extra must be present, since the non-null cast throws otherwise.
        mCategoryModel = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as CategoryModel
        setToolbarTitle("${mCategoryModel?.name}")
        models = arrayListOf()
        mAdapter = PlaceAdapter(this, arrayListOf())
        // For the Constant.GooglePlaces.ALL category no listener is added, so only the first page
        // is ever loaded.
        if (mCategoryModel?.slug != Constant.GooglePlaces.ALL)
            recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val visibleItemCount = recycler?.layoutManager?.childCount
                    val totalItemCount = recycler?.layoutManager?.itemCount
                    val firstVisibleItemPosition =
                        (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // Load the next page once the end of the list is reached
                    if (!isLoading && !isLastPage) {
                        // Example: with 5 rows visible, the first at position 10 and 15 items in
                        // total, 5 + 10 >= 15 triggers a load. The >= 0 check skips the -1
                        // position reported when no row is laid out.
                        if (visibleItemCount!!.plus(firstVisibleItemPosition) >= totalItemCount!!
                            && firstVisibleItemPosition >= 0
                        ) {
                            progress_more!!.visibility = View.VISIBLE
                            // Set before the request starts, so further scroll events during it
                            // don't launch a duplicate load.
                            isLoading = true
                            loadMoreItems()
                        }
                    }
                }
            })
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter = mAdapter
        recycler.runLayoutAnimation()
        onGetData()
        swiperefresh?.setOnRefreshListener { onGetData() }
    }

    private fun loadMoreItems() {
        // Snapshot taken before the request; a refresh during it bumps the counter and marks this
        // answer stale.
        val refresh = refreshes
        scope.launch {
            val data = homeRepositry.onGetHomeData(
                mCategoryModel?.slug,
                preferancesHelper.lat,
                preferancesHelper.lang,
                page,page_number
            )
            // Runs before the staleness check, so the footer spinner is hidden even when the
            // answer is dropped.
            progress_more.setVisibility(false)
            if (refresh != refreshes) return@launch
            isLoading = false

            if (data !=null && data.onGetAllPlaces() != null) {
                val models = data.onGetAllPlaces()
                // A page that comes without a token (the last one) leaves an empty token.
                page = data.nextPageToken ?: ""
                // A page with fewer than 15 places is treated as the last one.
                if(models.size >= 15) {
                    page_number+=1
                }else{
                    isLastPage = true
                }
                this@PlacesAtivity.models?.addAll(models)
                mAdapter.InsertAll(models)
            }else{
                // A failed or empty response ends paging and shows mState, but the places already
                // listed stay.
                isLastPage = true
                mState.setVisibility(true)
            }
        }
    }

    fun onGetData() {
        // Any loadMoreItems request still running will see a changed counter and discard its
        // result.
        refreshes++
        isLastPage = false
        // The reset happens before launching, so the request asks for the first page with an empty
        // token.
        page = ""
        page_number = 1
        scope.launch {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)
            isLoading = true
            val data = homeRepositry.onGetHomeData(
                mCategoryModel?.slug,
                preferancesHelper.lat,
                preferancesHelper.lang,
                page, page_number
            )
            swiperefresh?.isRefreshing = false
            mProgress?.visibility = View.GONE
            isLoading = false

            if (data !=null && data.onGetAllPlaces() != null) {
                // The list reference is swapped, not appended to, so later load-more pages extend
                // this new list.
                models = data.onGetAllPlaces()

                if (models!!.size >= 15) {
                    // The token is read only when another page is expected; a full first page that
                    // comes without one leaves it empty.
                    page = data.nextPageToken ?: ""
                    page_number+=1
                }else{
                    isLastPage = true
                    // The empty state appears only when the first page has no places at all.
                    if (models!!.isEmpty()){
                        mState?.setVisibility(true)
                    }
                }
                mAdapter.updateAll(models!!)
            }else{
                isLastPage = true
                mState.setVisibility(true)
            }
        }
    }
    override fun hasToolbar(): Boolean  = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_recycler_more

    override fun onClick(v: View) {

    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null)
            // Taps are ignored while the list is null or empty; otherwise position must be within
            // models.
            if (models!!.size > 0) {
                val bundle = Bundle()
                val model = models!![position]
                val target: ParentActivity
                // A special store passes only its id, and id!! throws if it is null; any other
                // place passes the whole serializable model.
                if (model.isSpecialStore()){
                    bundle.putInt(Constant.PassingKeys.MODEL , model.id!!)
                    target = ActivitySpecialPlace()
                }
                else{
                    bundle.putSerializable(Constant.PassingKeys.MODEL , model)
                    target = ActivityPlace()
                }
                onStartActivity(this, target, bundle)
            }
    }

}
