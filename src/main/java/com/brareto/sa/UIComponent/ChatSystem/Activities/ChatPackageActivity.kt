/*
 * Lets the user choose a receive place and a delivery place on a map and hands both back to the
 * calling screen as an activity result. Tapping either row opens a saved-address dialog, or starts
 * a location-picking screen when no addresses are cached; each path stores an AddresseModel and
 * calls the matching update method. The update method places or moves that place's marker,
 * rebuilds the camera bounds from both markers and enables the done button once both places are
 * set. Markers can only be added after onMapReady has stored the map, since addMarker is called
 * through the nullable googleMap.
 */
package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_chat_add_package.*

class ChatPackageActivity :ParentActivity(),OnMapReadyCallback {
    // Delivery place; stays null until picked, and the done button stays disabled while it or
    // mReceivePlace is null.
    var mDeleverPlace :AddresseModel? =null
    var googleMap: GoogleMap?=null
    // Marker for the receive place; created on the first pick and moved on later picks.
    var mPlaceMarker:Marker?=null
    var mDeleverMarker:Marker?=null
    var mReceivePlace:AddresseModel? =null
    override fun hasToolbar(): Boolean =true
    override fun shouldHideInput(): Boolean =false

    // Handles the three views registered in initData: the two place rows and the done button.
    override fun onClick(v: View?) {
        if (v==rl_recive){
            onGetReceive()
        }else if (v==rl_delever){
            onDeleverLocation()
        }else if (v==btn_done){
            // The delivery place goes under the plain keys and the receive place under the
            // r-prefixed keys, so the caller must read them by these names.
            var intent =Intent()
            intent.putExtra("lat",mDeleverPlace?.lat)
            intent.putExtra("lng",mDeleverPlace?.long)
            intent.putExtra("location",mDeleverPlace?.address)
            intent.putExtra("rlat",mReceivePlace?.lat)
            intent.putExtra("rlng",mReceivePlace?.long)
            intent.putExtra("rlocation",mReceivePlace?.address)
            setResult(Activity.RESULT_OK,intent)
            finish()

        }
    }
    override fun initData() {
        onSetActionToView(rl_recive,rl_delever,btn_done)
        setToolbarTitle(getString(R.string.location_share))
        // The builder must exist before any location result arrives; both update methods build it
        // anew from the markers.
        builder = LatLngBounds.Builder()
        var mapFragment =supportFragmentManager.findFragmentById(R.id.shop_info_map) as SupportMapFragment
        mapFragment.getMapAsync(this@ChatPackageActivity)

    }
    // Called at the end of both update methods, so the button follows whatever the latest pick
    // left set.
    fun onCheakStatus(){
            btn_done.isEnabled =mReceivePlace!=null&& mDeleverPlace!=null
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap =googleMap
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(preferancesHelper?.lat!!.toDouble(), preferancesHelper?.lang!!.toDouble()), 12.0f))
    }
    var builder: LatLngBounds.Builder? = null
    fun onUpdateDeleverLocation(lat: Double? , lang: Double?){
        // A repeated pick moves the marker already on the map rather than adding another one.
        mDeleverMarker = mDeleverMarker?.apply { position = LatLng(lat!!, lang!!) } ?: googleMap?.addMarker(MarkerOptions().position(LatLng(lat!!, lang!!)))
        mDeleverMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        // The bounds are built anew from the two markers, so a place picked again drops its old
        // point.
        builder = LatLngBounds.Builder()
        mPlaceMarker?.let { builder?.include(it.position) }
        builder?.include(mDeleverMarker?.position)
        // The 170 is pixel padding around the bounds; with only one marker set, the bounds hold a
        // single point and the camera centres on it.
        var cu = CameraUpdateFactory.newLatLngBounds(
          builder?. build(), 170)
        googleMap?.animateCamera(cu)
        onCheakStatus()
    }

    // Same steps as the delivery update, applied to the receive marker; both markers use the same
    // icon.
    fun onUpdateReceiveLocation(lat: Double? , lang: Double?){
        mPlaceMarker = mPlaceMarker?.apply { position = LatLng(lat!!, lang!!) } ?: googleMap?.addMarker(MarkerOptions().position(LatLng(lat!!, lang!!)))
        mPlaceMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        builder = LatLngBounds.Builder()
        mDeleverMarker?.let { builder?.include(it.position) }
        builder?.include(mPlaceMarker?.position)
        var cu = CameraUpdateFactory.newLatLngBounds(
            builder?. build(), 170)
        googleMap?.animateCamera(cu)
        onCheakStatus()
    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result from the picker started with GETLOCATION fills the receive place. Missing lat
        // or lng extras fall back to 0.0, and the second AddresseModel field is passed as null.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATION) {
            mReceivePlace =
                AddresseModel(
                    data?.getStringExtra("address"),
                   null,
                    data?.getDoubleExtra("lat",0.0) ,
                    data?.getDoubleExtra("lng",0.0),
                    data?.getStringExtra("name")
                )
            onUpdateReceiveLocation(mReceivePlace?.lat, mReceivePlace?.long)
            // Shows name and address together, whereas the dialog path sets only the name.
            tv_receive_name.onSetTextMixed(mReceivePlace?.name,mReceivePlace?.address)

        }
        // The GETLOCATIONEND request code routes the same extras to the delivery place instead.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATIONEND) {
            mDeleverPlace =
                AddresseModel(
                    data?.getStringExtra("address"),
                    null,
                    data?.getDoubleExtra("lat",0.0) ,
                    data?.getDoubleExtra("lng",0.0),
                    data?.getStringExtra("name")
                )
            onUpdateDeleverLocation(mDeleverPlace?.lat, mDeleverPlace?.long)
            tv_delever_name.onSetTextMixed(mDeleverPlace?.name,mDeleverPlace?.address)

        }

    }

    override fun getLayoutId(): Int =R.layout.activity_chat_add_package

    override fun isFullScreen(): Boolean =false

    /** location handling **/
    fun onGetReceive(){
        // With no cached addresses the picker opens at once. Otherwise the dialog's state flag
        // decides: true delivers a chosen saved address, false starts the picker with the same
        // request code.
        if (Cash.mAddrssesData.isNullOrEmpty()){
            onStartLocationActiovity(Constant.RequestCode.GETLOCATION)

        }else{
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state){
                        // Assumes the dialog passes an AddresseModel as the model.
                        mReceivePlace =model as AddresseModel
                        onUpdateReceiveLocation(mReceivePlace?.lat, mReceivePlace?.long)
                        tv_receive_name.text =mReceivePlace?.name


                    }else{
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATION)

                    }
                }

            })
        }

    }

    // Same flow as onGetReceive, but with GETLOCATIONEND so the result lands in the delivery
    // branch of onActivityResult.
    fun onDeleverLocation(){
        if (Cash.mAddrssesData.isNullOrEmpty()){
            onStartLocationActiovity(Constant.RequestCode.GETLOCATIONEND)

        }else{
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state){
                        mDeleverPlace =model as AddresseModel
                        onUpdateDeleverLocation(mDeleverPlace?.lat, mDeleverPlace?.long)
                        tv_delever_name.text =mDeleverPlace?.name


                    }else{
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATIONEND)

                    }
                }

            })
        }

    }

    // The request code is the only thing telling onActivityResult which place the picked location
    // belongs to.
    private fun onStartLocationActiovity(requestCode: Int){
        var intent = Intent(this@ChatPackageActivity, ActivityLocation::class.java)
        startActivityForResult(intent, requestCode)

    }

    fun onSetAddresess(listner: onGeSelectionListner){
        var selectionAddresseDialog  =AddresseDialog(listner)
        // Shown with Constant.PassingKeys.MODEL as its fragment tag; the listener gets the user's
        // choice.
        selectionAddresseDialog.show(supportFragmentManager,Constant.PassingKeys.MODEL)
    }

}
