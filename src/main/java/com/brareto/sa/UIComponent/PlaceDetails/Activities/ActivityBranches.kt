/*
 * Lets the user pick one branch of a place, either from markers on a Google map or from a list;
 * the two buttons switch which of the two views is shown. The PlaceSpecialModel comes from the
 * intent extra. Once the map is ready, onMapReady builds both the markers and the list adapter
 * from its branches, and mMarkerBranches maps each marker back to its branch. Picking a branch
 * either way goes through onResultback. It copies that branch's address, coordinates and id into
 * the model's store, keeps the model in the companion field, and returns it with RESULT_OK before
 * finishing.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.BranchesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.Branche
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_branches.*

class ActivityBranches : ParentActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        OnItemClickListener {

    var adapters: BranchesAdapter? = null
    var mPlaceModel: PlaceSpecialModel? = null
    var googleMap: GoogleMap? = null
    // Each marker added by AddMarckers maps to its branch here; onMarkerClick reads it to find the
    // chosen branch.
    var mMarkerBranches: HashMap<Marker, Branche>? = null
    // Collects every marker position so the camera can be fitted around all branches.
    var builder: LatLngBounds.Builder? = null

    companion object {
        /**
         * Holds the model last returned by onResultback; it is shared by every instance and
         * outlives the activity.
         */
        var mPlaceBranches: PlaceSpecialModel? = null
    }

    override fun shouldHideInput(): Boolean {
        return false;
    }

    override fun initData() {
        title_text.text = getString(R.string.branches)

        // The cast accepts null, but onMapReady later dereferences mPlaceModel with !!, so a
        // missing extra fails there.
        mPlaceModel = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel?

        onSetActionToView(btn_map, btn_list)
        (supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment?)?.getMapAsync(this)

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_branches
    }

    override fun onClick(v: View?) {

        // Views are matched by identity. Each button hides itself and shows the other, so only one
        // toggle and one view are visible at a time.
        when (v) {
            btn_map -> {
                btn_list.setVisibility(true)
                btn_map.setVisibility(false)
                l_map.setVisibility(true)
                recycler.setVisibility(false)

            }
            btn_list -> {
                btn_list.setVisibility(false)
                btn_map.setVisibility(true)
                l_map.setVisibility(false)
                recycler.setVisibility(true)
            }


        }

    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes the same branches list that onMapReady handed to the adapter.
        val model = mPlaceModel?.branches?.get(position)
        onResultback(model!!)
    }

    override fun onMapReady(googlee: GoogleMap?) {
        googleMap = googlee
        mMarkerBranches = HashMap()
        mMarkerBranches = AddMarckers(mPlaceModel!!.branches!!, mMarkerBranches!!, googleMap!!)
        // The adapter is created only here, so the list stays empty until the map has loaded.
        adapters = BranchesAdapter(this, mPlaceModel!!.branches as MutableList<Branche>)
        adapters?.setNameAndIcon(mPlaceModel?.store?.name, mPlaceModel?.store?.icon)
        adapters?.setOnItemClickListener(this)
        recycler.adapter = adapters
        googleMap?.setOnMarkerClickListener(this)
    }

    override fun onMarkerClick(marker: Marker?): Boolean {

        val model = mMarkerBranches?.get(marker)
        onResultback(model!!)

        // Returning false keeps the map's default marker handling, although onResultback has
        // already finished the activity.
        return false
    }

    fun AddMarckers(models: List<Branche>, map: HashMap<Marker, Branche>, googleMap: GoogleMap): HashMap<Marker, Branche> {

        // A new builder is created on each call, so the bounds cover only this set of markers.
        builder = LatLngBounds.Builder()
        for (model in models) {
            if (model == null)
                continue
            val marker = googleMap.addMarker(MarkerOptions().position(LatLng(model.lat, model.lng)))
            // The store icon loads asynchronously for each marker. The marker shows the default
            // pin until the bitmap arrives, and the bitmap is then scaled to 50 by 50 pixels.
            Glide.with(this).asBitmap().load(mPlaceModel?.store?.icon).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    marker?.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(resource, 50, 50, false)))
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
            map[marker] = model

            builder?.include(marker!!.position)


        }

        val bounds = builder?.build()

        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // For example, a 1080-pixel-wide screen gives 1080 × 0.12 = 129.6, truncated to 129 pixels
        // of padding.
        val padding = (width * 0.12).toInt() // offset from edges of the map, 12% of screen width

        // The full screen size is passed as the map size for fitting the bounds.
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)

        googleMap.animateCamera(cu)

        return map

    }

    fun onResultback(model: Branche) {
        // The branch must have a non-null address, or this line throws before any store fields
        // change.
        mPlaceModel?.store?.address = model.address!!
        mPlaceModel?.store?.lat = model.lat
        mPlaceModel?.store?.lng = model.lng
        mPlaceModel?.store?.id = model.id

        mPlaceBranches = mPlaceModel

        // Inside apply, the intent is this, while setResult and finish resolve to the activity.
        Intent().apply {
            putExtra(Constant.PassingKeys.MODEL, mPlaceModel)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

}
