/*
 * Gates RegisterCodeActivity's getReadSMSPermission behind the SMS receive and read runtime
 * permissions. If both are already held it runs at once; otherwise it requests them, and the
 * activity must forward its permission result here so that it runs once they are granted.
 */
package com.example.cny.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Ties the request to the result branch below; any other request code is ignored there.
 */
private const val REQUEST_GETREADSMSPERMISSION = 1

private val PERMISSION_GETREADSMSPERMISSION = arrayOf("android.permission.RECEIVE_SMS","android.permission.READ_SMS")

fun RegisterCodeActivity.getReadSMSPermissionWithPermissionCheck() {

    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETREADSMSPERMISSION)) {
        getReadSMSPermission()

    } else{
        ActivityCompat.requestPermissions(this, PERMISSION_GETREADSMSPERMISSION, REQUEST_GETREADSMSPERMISSION)

    }
}

fun RegisterCodeActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {

    when (requestCode) {
        REQUEST_GETREADSMSPERMISSION -> {
            // Every requested permission must be granted; if any is denied, nothing runs and
            // nothing is shown.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getReadSMSPermission()
            }
            return
        }

    }
}
