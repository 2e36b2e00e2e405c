/*
 * Lets the user pick a place on a Google map and returns it to the caller as an activity result.
 * initData requests the map asynchronously and sets up a Places autocomplete box limited to an
 * area around the user's saved coordinates. When the map is ready, onMapReady centres the camera,
 * tries to jump to the device's last known location and registers the camera listener. Every
 * camera move records the new centre in newLat/newLng and starts a background geocoder thread,
 * whose GeocoderHandler writes the address back on the main thread. The approve button packs
 * newLat, newLng, address and the typed name into the result intent and finishes, and detect
 * repeats the permission-checked location lookup.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.userSettting
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import java.io.IOException
import java.util.Locale
import kotlinx.android.synthetic.main.activity_order_location.*

class ActivitySaveLocation : ParentActivity(), OnMapReadyCallback, GoogleMap.OnCameraChangeListener, View.OnClickListener {
    // initializing
    // FusedLocationProviderClient - Main class for receiving location updates.

    private var mFusedLocationClient: FusedLocationProviderClient? = null


    // Set only in onMapReady, and every later use dereferences it with !!, so place selection and
    // location callbacks rely on the map having become ready first.
    private var mMap: GoogleMap? = null

    // initializing lat, lng and address
    internal var lat: Double = 0.0
    // Together with lat above, holds the device's last known fix from getCurrentLocation;
    // onMapReady treats lat == 0.0 as not yet known.
    internal var lng: Double = 0.0
    // Camera centre after the last move, filled by onCameraChange; these, not lat/lng, are what
    // approveLocation returns.
    internal var newLat: Double = 0.0
    internal var newLng: Double = 0.0
    // Latest string delivered by GeocoderHandler; null until a lookup succeeds, and set back to
    // null by a failed one.
    internal var address: String? = null

    override fun shouldHideInput(): Boolean {
        return false
    }

    // Adds the permission to the list only when it is missing, then returns whether the system
    // would show a rationale; a granted permission returns true and is not added. A false return
    // therefore means a missing permission with no rationale pending, which is what
    // getLocaionWithPermission counts before it requests.
    @TargetApi(23)
    private fun addPermission(permissionsList: MutableList<String>, permission: String): Boolean {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission)
            // Check for Rationale Option
            return shouldShowRequestPermissionRationale(permission)
        }
        return true
    }

    // True from API 23 (one above LOLLIPOP_MR1), where location permissions are granted at runtime
    // rather than at install.
    private fun hasRuntimePermissions(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
    }

    private fun setAutoComplete() {
        // Initialize the SDK
        if (!Places.isInitialized())
            // Places is initialised once per process; the stored key is used unless it is null or
            // blank, in which case the literal in the code is passed.
            Places.initialize(
                applicationContext,
                if (userSettting.googleKey.isNullOrBlank())"YOUR_GOOGLE_API_KEY"
                else userSettting.googleKey
            )


        val autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.place_autocomplete_fragment) as AutocompleteSupportFragment?


        autocompleteFragment?.setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG))
        // Limits suggestions to a box of 8 degrees each way around the saved coordinates, e.g. a
        // centre of (24.0, 46.0) gives south-west (16.0, 38.0) and north-east (32.0, 54.0).
        val center = LatLng(userSettting.lat.toDouble(), userSettting.lang.toDouble())
        val northSide = LatLng(center.latitude + 8, center.longitude + 8)
        val southSide = LatLng(center.latitude - 8, center.longitude - 8)
        autocompleteFragment!!.setLocationRestriction(RectangularBounds.newInstance(southSide, northSide))
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            // Only moves the camera, at zoom 16; the camera change that follows is what updates
            // newLat/newLng and the address, so selecting a place does not set them directly.
            override fun onPlaceSelected(place: Place) {
                // Get info about the selected place.
                this@ActivitySaveLocation.mMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        place.latLng,
                        16f
                    )
                );

            }


            // Errors are only logged; the map and the current selection stay as they were.
            override fun onError(status: Status) {
                // Handle the error.
                Log.e("places", "An error occurred: $status")
            }
        })

    }


    // Returns the camera centre rather than the detected device location, so whatever point the
    // user panned to is what the caller receives.
    internal fun approveLocation() {
            Log.e("result", "$newLat , $newLng")
            val intent = Intent()

            intent.putExtra("lat", newLat)
            intent.putExtra("lng", newLng)
            intent.putExtra("address", address)
            // A place name is required: with an empty field no result is set and the screen stays
            // open.
            if (ed_place_name.getTextValue().isNotEmpty()) {
                intent.putExtra("name", ed_place_name.getTextValue())
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else ed_place_name.error = ""

        }

    // Map loading starts first but completes later in onMapReady; the autocomplete setup and click
    // listeners run at once and do not wait for it.
    override fun initData() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        setAutoComplete()
        btn_approve_location.setOnClickListener(this)
        btn_detect.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)

    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_location
    }


    // Locale used by the geocoder
    internal var locale = Locale(userSettting.language)



    //Handler to handle the address when retrieved
    inner class GeocoderHandler : Handler() {

        // Runs on the looper of the thread that created the handler, which is the main thread for
        // both callers, so updating tv_address here is allowed. A what of 1 carries the address in
        // the bundle; any other value clears both address and the label.
        override fun handleMessage(message: Message) {
            val locationAddress: String?
            when (message.what) {
                1 -> {
                    val bundle = message.data
                    locationAddress = bundle.getString("address")
                }
                else -> locationAddress = null
            }
            address = locationAddress
           tv_address.text= locationAddress

        }
    }

    fun getAddressFromLocation(
        latitude: Double, longitude: Double,
        context: Context, handler: Handler
    ) {
        // Geocoder.getFromLocation blocks on I/O, so each lookup runs on its own new thread and
        // reports through the handler instead of returning a value.
        val thread = object : Thread() {
            override fun run() {
                val geocoder =
                    Geocoder(context, locale)
                var result: String? = null
                try {
                    // Asks for at most one match; only its first address line and locality are
                    // joined into the result.
                    val list = geocoder.getFromLocation(
                        latitude, longitude, 1
                    )
                    if (list != null && list.size > 0) {
                        val address = list[0]
                        val addressLine = address.getAddressLine(0)

                        result = "$addressLine, ${address.locality}"


                    }
                } catch (e: IOException) {
                    // result stays null, so a failure message is sent below
                } finally {
                    // Built in finally so the handler hears back after an IOException too: what 1
                    // with the address when a result was formed, what 0 otherwise.
                    val message = Message.obtain()
                    message.target = handler
                    if (result != null) {
                        message.what = 1
                        val bundle = Bundle()
                        bundle.putString("address", result)
                        message.data = bundle
                    } else
                        message.what = 0
                    message.sendToTarget()
                }
            }
        }
        // Several lookups can be running at once during a drag; each posts its own message, so the
        // label shows whichever finishes last.
        thread.start()
    }

    // Success listener for getLastLocation()
    // setting the lat, lng variables and calling the getAddressFromLocation Method
    // and also moving the camera to this lat, lng variables
    internal fun getCurrentLocation(location: Location?) {
        // Stores the fix in lat/lng, starts a reverse geocode for it and moves the camera there at
        // zoom 15, which in turn fires onCameraChange and updates newLat/newLng.
        lat = location!!.latitude
        lng = location.longitude
        getAddressFromLocation(
            lat,
            lng,
            this,
            GeocoderHandler()
        )

        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
    }

    //requesting the location permission
    // if location permission approved then call getCurrentLocation
    fun getLocaionWithPermission() {

        // On API 23 and above, the location is read only when fine or coarse location is granted;
        // with both missing, a permission request is built instead.
        if (hasRuntimePermissions())  //Checking the SDK version
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                val permissionsNeeded = ArrayList<String>()
                val permissionsList = ArrayList<String>()
                if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
                    permissionsNeeded.add("GPS")
                if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
                    permissionsNeeded.add("Location")
                // Request code 100 is what onRequestPermissionsResult matches. Permissions are
                // requested only when at least one missing permission has no rationale pending;
                // otherwise the method returns without asking or locating.
                if (permissionsList.size > 0) {
                    if (permissionsNeeded.size > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //Checking the build version since Context.checkSelfPermission(...) is only available in Marshmallow
                        requestPermissions(permissionsList.toTypedArray(), 100)
                        return

                    }

                }
            } else {
                // lastLocation can succeed with null when no fix is cached, and then nothing
                // changes; listeners bound to this activity are dropped when it stops.
                mFusedLocationClient!!.lastLocation.addOnSuccessListener(
                    this
                ) { location ->
                    if (location != null) {
                        getCurrentLocation(location)
                    }

                }.addOnFailureListener(this) { e ->
                    Log.e(
                        "messge",
                        e.localizedMessage
                    )
                }
            }
        } else {  // API 22 and below
            // Below API 23, location permissions come from the manifest, so the last location is
            // read without a check.
            mFusedLocationClient!!.getLastLocation().addOnSuccessListener(this) { location ->
                if (location != null) {
                    getCurrentLocation(location)
                }

            }.addOnFailureListener(this) { e -> }
        }


    }

    // Called for every camera movement, including moves made by code, so each one starts a new
    // geocoder thread.
    override fun onCameraChange(cameraPosition: CameraPosition) {
        // getting new lat, lng after camera change to pass it to the method and initialize the variables above and setThe address
        val target = cameraPosition.target
        newLat = target.latitude
        newLng = target.longitude
        getAddressFromLocation(newLat, newLng, this, GeocoderHandler())
    }

    override fun onClick(v: View?) {
        // Cancel leaves through onBackPressed, so no result is set and the caller receives a
        // cancelled result.
        if (v == btn_cancel) onBackPressed()
        else if (v == btn_approve_location) approveLocation()
        else if (v == btn_detect) onGetLocation()
    }

    internal fun onGetLocation() {
            getLocaionWithPermission()
        }

    // Manipulates the map when it's available. This function get called when getMapAsync() called

    override fun onMapReady(googleMap: GoogleMap) {
        // The camera first goes to lat/lng if a fix is already stored and otherwise to the saved
        // coordinates; the location request started just before normally completes later and moves
        // it again.
        mMap = googleMap

        getLocaionWithPermission()
        mMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                if(this.lat == 0.0) LatLng(userSettting.lat.toDouble(),userSettting.lang.toDouble())
                else LatLng(this.lat,this.lng) ,15f
            )
        )


        mMap!!.setOnCameraChangeListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Retries only once a permission was granted; a denial (an instant one after "don't ask
            // again" too) asks no more until the user taps detect.
            100 -> if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                this.getLocaionWithPermission()

            }
        }
    }
}

/** The location picker the order screens open: this screen, which returns address, lat, lng and name. */
typealias ActivityLocation = ActivitySaveLocation
