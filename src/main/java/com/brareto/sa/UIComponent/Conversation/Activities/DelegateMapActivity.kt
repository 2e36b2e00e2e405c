/*
 * Shows a map for tracking an order carried in a ConversationModel passed as a serializable extra.
 * initData reads the model and requests the map asynchronously, and onMapReady places the markers
 * and fills the address labels, so model must be set before that callback. Three markers are
 * added: the delegate's position, the order's receive point and its deliver point, each with its
 * own icon. Two buttons hand the receive or deliver coordinates to an external map through
 * Util.openMap.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class DelegateMapActivity : ParentActivity(), OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val delegatLatLng: LatLng
        // The delegate is whichever side is the provider: yourinfo's coordinates are used when its
        // is_provider is set, otherwise those of seconduser, and the camera then centers on that
        // point at zoom 18.
        if (model.yourinfo!!.is_provider  )
        {
            marker = googleMap.addMarker(MarkerOptions().position(LatLng(model.yourinfo!!.lat , model.yourinfo!!.lng)))
            delegatLatLng = LatLng(model.yourinfo!!.lat , model.yourinfo!!.lng)
        }
        else
        {
            marker = googleMap.addMarker(MarkerOptions().position(LatLng(model.seconduser!!.lat , model.seconduser!!.lng)))
            delegatLatLng = LatLng(model.seconduser!!.lat , model.seconduser!!.lng)

        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(delegatLatLng, 18f))
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.capa))

        mPlaceMarker = googleMap.addMarker(MarkerOptions().position(LatLng(model.order!!.receive_lat, model.order!!.receive_long)))
        mPlaceMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.house))

        mClientMarker = googleMap.addMarker(MarkerOptions().position(LatLng(model.order!!.deliver_lat ,model.order!!.deliver_long)))
        mClientMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.vector))
        findViewById<TextView>(R.id.store_value).text = model.order!!.receiveAddress
        findViewById<TextView>(R.id.home_value).text = model.order!!.deliverAddress
    }

    /**
     * The map and the three markers are assigned only in onMapReady, so reading them before the
     * map is ready throws UninitializedPropertyAccessException.
     */
    internal lateinit var mMap: GoogleMap
    internal lateinit var mClientMarker: Marker
    internal lateinit var mPlaceMarker: Marker
    internal lateinit var model: ConversationModel
    internal lateinit var marker: Marker
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.track_order))
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        Util.onPrintLog(model)

        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        onSetActionToView(findViewById<LinearLayout>(R.id.open_home_map),
                findViewById<LinearLayout>(R.id.open_store_map))
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delegate_map
    }

    /**
     * A click is matched by comparing the view with the two buttons registered in initData; any
     * other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.open_store_map))
            onOpenStore()
        else if (v == findViewById<LinearLayout>(R.id.open_home_map))
            onOpenHome()
    }

    /**
     * Home uses the order's deliver point and store uses its receive point, matching the markers
     * placed in onMapReady.
     */
    fun onOpenHome() {
        Util.openMap(this, model.order!!.deliver_lat, model.order!!.deliver_long)
    }

    fun onOpenStore() {
        Util.openMap(this, model.order!!.receive_lat, model.order!!.receive_long)
    }
}
