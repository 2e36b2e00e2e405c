/*
 * Shows the home screen by requesting home data for the stored lat and lang and then filling the
 * place slider, the ad carousel, the bottom ad card and the category list from the result.
 * initViews calls onSetSlidder, which shows shimmer placeholders and launches the request.
 * onSetUiData then hides the placeholders, binds the adapters and wires their clicks to
 * activities. The field list is shared by onGetCategory, which fills it, and onItemClick, which
 * reads it by adapter position. The notification count from the response is also pushed into
 * HomeActivity's static count and LiveData.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Home.Controller.CategoryAdapter
import com.brareto.sa.UIComponent.Home.Controller.ImagesAdapter
import com.brareto.sa.UIComponent.Home.Controller.SliderPlacesAdapter
import com.brareto.sa.UIComponent.Order.Activities.ActivityWaitingOrders
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeAds.Ad
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import kotlinx.coroutines.launch

/**
 * Serves as the click listener for the category adapter through onItemClick, while onClick handles
 * taps on the search field.
 */
class FragmentMain : BaseFragment(), OnItemClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_main

    lateinit var mAdapter: CategoryAdapter
    /**
     * Replaced with a new list on every onGetCategory call, so onItemClick positions match the
     * adapter that was built from this same list.
     */
    var list: ArrayList<CategoryModel> = ArrayList()
    lateinit var model : CategoryModel

    /**
     * A null cats gives an empty list and an empty adapter, never an exception; the fragment
     * itself is registered as the item click listener.
     */
    private fun onGetCategory(cats   : List<CategoryModel>?) {
        list = ArrayList<CategoryModel>()
        if (cats != null) {
            list.addAll(cats)
        }

        mAdapter = CategoryAdapter(
            context,
            list
        )
        requireView().findViewById<ShimmerRecyclerView>(R.id.recycler)?.setAdapter(mAdapter)
        mAdapter.setOnItemClickListener(this)
    }

    override fun initViews(view: View) {
        onSetActionToView(requireView().findViewById<EditText>(R.id.et_search))
        onSetSlidder()

        // The nearest orders icon is made visible only for a logged-in delegate. A logged-in
        // non-delegate keeps the icon's layout visibility, and userData!! throws if it is null
        // while loginStatus is true.
        if (preferancesHelper.loginStatus){
            if (preferancesHelper.userData!!.isDelegate()){
                requireView().findViewById<ImageView>(R.id.iv_Nearest_orders)?.setVisibility(true)
            }
        }else{
            requireView().findViewById<ImageView>(R.id.iv_Nearest_orders)?.setVisibility(false)

        }
        // The click listener is attached whatever the icon's visibility.
        requireView().findViewById<ImageView>(R.id.iv_Nearest_orders)?.setOnClickListener { onStartActivity(
            context,
            ActivityWaitingOrders(),
            null
        ) }

    }




    /**
     * Both recyclers show shimmer placeholders until onSetUiData hides them once the request
     * returns.
     */
    private fun onSetSlidder() {
        requireView().findViewById<ShimmerRecyclerView>(R.id.rv_cats_places)?.showShimmerAdapter()

        requireView().findViewById<ShimmerRecyclerView>(R.id.recycler)?.showShimmerAdapter()
        scope.launch {
            val data =  homeRepositry.onHomeAds(preferancesHelper.lat,preferancesHelper.lang)
          onSetUiData(data)
        }

    }

    /**
     * A null homeModel still hides both shimmers, the places title, the ad slider and the bottom
     * card, and leaves the category list unchanged.
     */
    private fun onSetUiData(homeModel: HomeModel?) {
        if (homeModel != null) {
            // The count is stored in the static field and also posted, because postValue can
            // deliver it from a thread other than the main one.
            HomeActivity.num_notificationsValue = homeModel.num_notifications
            HomeActivity.num_notifications.postValue( HomeActivity.num_notificationsValue)
        }
        requireView().findViewById<ShimmerRecyclerView>(R.id.rv_cats_places)?.hideShimmerAdapter()
        requireView().findViewById<ShimmerRecyclerView>(R.id.recycler)?.hideShimmerAdapter()
        // If sliders are null or empty, the places title is hidden and rv_cats_places gets no new
        // adapter.
        if (homeModel?.sliders!= null &&homeModel?.sliders!!.isNotEmpty() ) {

            val places = SliderPlacesAdapter(context, homeModel?.sliders)
            requireView().findViewById<ShimmerRecyclerView>(R.id.rv_cats_places)?.setAdapter(places)
            places.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // A slider id of 0 opens AddOrderActivity instead of place details. The
                    // position indexes homeModel.sliders as captured when the adapter was bound.
                    if (homeModel?.sliders!![position].id!=0){
                        val bundle = Bundle()
                        // The id!! throws if a non-zero check passed on a null id, since null is
                        // not equal to 0.
                        bundle.putInt(Constant.PassingKeys.MODEL,homeModel!!.sliders!![position].id!!)
                        onStartActivity(
                            context,
                            ActivitySpecialPlace(),
                            bundle
                        )
                    }else{
                        onStartOrderActivity()
                    }


                }

            })
        } else {
            requireView().findViewById<TextView>(R.id.tv_famase_places)?.setVisibility(false)
        }

        // The ads list is cast to MutableList before it is handed to onLoadSlider.
        if ((homeModel?.ads != null) && (!homeModel?.ads!!.isEmpty())) {
            requireView().findViewById<SliderView>(R.id.sliderView)?.setVisibility(true)
            onLoadSlider(homeModel?.ads as MutableList<Ad>)
        } else {
            requireView().findViewById<SliderView>(R.id.sliderView)?.setVisibility(false)
        }

        if (homeModel?.bottomAd != null) {
            requireView().findViewById<RelativeLayout>(R.id.relative_card)?.setVisibility(true)
            requireView().findViewById<ImageView>(R.id.ad_img).loadImageFromUrl(homeModel?.bottomAd!!.image)
            requireView().findViewById<TextView>(R.id.ad_txt).setText(homeModel?.bottomAd!!.notes)
            // Tapping close hides the card at once, because launch returns before closeAd
            // finishes; the dialog is shown only while closeAd runs inside the coroutine.
            requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
                scope.launch {
                    showDialog()
                    homeRepositry.closeAd (homeModel?.bottomAd!!.id)
                    hideDialog()
                }
                requireView().findViewById<RelativeLayout>(R.id.relative_card).visibility = View.GONE

            }

        } else {
            requireView().findViewById<RelativeLayout>(R.id.relative_card)?.visibility = View.GONE
        }
        // Empty or null categories skip onGetCategory, so list keeps its earlier contents and
        // onItemClick keeps indexing them.
        if ((homeModel?.categories != null) && ( !homeModel?.categories!!.isEmpty())){
            onGetCategory(homeModel?.categories)
        }
    }

    private fun onStartOrderActivity() {
        onStartActivity(context, AddOrderActivity(), null)
    }


    /**
     * The tapped view is compared with the et_search view, and taps on any other view do nothing.
     */
    override fun onClick(v: View) {
        when (v) {

            requireView().findViewById<EditText>(R.id.et_search) -> onStartActivity(context, SearchActivity(),null)
         }
    }

    /**
     * The position indexes list. For example, tapping the third category passes list[2] under the
     * MODEL key to PlacesAtivity.
     */
    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        bundle.putSerializable(Constant.PassingKeys.MODEL,list.get(position))
        onStartActivity(context, PlacesAtivity(),bundle)
    }


    /**
     * Binds the ads to the slider with a worm indicator and back-and-forth cycling every 4
     * seconds, then starts auto cycling.
     */
    fun onLoadSlider(urls: List<Ad>) {
        val adapter = ImagesAdapter(
            context,
            urls
        )
        requireView().findViewById<SliderView>(R.id.sliderView)?.setSliderAdapter(adapter)
        requireView().findViewById<SliderView>(R.id.sliderView)?.setIndicatorAnimation(IndicatorAnimations.WORM) //set indicator animation by using SliderLayout.IndicatorAnimations
        requireView().findViewById<SliderView>(R.id.sliderView)?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        requireView().findViewById<SliderView>(R.id.sliderView)?.autoCycleDirection = SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH
        requireView().findViewById<SliderView>(R.id.sliderView)?.scrollTimeInSec = 4 //set scroll delay in seconds
        requireView().findViewById<SliderView>(R.id.sliderView)?.startAutoCycle()

    }

}
