/*
 * Collects what an order needs for a place passed in through the intent: a delivery address and a
 * delivery time. It shows the store and the delivery point on a map, then sends the order. The
 * delivery address comes either from a dialog of saved addresses or from the location screen's
 * result. Both paths set mDeleverPlace and add a map marker, and each marker is added to the
 * shared bounds builder. The place must be read in onSetUidata before the map callback runs,
 * because onMapReady reads its coordinates. sendOrder checks login, delivery place and time, then
 * sends the order in a coroutine and, on a non-null response, opens the success screen.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Constants.Constant.PassingKeys.MODEL
import com.brareto.sa.Utils.Constants.Constant.RequestCode
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.SockeEmmitModel.OrderSuccsModel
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

import kotlinx.android.synthetic.main.activity_add_order_location.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class AddOrderLocationActivity : ParentActivity(), OnMapReadyCallback {
    var minPrice = 0.0
    var maxPrice = 0.0
    var mPlace: PlaceGoogleModel? = null
    var isPrice = false
    /**
     * Holds the selected spinner position; 0 means no time has been picked, and sendOrder rejects
     * 0 with an error toast.
     */
    var time: Int = 0
    /**
     * Kept as a field and refilled on each send, so repeated taps on send do not pile up image
     * parts.
     */
    var parts:MutableList<MultipartBody.Part> = mutableListOf()
    /**
     * Set either from the saved-address dialog or from the location screen result; sendOrder
     * refuses to send while it is null.
     */
    var mDeleverPlace: AddresseModel? = null
    var mDeleverMarker: Marker? = null


    /**
     * onSetUidata runs first so that mPlace and the bounds builder exist before the map callback
     * and before any delivery marker is added.
     */
    override fun initData() {
        onSetUidata()
        onInialSpinner()
        onSetActionToView(iv_delever, rl_delever)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @OnClick(R.id.btn_send)
    fun sendOrder() {
        if (preferancesHelper.loginStatus) {
           val error = if (mDeleverPlace==null) getString(R.string.error_delever) else {
                if (time==0) getString(R.string.error_time) else {
                    // Attach every image of the place as a multipart part, once per send
                    parts.clear()
                    if (mPlace?.images?.isNotEmpty()!!) {
                        for (i in mPlace?.images?.indices!!)
                            parts.add(onPrepareImagePart("images[]", mPlace?.images!![i]))
                    }
                    // Runs on the main dispatcher so the progress dialog and the navigation touch
                    // views, with the progress dialog shown around the suspending repository call.
                    scope.launch(Dispatchers.Main) {
                        showProgressDialog()
                        // The place id and the time are sent as strings through string
                        // concatenation, so a time at spinner position 3 is sent as "3".
                        val response = ordersRepository.onCreateOrder(
                            "" + mPlace?.id,
                            mPlace?.placeId,
                            mPlace?.placeRef,
                            mPlace?.name,
                            mPlace?.icon,
                            mPlace?.address,
                            mPlace?.lat,
                            mPlace?.lng,
                            mDeleverPlace?.address,
                            mDeleverPlace?.lat,
                            mDeleverPlace?.long,
                            "" + time,
                            this@AddOrderLocationActivity.minPrice,
                            maxPrice,
                            mPlace?.details,
                            mPlace?.paymentType,
                            parts
                            )
                        hideProgressDialog()
                        onPrintLog(response)
                        // A null response skips both the socket notice and the navigation; only
                        // the progress dialog is hidden.
                        response?.apply {
                            // The store is told about the new order over the socket only when the
                            // response carries a positive store id.
                            if (store_id>0) {
                                SocketRepository.onSendOrderSuccsModel(
                                    model = OrderSuccsModel(
                                        store_id = store_id
                                    )
                                )
                            }
                            this@AddOrderLocationActivity.onStartActivity(
                                OrderSuccessfullyRequestedActivity::class.java
                            )
                        }
                    }
                    // Leaves before showErrorToast, so a successful validation shows no toast.
                    return
                }
            }
            showErrorToast(error)
        } else
            onStartActivity(SignInTypsActivity::class.java)
    }


    /**
     * With no cached addresses, the user goes straight to the location screen. Otherwise the
     * saved-address dialog is shown, and its callback either returns a chosen address or asks for
     * a new location.
     */
    fun onDeleverLocation() {
        if (Cash.mAddrssesData==null||Cash.mAddrssesData?.isEmpty() == true) {
            startActivityForResult(
                Intent(this, ActivityLocation::class.java),
                Constant.RequestCode.GETLOCATIONEND
            )
        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    // true means a saved address was picked; false means the user asked to choose
                    // a new point on the map.
                    if (state) {
                        mDeleverPlace = model as AddresseModel
                        tv_delever_name.text = mDeleverPlace?.name
                        loadImageFromDrawable(iv_delever, R.drawable.favoriteactive)
                        // A saved address is already a favourite, so the icon is shown active and
                        // disabled to block saving it again.
                        iv_delever.isEnabled = false
                        onUpdateDeleverLocation(mDeleverPlace?.lat,mDeleverPlace?.long)
                    } else {
                        onStartLocationActiovity(RequestCode.GETLOCATIONEND)
                    }
                }
            })
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.GETLOCATIONEND) {
                // Missing extras fall back to 0.0 for lat and lng and to null for the address and
                // name.
                mDeleverPlace = AddresseModel(
                    data?.getStringExtra("address"),
                    null,
                    data?.getDoubleExtra("lat", 0.0),
                    data?.getDoubleExtra("lng", 0.0),
                    name = data?.getStringExtra(
                        "name"
                    )
                )
                onUpdateDeleverLocation(mDeleverPlace?.lat,mDeleverPlace?.long)
                tv_delever_name.onSetTextMixed(
                    mDeleverPlace?.name,
                    mDeleverPlace?.address
                )
                // A freshly picked location is not saved yet, so the plain favourite icon is shown
                // and enabled, which lets onClick offer to save it.
                loadImageFromDrawable(iv_delever, R.drawable.favorite)
                iv_delever.isEnabled = true
            }
        }
    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_order_location
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return true
    }


    /**
     * Opens the dialog for saving the given address, tagged with PassingKeys.MODEL, and passes the
     * listener through to it.
     */
    fun onAddAdresse(model: AddresseModel?, listner: onGeSelectionListner) {
        AddAddresseDialog(model, listner).show(
            supportFragmentManager,
            PassingKeys.MODEL
        )
    }

    private fun onStartLocationActiovity(requestCode: Int) {
        startActivityForResult(Intent(this, ActivityLocation::class.java), requestCode)
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_delever -> {
                // Does nothing until a delivery place exists. Once the save dialog reports back,
                // the icon switches to active and disabled, whatever state is reported.
                mDeleverPlace?.let {
                    onAddAdresse(it, object : onGeSelectionListner {
                        override fun <T> onGetPosition(
                            model: T,
                            state: Boolean
                        ) {
                            loadImageFromDrawable(iv_delever, R.drawable.favoriteactive)
                            iv_delever.isEnabled = false
                        }
                    })
                }
            }
            // The delivery row opens the address choice flow.
            rl_delever -> onDeleverLocation()
        }
    }

    fun onSetAddresess(listner: onGeSelectionListner) {
        AddresseDialog(listner).show(
            supportFragmentManager,
            PassingKeys.MODEL
        )
    }

    /**
     * Position 0 of arr_times is a hint entry. It is drawn gray in the drop-down, and selecting it
     * does not change time.
     */
    private fun onInialSpinner() {

        val adapter = object : ArrayAdapter<String?>(
            this,
            R.layout.spinner_item,
            resources.getStringArray(R.array.arr_times)
        ) {
            override fun isEnabled(position: Int): Boolean {
                // First item will be use for hint
                return if (position == 0) {
                    true
                } else {
                    true
                }
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view: View = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                if (position == 0) { // Set the hint text color gray
                    tv.setTextColor(Color.GRAY)
                } else {
                    tv.setTextColor(Color.BLACK)
                }
                return view
            }
        }

        adapter.setDropDownViewResource(R.layout.spinner_item)
        sp_time.adapter = adapter
        sp_time.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>, selectedItemView: View,
                position: Int, id: Long
            ) {
                // Choosing the hint keeps the earlier time, so a time picked once stays set.
                if (position !=0)
                time = position
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }
    }

    var googleMap: GoogleMap? = null
    /**
     * Places the store marker at mPlace's coordinates, zooms to level 12 on it and adds it to the
     * bounds builder. This way later delivery updates frame both points.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        mPlaceMarker = googleMap?.addMarker(
            MarkerOptions().position(
                LatLng(mPlace?.lat!!, mPlace?.lng!!)
            )
        )
        googleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    mPlaceMarker?.position?.latitude!!,
                    mPlaceMarker?.position?.longitude!!
                ), 12f
            )
        )
        mPlaceMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorstore))
        builder?.include(mPlaceMarker?.position)
    }


    /**
     * Adds a person marker at the given coordinates and includes it in the shared builder. It then
     * animates the camera to the built bounds with 170 pixels of padding, so the store and
     * delivery points are both visible.
     */
    fun onUpdateDeleverLocation(lat:Double?,lang:Double?){
        mDeleverMarker =googleMap?.addMarker(
            MarkerOptions().position(
                LatLng(lat!!,lang!!)
            )
        )
        mDeleverMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorperson))
        builder?.include(mDeleverMarker?.position)
        val bounds: LatLngBounds? = builder?.build()
        val padding = 170 // offset from edges of the map in pixels
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        googleMap?.animateCamera(cu)
    }

    var mPlaceMarker:Marker?=null
    var builder: LatLngBounds.Builder?=null
    /**
     * Reads the place from the intent, fills the header views, creates the bounds builder and
     * requests the map asynchronously; onMapReady is called later with this activity as the
     * callback.
     */
    private fun onSetUidata() {
        mPlace= intent.getSerializableExtra(MODEL) as PlaceGoogleModel?
        title_text?.text = mPlace?.name
        iv_place_image.loadImageFromUrl(mPlace?.icon)
        tv_receive_name.text = mPlace?.address
        // Created before the map is requested, so both onMapReady and onUpdateDeleverLocation have
        // a builder to add to.
        builder =  LatLngBounds.Builder()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.shop_info_map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }
}
