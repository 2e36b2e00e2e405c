package com.brareto.sa.Utils.Permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

// Screens handle the answer in onRequestPermissionsResult under this request code.
const val STORAGE_PERMISSION_CODE = 100

/**
 * Asks for read access to the device's images; when it is already granted the activity gets the
 * granted answer at once.
 */
fun onStartStoragePermission(activity: Activity) {
    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED)
        // When access is already granted, the activity's own handler is called with a granted
        // result, so screens have one path for both cases.
        activity.onRequestPermissionsResult(STORAGE_PERMISSION_CODE, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
    else
        ActivityCompat.requestPermissions(activity, permissions, STORAGE_PERMISSION_CODE)
}
