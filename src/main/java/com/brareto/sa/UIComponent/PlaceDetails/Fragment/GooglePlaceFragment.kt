/*
 * Shows one place on a map next to the user's position, with its name, address and a collapsible
 * list of opening hours, and lets the user start an order for it. initViews wires the toggle and
 * order buttons and asks the map fragment for its map. onMapReady then adds the user's marker and,
 * when a place is held, calls onSetUiData, which fills the text, builds the hours list and adds
 * the place marker. Both markers feed one shared bounds builder, so the camera frames them
 * together. mPlace is set only through the second constructor.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.TimeDayAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton

class GooglePlaceFragment : BaseFragment, OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener {

    internal lateinit var sheetBehavior: BottomSheetBehavior<*>

    lateinit var mAdapter: TimeDayAdapter

    internal lateinit var mPlaceMarker: Marker

    internal lateinit var marker: Marker

    /**
     * Created fresh in initViews, so each new view starts from empty bounds before the two marker
     * positions are added.
     */
    internal lateinit var builder: LatLngBounds.Builder

    var googleMap: GoogleMap? = null

    var mPlace: PlaceGoogleModel? = null


    constructor()

    constructor(mPlace: PlaceGoogleModel) :this(){
        this.mPlace = mPlace
    }

    override fun initViews(view: View) {
        onSetActionToView(
            this.view!!.findViewById<ImageView>(R.id.img_show_hide_sheet),
            this.view!!.findViewById<MaterialButton>(R.id.add_order)
        )

        builder = LatLngBounds.Builder()
        val mapFragment = childFragmentManager.findFragmentById(R.id.shop_info_map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_specific_order_shop_info
    }

    private fun onSetUiData(mPlace: PlaceGoogleModel?) {
        view!!.findViewById<TextView>(R.id.name).text = mPlace?.name
        // A null openingHours stays null through the nullable cast, so onInitialDayes does nothing
        // and the hours list stays empty.
        onInitialDayes(mPlace?.openingHours as MutableList<String>?)
        view!!.findViewById<TextView>(R.id.addresse).text = mPlace?.address
        // Throws if its lng is null or the map is not ready, because the result is forced
        // non-null; onMapReady calls this only with a place.
        mPlaceMarker = googleMap?.addMarker(mPlace?.let { LatLng(it.lat, mPlace?.lng!!) }?.let {
            MarkerOptions().position(
                it
            )
        })!!
        mPlaceMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorstore))
        builder.include(mPlaceMarker.getPosition())
        // marker is the user's marker, which onMapReady assigns before it calls this method. The
        // bounds are therefore the smallest box holding both positions.
        builder.include(marker.getPosition())
        val bounds = builder.build()
        // 170 is the padding in pixels kept between that box and the map's edges.
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, 170)
        googleMap?.animateCamera(cu)

    }

    fun addSpecificOrder() {
        // Without a place nothing happens. Otherwise the place is passed to the order screen as a
        // Serializable under the shared model key.
        if (mPlace != null) {
            val bundle = Bundle()
            bundle.putSerializable(Constant.PassingKeys.MODEL, mPlace)
            onStartActivity(context, AddOrderDetailsActivity(), bundle)
        }
    }


    /**
     * Each view is looked up again and compared with the clicked one, and any other view is
     * ignored.
     */
    override fun onClick(v: View) {
        if (v == view!!.findViewById<ImageView>(R.id.img_show_hide_sheet))
            openBottomSheet()
        else if (v == view!!.findViewById<MaterialButton>(R.id.add_order))
            addSpecificOrder()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The user's marker is added before onSetUiData runs, because that method reads this
        // marker's position for the camera bounds.
        marker =
            googleMap.addMarker(MarkerOptions().position(LatLng(preferancesHelper.lat.toDouble(), preferancesHelper.lang.toDouble())))
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson))

        googleMap.setOnInfoWindowClickListener(this)
        // Place data is bound only once the map is ready, because the place marker and the camera
        // bounds need googleMap. A fragment the system recreated has no place; its screen loads the
        // place again and shows it in a new fragment.
        if (mPlace != null) onSetUiData(mPlace)
    }

    /**
     * The current state is read from the list's own visibility, so no field tracks it. A visible
     * list is hidden and gets the down arrow, and a hidden one is shown with the up arrow.
     */
    fun openBottomSheet() {

        if (view!!.findViewById<RecyclerView>(R.id.rv_shop_schedule).visibility == View.VISIBLE) {
            view!!.findViewById<RecyclerView>(R.id.rv_shop_schedule).setVisibility(false)
            view!!.findViewById<ImageView>(R.id.img_show_hide_sheet).setImageResource(R.mipmap.downn_arrow)
        } else {
            view!!.findViewById<ImageView>(R.id.img_show_hide_sheet).setImageResource(R.mipmap.up_arrow)
            view!!.findViewById<RecyclerView>(R.id.rv_shop_schedule).setVisibility(true)
        }


    }


    override fun onInfoWindowClick(marker: Marker) {
    }

    /**
     * Returning false leaves the map's default marker-click behaviour in place.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    /**
     * Each call builds a new adapter over the given strings, then attaches a linear layout
     * manager, the default item animator and the adapter, and plays the layout animation. Nothing
     * happens when days is null or the fragment has no activity.
     */
    fun onInitialDayes(days: MutableList<String>?) {
        if (days != null) {
            activity?.let {
                mAdapter =
                    TimeDayAdapter(it, days)
                val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
                view!!.findViewById<RecyclerView>(R.id.rv_shop_schedule).setLayoutManager(mLayoutManager)
                view!!.findViewById<RecyclerView>(R.id.rv_shop_schedule).itemAnimator = DefaultItemAnimator()
                view!!.findViewById<RecyclerView>(R.id.rv_shop_schedule).adapter = mAdapter
                view!!.findViewById<RecyclerView>(R.id.rv_shop_schedule).runLayoutAnimation()
            }

        }
    }

}
