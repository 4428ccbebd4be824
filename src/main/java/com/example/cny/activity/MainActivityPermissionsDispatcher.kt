/*
 * Checks for and requests the three location permissions for MainActivity and routes a granted
 * result back to getLocationPermission.
 */
@file:JvmName("MainActivityPermissionsDispatcher")

package com.example.cny.activity

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_GETLOCATIONPERMISSION = 0

private val PERMISSION_GETLOCATIONPERMISSION = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")

/**
 * If all permissions are held, the action runs at once; otherwise the answer arrives later through
 * onRequestPermissionsResult.
 */
fun MainActivity.getLocationPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETLOCATIONPERMISSION)) {
        getLocationPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION)
    }
}

fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETLOCATIONPERMISSION -> {
            // The action runs only when every requested permission was granted; on denial nothing
            // happens.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocationPermission()
            }
        }
    }
}
