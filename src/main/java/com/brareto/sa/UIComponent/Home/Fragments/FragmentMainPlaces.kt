/*
 * Builds the home places screen. Once views are initialized, it loads home data for the stored
 * latitude and longitude. It then shows either a store slider or an image ad slider and fills a
 * circular category row. Picking a category swaps a PlacesFragment into the home container,
 * carrying either the category slug or the all-places constant. The special-order entry and the
 * store slider with id 0 open the order screen instead. The fields list, specialOrders and
 * mAdapter are rebuilt together in onGetCategory, and onItemClick reads them, so the three must
 * stay in step.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Base.replaceFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Home.Controller.CategoryCircleAdapter
import com.brareto.sa.UIComponent.Home.Controller.ImagesAdapter
import com.brareto.sa.UIComponent.Home.Controller.SliderPlacesAdapter
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeAds.Ad
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import kotlinx.coroutines.launch

class FragmentMainPlaces : BaseFragment(), OnItemClickListener {


    lateinit var model: CategoryModel

    /**
     * Category row in display order; adapter click positions index straight into it, and
     * onGetCategory replaces it wholesale.
     */
    var list: ArrayList<CategoryModel> = ArrayList()
    // Whether the row starts with the special-order entry.
    var specialOrders = false
    /**
     * Assigned in onGetCategory, which also registers this fragment as its click listener, so
     * onItemClick only runs once it is set.
     */
    lateinit var mAdapter: CategoryCircleAdapter


    /**
     * Rebuilds the row as an optional special-order entry, then "all", then the server categories.
     * For example, preventSpecialOrders "false" with categories A and B gives [special, all, A,
     * B]; any other value, null included, drops the special entry. It ends by showing all places.
     */
    private fun onGetCategory(categories: List<CategoryModel>?, preventSpecialOrders: String?) {
        list = ArrayList()
        specialOrders = preventSpecialOrders == "false"
        if (specialOrders)
            list.add(CategoryModel(context?.getString(R.string.special_order), ""))
        list.add(CategoryModel(context?.getString(R.string.all), ""))

        if (categories != null)
            list.addAll(categories)

        mAdapter = CategoryCircleAdapter(context, list)
        mAdapter.also { requireView().findViewById<ShimmerRecyclerView?>(R.id.recycler)?.setAdapter(it) }

        mAdapter.setOnItemClickListener(this)
        onOpenPlaceFragment(Constant.GooglePlaces.ALL)

    }


    private fun onSetSlidder() {
        // The loading dialog stays up while the repository call runs and is hidden only after the
        // UI has been filled from its result.
        scope.launch {
            showDialog()
            val data =
                homeRepositry.onHomeAds(preferancesHelper.lat, preferancesHelper.lang)
            onSetUiData(data)
            hideDialog()
        }

    }

    /**
     * A sliderType of "stores" uses the store slider in rv_cats_places; any other value, or a null
     * model, uses the ads in sliderView and hides it when there are none.
     */
    private fun onSetUiData(homeModel: HomeModel?) {
        if (homeModel?.sliderType == "stores") {
            if (!homeModel?.sliders.isNullOrEmpty()) {
                val adapter = SliderPlacesAdapter(context, homeModel?.sliders)
                val recyclerView: ShimmerRecyclerView =
                    requireView().findViewById<ShimmerRecyclerView>(R.id.rv_cats_places)
                recyclerView.setAdapter(adapter)
                adapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {

                        // A store's slider opens its details; the slider with id 0 opens the order
                        // screen, unless special orders are prevented.
                        if (homeModel?.sliders!![position].id != 0) {
                            val bundle = Bundle()
                            bundle.putInt(Constant.PassingKeys.MODEL, homeModel!!.sliders!![position].id)
                            onStartActivity(context, ActivitySpecialPlace(), bundle)
                        } else if (homeModel?.preventSpecialOrders == "false")
                            onStartOrderActivity()
                    }
                })
            }


        } else {
            if (!homeModel?.ads.isNullOrEmpty()) {
                requireView().findViewById<SliderView?>(R.id.sliderView)?.setVisibility(true)
                // The ads list is cast to MutableList because that is the type onLoadSlider is
                // handed here.
                onLoadSlider(homeModel?.ads as MutableList<Ad>)
            } else {
                requireView().findViewById<SliderView?>(R.id.sliderView)?.setVisibility(false)
            }

        }
        // An empty or missing category list leaves the previous row in place and does not open the
        // default all-places list.
        if (!homeModel?.categories.isNullOrEmpty())
            onGetCategory(homeModel?.categories, homeModel?.preventSpecialOrders)



        requireView().findViewById<ShimmerRecyclerView>(R.id.rv_cats_places)
    }

    private fun onStartOrderActivity() {
        onStartActivity(context, AddOrderActivity(), null)

    }

    override fun initViews(view: View) {
        // Registers the search field for clicks, which onClick routes to the search screen.
        onSetActionToView(requireView().findViewById<EditText>(R.id.et_search))
        onSetSlidder()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_place
    }

    /**
     * Views are matched by identity against a fresh lookup, so only the search field reacts,
     * opening SearchActivity.
     */
    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<EditText>(R.id.et_search) -> {
                onStartActivity(context, SearchActivity(), null)
            }

        }
    }

    /**
     * Marks only the tapped entry as selected, pushes the whole list back to the adapter, then
     * acts on the choice.
     */
    override fun onItemClick(view: View, position: Int) {
        for (i in 0 until list.size)
            list.get(i).select = false
        list[position].select = true
        mAdapter.updateAll(list)
        // Counted as if the special-order entry led the row: 0 opens the order screen and 1 shows
        // all places. Later entries pass the category slug.
        val index = if (specialOrders) position else position + 1
        // Example: with specialOrders false, tapping position 0 gives index 1 and shows all
        // places. Tapping position 2 gives index 3 and opens list[2].slug. Index 0 occurs only
        // when the special entry leads the row.
        if (index != 0) {
            if (index == 1)
                onOpenPlaceFragment(Constant.GooglePlaces.ALL)
            else
                onOpenPlaceFragment(list[position].slug)
        } else if (index == 0) {
            onStartOrderActivity()
        }

    }

    /**
     * Sets up the ad slider to cycle back and forth every 4 seconds; nothing happens if the layout
     * has no sliderView.
     */
    fun onLoadSlider(urls: List<Ad>) {
        // creating the adapter and looking up the slider view.
        val adapter = ImagesAdapter(context, urls)
        val sliderView = requireView().findViewById<SliderView?>(R.id.sliderView)

        if (sliderView != null) {
            // on below line we are setting adapter to our slider view.
            sliderView.setSliderAdapter(adapter);

            // adding the auto cycle animation type to the slider
            sliderView.setIndicatorAnimation(IndicatorAnimations.WORM);

            // on below line we are setting slider transformation.
            sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);

            // on below line we are setting auto cycle direction.
            sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);

            // on below line we are setting scrolling time
            // in seconds to 4 seconds.
            sliderView.setScrollTimeInSec(4);

            // on below line we are setting start auto cycle.
            sliderView.startAutoCycle();

        }

    }

    /**
     * Passes the type under the MODEL key and replaces whatever child fragment is in
     * home_container, so each selection swaps out the previously shown list.
     */
    fun onOpenPlaceFragment(
        type: String
    ) {
        val placesFragment =
            PlacesFragment()
        val args = Bundle()
        args.putString(Constant.PassingKeys.MODEL, type)
        placesFragment.setArguments(args)
        replaceFragment(
                placesFragment, childFragmentManager.beginTransaction(), R.id.home_container
            )

    }

}
