/*
 * Settles the start position before Home. With fine location granted, it reads the fused
 * provider's last location at once. Otherwise it asks, and reads the location only if the answer
 * grants it. The denied, found, empty and failed cases all end in onOpenHome, which starts Home
 * and finishes this screen.
 */
package com.brareto.sa.UIComponent.Splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.google.android.gms.location.LocationServices

/**
 * A signed-in start: takes the device's last location as the user's position (the places, home and search
 * queries send it), then opens Home. Without a location or its permission the stored position stays.
 */
class ActivityEnterLocation : ParentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_enter_location
    override fun isFullScreen(): Boolean = true
    override fun hasToolbar(): Boolean = false
    override fun shouldHideInput(): Boolean = true

    override fun initData() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which does not check the 1001 code
            // and reads only the first result.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1001)
        } else {
            onGetLocation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, is treated like a denial and goes
        // straight to Home.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) onGetLocation()
        else onOpenHome()
    }

    private fun onGetLocation() {
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener(this) { location ->
                if (location != null) {
                    // Both values are stored as text, for example 24.5 becomes "24.5".
                    preferancesHelper.setLat(location.latitude.toString())
                    preferancesHelper.setLang(location.longitude.toString())
                }
                onOpenHome()
            }
            .addOnFailureListener(this) { onOpenHome() }
    }

    private fun onOpenHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing takes this screen off the stack, so back from Home does not return here.
        finish()
    }

    override fun onClick(v: View?) {
    }
}
