/*
 * Shows the details of an order to a delegate, lets them type a delivery price and sends that
 * price as an offer. initData reads the OrderDetailsModel from the intent, fills the text views,
 * asks for the map asynchronously and wires the send button. The map fragment later calls
 * onMapReady, which places three markers and draws two routes. While the price field changes,
 * onOfferPriceChanged recomputes the total with the order's discount and shows it.
 * sendDeliveryOffer sends the typed text, not that computed total.
 */
package com.brareto.sa.UIComponent.Delegate.Activites

import android.view.View
import butterknife.OnTextChanged
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Extentions.onStartSaccesDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Utilities.MapUtil
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.android.synthetic.main.activity_delivering_order_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeliveringOrderInfoActivity :ParentActivity(), OnMapReadyCallback {
    /**
     * Total from the last numeric price typed, rounded to two decimals; it stays 0.0 until the
     * field first holds a number.
     */
    var mPrice = 0.0
    lateinit var model: OrderDetailsModel
    lateinit var marker: Marker
    lateinit var mPlaceMarker:Marker
    lateinit var mClientMarker:Marker
    internal  lateinit var builder: LatLngBounds.Builder
    override fun getLayoutId(): Int = R.layout.activity_delivering_order_info

    override fun initData() {
        setToolbarTitle(getString(R.string.send_offer))
        // Every later method reads model, so it must be set here first; the cast throws if the
        // extra is missing or has another type.
        model =
            intent.getSerializableExtra(Constant.PassingKeys.MODEL) as OrderDetailsModel
        // If the fragment is not found, the safe call skips getMapAsync and onMapReady never runs,
        // so no markers or routes appear.
        val mapFrag =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFrag?.getMapAsync(this)
        onSetData()
        onSetActionToView(btn_send_delivery_offer)
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_send_delivery_offer ->sendDeliveryOffer()
        }
    }

    fun sendDeliveryOffer() {
        // Only an exactly empty field is refused; any other text goes to the request as typed.
        if (ed_offer_price.text.toString()==""){
           ed_offer_price.setError(getString(R.string.add_price_first))
            showErrorToast(getString(R.string.add_price_first))
        }else {
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // Sends the order id as a string, the raw price text and the order's receive
                // coordinates.
                val res = delegateRepositry.onCreateOffer(
                    "${model.id}",
                    ed_offer_price.text.toString(),
                    model.receive_lat,
                    model.receive_long
                )
                hideProgressDialog()
                // A null result is treated as failure and nothing more is shown here; any other
                // result opens the success dialog.
                when (res) {
                    null -> {
                    }
                    else -> {
                        onStartSaccesDialog(this@DeliveringOrderInfoActivity)
                    }
                }
            }
        }
    }

    private fun  onSetData() {
        // The store label is replaced only when a name is present; otherwise the layout's own text
        // stays.
        if (!model.storeName.isNullOrEmpty())
            place_name.setText(model.storeName)
        delever_message.setText(model.expectedPriceMsg)
        place_addresse.setText(model.receiveAddress)
        delever_addrese.setText(model.deliverAddress)
        // Each distance is shown as the number, a tab and the unit string, e.g. distanceToStore
        // 3.5 becomes "3.5", a tab, then the km text.
        distance_matgr.setText(StringBuilder("${model.distanceToStore}").append("\t")
            .append(getString(R.string.km)).toString())
        distance_client.setText(StringBuilder("${model.distanceToClient}").append("\t")
            .append(getString(R.string.km)).toString())
        delever_time.setText(StringBuilder("${model.deliverTime}").append("\t")
            .append(getString(R.string.one_hour)).toString())
    }

    override fun isFullScreen(): Boolean = false
    override fun hasToolbar(): Boolean = true
    override fun shouldHideInput(): Boolean = false

    @OnTextChanged(R.id.ed_offer_price)
    fun onOfferPriceChanged(offer: CharSequence) {
        // Text that is not yet a number, such as a lone "." or "-", leaves the total as it is.
        if (offer.toString().toDoubleOrNull() != null){
            // offer plus its discount share, rounded to two decimals
            val price = model.discount.toDouble() * offer.toString().toDouble() + offer.toString().toDouble()
            // Example: discount 0.1 and offer 50 give 0.1 × 50 + 50 = 55.0. Rounding half-even to
            // two places removes any floating-point tail from the product.
            mPrice = BigDecimal(price).setScale(2, RoundingMode.HALF_EVEN).toDouble()
            tv_message_mony.text = StringBuilder("").append(mPrice).append("\t")
                .append(getString(R.string.sar)).toString()

        }
    }
    override fun onMapReady(googleMap: GoogleMap) {
        // A new builder on each map callback keeps bounds from an earlier map out of the camera
        // fit.
        builder = LatLngBounds.Builder()
        // The delegate's marker uses the location saved in preferences, not a live fix.
        marker = googleMap.addMarker(
            MarkerOptions().
            position(LatLng(preferancesHelper.lat.toDouble() , preferancesHelper.lang.toDouble() ))
        )
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.deliveryman))
        mPlaceMarker = googleMap.addMarker(
            MarkerOptions().
            position(LatLng(model.receive_lat.toDouble() , model.receive_long.toDouble() ))
        )
        mPlaceMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vector))
        mClientMarker = googleMap.addMarker(
            MarkerOptions().
            position(LatLng(model.deliver_lat.toDouble() , model.deliver_long.toDouble() ))
        )
        mClientMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        // All three positions go into the bounds, so the camera fits the delegate, pickup and
        // delivery points with 170 px padding.
        builder!!.include(mPlaceMarker!!.getPosition())
        builder!!.include(marker!!.getPosition())
        builder!!.include(mClientMarker!!.getPosition())
        val bounds = builder!!.build()
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 170))
        // Two routes are drawn: the first from the delegate to the pickup point, the second from
        // the pickup point to the delivery point.
        MapUtil.onDrawDirection(this, googleMap,
            preferancesHelper.lat.toDouble(), preferancesHelper.lang.toDouble(),
            model.receive_lat.toDouble(), model.receive_long.toDouble()
        )
        MapUtil.onDrawDirection(this, googleMap,
            model.receive_lat.toDouble(), model.receive_long.toDouble(),
            model.deliver_lat.toDouble(), model.deliver_long.toDouble()
        )

    }
}
