/*
 * Drives the home screen's background work: it polls a notification count into the bottom
 * navigation badge, and it starts, binds and later releases the location service. onStartRepeating
 * is the entry point. It creates the handler and the fused client, then onStartTrackDelegate
 * builds the ServiceConnection before onUpdateLocation binds with it. Once bound,
 * setUpdateLocation subscribes to location changes, writes coordinates into user settings and, for
 * logged-in delegates, sends them over the socket. stopRepeatingTask undoes this and does nothing
 * unless onStartRepeating ran first.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brareto.sa.App.AppController
import com.brareto.sa.LocationManger.GeoService
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.Home.Util.checkPlayService
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch

/**
 * The view passed in must contain the bottom_navigation view, because setNotificationBudge looks
 * it up on every poll.
 */
class HomePresenter(private var activity:HomeActivity, private var view:View) {
    var badgeDrawable: BadgeDrawable? = null
    private var mHandler: Handler? = null
    private var mStatusChecker: Runnable? = null
    var mConnection: ServiceConnection? = null
    /**
     * Assigned only in onStartRepeating, so getLastKnownLocation throws
     * UninitializedPropertyAccessException if it runs before that.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * True from onServiceConnected until stopRepeatingTask or a disconnect; it guards the non-null
     * asserts on geoService in stopRepeatingTask.
     */
    private var serviceBound = false
    private var geoService: GeoService? = null

    private fun getLastKnownLocation() {
        // Permission is requested only when both coarse and fine are denied; if either is granted
        // the location is read.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request does not wait for the user's answer, so this call reads no location
            // either way.
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 1001
            )
        } else {
            if (activity.checkPlayService()) {
                // The last location can be null when no fix is cached, and then the stored
                // coordinates stay unchanged.
                fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(OnSuccessListener<Location?> { location ->
                        if (location != null) {
                            onPrintLog(location!!.longitude)
                            // Coordinates are stored as strings, with longitude kept in the field
                            // named lang.
                            userSettting!!.lat = (location!!.latitude.toString())
                            userSettting!!.lang = (location!!.longitude.toString())
                        }
                    })
            }
        }
    }

    private fun onUpdateLocation() {
        SocketRepository.ConnectToSocket()
        val intent = Intent(activity, GeoService::class.java)
        // The service is started before binding and bound with flag 0 (no auto-create), so the
        // binding relies on this start and the service can outlive the unbind.
        activity.startService(intent)
        // mConnection is non-null here only because onStartTrackDelegate assigns it just before
        // calling this method.
        activity.bindService(intent, mConnection!!, 0)
    }


    private fun setNotificationBudge(numNotifications: Int) {
        // getBadge returns null when no badge exists for the item, and then the safe calls below
        // leave the view unchanged.
        badgeDrawable = view.findViewById<BottomNavigationView>(R.id.bottom_navigation).getBadge(R.id.l_item_notification)
        // For example, 5 shows a badge reading 5, while 0 or a negative count hides it and clears
        // the number.
        if (numNotifications > 0) {
            badgeDrawable?.number = (numNotifications)
            badgeDrawable?.isVisible = (true)
        } else {
            badgeDrawable?.isVisible = (false)
            badgeDrawable?.clearNumber()
        }

    }


    private fun setUpdateLocation() {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 1001
            )
        } else {
            if (activity.checkPlayService()) {
                // Runs only from onServiceConnected after geoService is assigned; the client,
                // request and display steps come before the listener is registered.
                geoService!!.buildGoogleApiClient()
                geoService!!.createLocationRequest()
                geoService!!.displayLocation()
                geoService!!.setLocationChangeListener(GeoService.LocationChangeListener { location: Location ->

                    onPrintLog(location!!.longitude)
                    onPrintLog(location!!.latitude)

                    // Each new fix overwrites the stored coordinates.
                    userSettting!!.lat = (location!!.latitude.toString())
                    userSettting!!.lang = (location!!.longitude.toString())

                    if (userSettting!!.loginStatus){
                        // Only a logged-in delegate sends a TrackerLocation, tagged with its user
                        // id, over the socket.
                        if (userSettting!!.getUserData()?.isDelegate()!!){
                            val trackerLocation = TrackerLocation(
                                lat = location!!.latitude,
                                lang = location!!.longitude,
                                delegate_id = userSettting!!.userId
                            )
                            onPrintLog(Util.onConvertObjToJson(trackerLocation))
                            SocketRepository.onSendLocation(trackerLocation)
                        }
                    }


                })
            }
        }
    }

    fun onStartRepeating() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        mHandler = Handler()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
        // The service is started whether or not the user is logged in; only the polling depends on
        // login.
        onStartTrackDelegate()
        if (userSettting!!.loginStatus){
            // Polls the notification count every 10 seconds
            mStatusChecker = Runnable {
                try {
                    // The launch returns at once, so finally schedules the next run without
                    // waiting for the request, and the try catches nothing thrown inside the
                    // coroutine.
                    scope.launch {
                        val result = userRepositry.onNotificationCount()
                        result?.let {
                            if (it.num_notifications!=0){
                                setNotificationBudge(it.num_notifications!!)
                            }else{
                                setNotificationBudge(0)
                            }
                        }
                    }
                } finally {
                    mHandler!!.postDelayed(mStatusChecker!!, 10000)
                }
            }
            // The first poll runs immediately rather than after the delay.
            mStatusChecker!!.run()
        }
    }

    fun onStartTrackDelegate(){
        if (userSettting!!.loginStatus){
            // A login flag without stored user data is reset, and the app goes to the language
            // screen, but the binding below still happens.
            if (userSettting!!.getUserData() != null){
                userSettting!!.getUserData()?.isDelegate()!!
            }else{
                userSettting!!.loginStatus = false
                startBaseActivity(activity!!, ActivityLangauge())
            }
        }
        mConnection = object : ServiceConnection {
            @SuppressLint("LogTagMismatch")
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                // This cast requires GeoService's onBind to return a RunServiceBinder.
                val binder: GeoService.RunServiceBinder = service as GeoService.RunServiceBinder
                geoService = binder.getService()
                geoService?.setActivity(activity)
                serviceBound = true
                // The service is switched to background mode before location updates are wired.
                geoService?.background()
                setUpdateLocation()
            }

            // Android calls this only when the connection is lost unexpectedly; geoService keeps
            // its old reference.
            override fun onServiceDisconnected(name: ComponentName) {
                if (Log.isLoggable(AppController.TAG, Log.VERBOSE)) {
                    Log.v(AppController.TAG, "Service disconnect")
                }
                serviceBound = false
            }
        }
        onUpdateLocation()
    }

    fun stopRepeatingTask() {
        // A null handler means onStartRepeating never ran, so there is nothing to release.
        if (mHandler != null) {
            mHandler?.removeCallbacks(mStatusChecker)
            // The service is reached only while connected (the flag set in onServiceConnected);
            // the binding made at start is released whether it connected or not.
            if (serviceBound) {
                // A service that is still running is moved to the foreground so it keeps going
                // after the screen leaves; otherwise it is stopped.
                if (geoService!!.isServiceRunning()) {
                    geoService!!.foreground()
                } else {
                    activity.stopService(Intent(activity, GeoService::class.java))
                }

                serviceBound = false
            }
            mConnection?.let { activity.unbindService(it) }
            // Clearing the connection makes a second call skip unbindService, which would
            // otherwise throw for a connection that is no longer bound.
            mConnection = null
        }

    }

}
