/*
 * Shows a delivery on a map for the ConversationModel passed in the launching intent. initData
 * reads the model and then asks the map fragment for its GoogleMap asynchronously. When the map is
 * ready, onMapReady places three markers for the second user, the order's receive point and the
 * order's deliver point. It then fits the camera to them, draws two route legs through MapUtil and
 * passes the map and delivery marker to SocketRepository.onTracker. The lateinit fields are
 * assigned only in onMapReady, so reading them earlier throws.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.SocketManager
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Utilities.MapUtil
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class TrackOrderActivity : ParentActivity(), OnMapReadyCallback {
    internal lateinit var mMap: GoogleMap

    override fun shouldHideInput(): Boolean {
        return false
    }
    internal lateinit var marker: Marker
    internal lateinit var mPlaceMarker: Marker
    internal lateinit var mClientMarker: Marker
    internal lateinit var socketManager: SocketManager

    override fun initData() {
        val screenName = getString(R.string.track_order)
        setToolbarTitle(screenName)

        // The non-null cast throws if the extra is missing or of another type. The model must be
        // set here, before getMapAsync, because onMapReady reads it.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        // The lookup is nullable, so if the layout has no map fragment, getMapAsync is skipped and
        // no markers are drawn.
        val mapFragment = this.supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    override fun hasToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_track_order

    override fun onClick(v: View?) {
    }
     internal lateinit var builder: LatLngBounds.Builder
    internal lateinit var model: ConversationModel
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The !! on seconduser and order throws NullPointerException if either is absent.
        marker = googleMap.addMarker(MarkerOptions().position((LatLng(model.seconduser!!.lat, model.seconduser!!.lng))))
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.deliveryman))
        mPlaceMarker = googleMap.addMarker(MarkerOptions().position((LatLng(model.order!!.receive_lat, model.order!!.receive_long))))
        mPlaceMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorstore))
        mClientMarker = googleMap.addMarker(MarkerOptions().position((LatLng(model.order!!.deliver_lat, model.order!!.deliver_long))))
        mClientMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.house))
        // The bounds cover all three marker positions, and the camera keeps 170 pixels of padding
        // around them.
        builder = LatLngBounds.Builder()
        builder.include(mPlaceMarker.position)
        builder.include(marker.position)
        builder.include(mClientMarker.position)
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(builder.build(), 170)
        )
        // Route from the delivery man to the pickup place, then from the pickup place to the client
        MapUtil.onDrawDirection(this,googleMap,marker.position.latitude,marker.position.longitude,model.order!!.receive_lat,model.order!!.receive_long)
        MapUtil.onDrawDirection(this,googleMap, model.order!!.receive_lat,model.order!!.receive_long,model.order!!.deliver_lat,model.order!!.deliver_long)
        // This runs last, so the map and delivery marker already exist when the tracker receives
        // them.
        SocketRepository.onTracker(model,Constant.EmitKeyWord.ADDTRACKER,googleMap , marker)
}
}
