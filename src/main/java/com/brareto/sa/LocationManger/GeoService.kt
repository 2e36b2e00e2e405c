/*
 * Runs a location service that a bound screen drives by hand: buildGoogleApiClient fetches the
 * LocationManager, createLocationRequest sets a 10-second interval, and only then should
 * displayLocation start updates. Every fix goes through onLocationChanged, which stores it and
 * passes it to the single listener. foreground needs setActivity first to build its notification,
 * and background removes that notification again.
 */
package com.brareto.sa.LocationManger

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.brareto.sa.R
import com.google.android.gms.location.LocationServices

/**
 * The location service Home starts and binds: it follows the device's location and hands every fix to its
 * listener. While Home is away it runs in the foreground with a notification that reopens Home.
 */
class GeoService : Service(), LocationListener {

    fun interface LocationChangeListener {
        fun onLocationChanged(location: Location)
    }

    inner class RunServiceBinder : Binder() {
        fun getService(): GeoService = this@GeoService
    }

    private val binder = RunServiceBinder()
    private var activity: Activity? = null
    private var locationManager: LocationManager? = null
    private var interval = 0L
    private var lastLocation: Location? = null
    private var listener: LocationChangeListener? = null
    /**
     * True only between onStartCommand and onDestroy, so a service that is merely bound reports
     * false from isServiceRunning.
     */
    private var running = false

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        running = true
        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun buildGoogleApiClient() {
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
    }

    fun createLocationRequest() {
        // In milliseconds. Left at 0, displayLocation would ask every provider for updates as
        // often as it can give them.
        interval = 10000
    }

    /** Takes the last known fix, then follows every enabled provider. Needs the location permission. */
    @Suppress("MissingPermission")
    fun displayLocation() {
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener { location -> if (location != null && lastLocation == null) onLocationChanged(location) }
        val manager = locationManager ?: return
        // Clears any earlier registration, so calling displayLocation twice does not deliver each
        // fix twice.
        manager.removeUpdates(this)
        for (provider in manager.getProviders(true)) {
            // Only enabled providers are asked, so with none enabled only the cached fix above can
            // arrive. A minimum distance of 0 reports every fix, and the callbacks run on the main
            // thread.
            manager.requestLocationUpdates(provider, interval, 0f, this, Looper.getMainLooper())
        }
    }

    /** The listener gets the newest fix at once when there is one, then every later fix. */
    fun setLocationChangeListener(listener: LocationChangeListener) {
        this.listener = listener
        // Replaces any earlier listener, so only one listener receives fixes at a time.
        lastLocation?.let { listener.onLocationChanged(it) }
    }

    override fun onLocationChanged(location: Location) {
        lastLocation = location
        listener?.onLocationChanged(location)
    }

    fun isServiceRunning(): Boolean = running

    fun foreground() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.delegate_sharing_location), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // With no activity set, the channel is still created but the service does not go to the
        // foreground.
        val open = Intent(this, (activity ?: return).javaClass)
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(getString(R.string.delegate_sharing_location))
            .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }

    fun background() {
        // Removes the notification, but a started service keeps running and keeps following the
        // location.
        stopForeground(true)
    }

    companion object {
        private const val CHANNEL = "location"
        /**
         * startForeground rejects an id of 0, so any nonzero value works here.
         */
        private const val NOTIFICATION_ID = 1992
    }
}
