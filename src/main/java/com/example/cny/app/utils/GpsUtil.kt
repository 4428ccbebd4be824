package com.example.cny.app.utils

import android.content.Context
import android.location.LocationManager

object GpsUtil {
    /**
     * True when location by GPS or by network is switched on.
     */
    fun isOPen(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
