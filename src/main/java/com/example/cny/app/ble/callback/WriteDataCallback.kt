package com.example.cny.app.ble.callback

import android.bluetooth.BluetoothDevice
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.callback.FailCallback
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback
import no.nordicsemi.android.ble.data.Data

/**
 * Callback of a written command: onInvalidDataReceived gets the sent command, onDataReceived the
 * drum's replies, onRequestFailed a failed write.
 */
abstract class WriteDataCallback : ProfileDataCallback, DataSentCallback, FailCallback {
    override fun onDataSent(device: BluetoothDevice, data: Data) {
        onInvalidDataReceived(device, data)
    }

    override fun onDataReceived(device: BluetoothDevice, data: Data) {
    }

    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
    }
}
