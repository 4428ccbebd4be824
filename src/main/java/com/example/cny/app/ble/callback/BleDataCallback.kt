package com.example.cny.app.ble.callback

import android.bluetooth.BluetoothDevice
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback
import no.nordicsemi.android.ble.data.Data

/**
 * Notification receiver: every notified value is handed to onInvalidDataReceived.
 */
abstract class BleDataCallback : ProfileDataCallback {
    override fun onDataReceived(device: BluetoothDevice, data: Data) {
        onInvalidDataReceived(device, data)
    }
}
