/*
 * Map helpers for a GoogleMap. onDrawDirection adds a straight blue polyline between two points,
 * its width scaled by screen density. animateMarker slides a marker along a straight line by
 * re-posting one runnable on the main looper until half a second has passed.
 */
package com.brareto.sa.Utils.Utilities

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolylineOptions

object MapUtil {

    /**
     * Draws the way from the first point to the second on the map.
     */
    fun onDrawDirection(context: Context, googleMap: GoogleMap?, fromLat: Double, fromLng: Double, toLat: Double, toLng: Double) {
        // A null map draws nothing; the width is 6 dp, for example 18 px at density 3.
        googleMap?.addPolyline(PolylineOptions()
                .add(LatLng(fromLat, fromLng), LatLng(toLat, toLng))
                .width(6 * context.resources.displayMetrics.density)
                .color(Color.BLUE))
    }

    /**
     * Moves the marker to the position over half a second; hideMarker hides it at the end.
     */
    fun animateMarker(map: GoogleMap, marker: Marker, toPosition: LatLng, hideMarker: Boolean) {
        val handler = Handler(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        val from = marker.position
        val duration = 500L
        val interpolator = LinearInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                // The fraction is capped at 1, so a late frame lands exactly on toPosition; 250 ms
                // in gives 0.5, the midpoint.
                val t = interpolator.getInterpolation(((SystemClock.uptimeMillis() - start).toFloat() / duration).coerceAtMost(1f))
                marker.position = LatLng(t * toPosition.latitude + (1 - t) * from.latitude,
                        t * toPosition.longitude + (1 - t) * from.longitude)
                // The runnable re-posts itself about every 16 ms until t reaches 1. Only then is
                // visibility set, which also re-shows a hidden marker when hideMarker is false.
                if (t < 1f) handler.postDelayed(this, 16)
                else marker.isVisible = !hideMarker
            }
        })
    }
}
