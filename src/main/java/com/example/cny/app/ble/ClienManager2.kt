/*
 * Manages a BLE connection, through the Nordic BleManager, to a device that exposes service FFE0:
 * it sends hex commands and passes on the notifications that come back. isRequiredServiceSupported
 * stores the FFE1 to FFE3 characteristics. initialize then sends FFE1 and FFE2 notifications to
 * shortCmdCallback and enables them, and onServicesInvalidated clears the characteristics and
 * marks the link down. Commands go out as queued writes to FFE1 through sendE1Cmd or
 * sendControlCmd2. Packets starting with A6 update the battery LiveData and cache, and every other
 * packet goes to the callback that sendE1Cmd stored last.
 */
package com.example.cny.app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.app.ble.callback.BleDataCallback
import com.example.cny.app.ble.callback.WriteDataCallback
import com.example.cny.app.utils.ByteUtils
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.UuidUtils
import com.example.cny.app.utils.WriteUtils

import java.util.UUID

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.livedata.ObservableBleManager

class ClienManager2 : ObservableBleManager(App.instance) {

    private var e1CmdCharacteristic: BluetoothGattCharacteristic? = null
    private var e2CmdCharacteristic: BluetoothGattCharacteristic? = null
    private var e3CmdCharacteristic: BluetoothGattCharacteristic? = null

    private var shortCmdNotifyCallback: WriteDataCallback? = null

    /**
     * Set during service discovery, true only when service FFE0 has characteristic FFE1, and read
     * by shouldClearCacheWhenDisconnected.
     */
    private var supported = false

    /**
     * Starts from the cached level, so observers see the last known value before the device
     * reports a new one.
     */
    var battery = MutableLiveData<Int>().apply {
        value = CacheUtil.getBattery()
    }
    var isConnect = MutableLiveData<Boolean>().apply {
        value = TextUtils.isEmpty(CacheUtil.getDrumInfo().mac) && isConnected
    }

    override fun getGattCallback(): BleManager.BleManagerGattCallback {
        return BlinkyBleManagerGattCallback()
    }

    override fun log(priority: Int, message: String) {
        LogUtils.log(priority, "ClienMangager", message)
    }

    /**
     * The GATT service cache is cleared on disconnect only when the required service was missing,
     * so a supported device keeps its discovered services.
     */
    override fun shouldClearCacheWhenDisconnected(): Boolean {
        return !supported
    }

    override fun enableNotifications(characteristic: BluetoothGattCharacteristic?): WriteRequest {
        return super.enableNotifications(characteristic)
    }

    private inner class BlinkyBleManagerGattCallback : BleManager.BleManagerGattCallback() {
        override fun initialize() {
            LogUtils.e(" -------- initialize -------- ")
            isConnect.value = true
            // FFE1 and FFE2 share one notification handler, and FFE3 is never subscribed.
            setNotificationCallback(e1CmdCharacteristic).with(shortCmdCallback)
            setNotificationCallback(e2CmdCharacteristic).with(shortCmdCallback)
            enableNotifications(e1CmdCharacteristic).enqueue()
            enableNotifications(e2CmdCharacteristic).enqueue()
        }

        /**
         * With the references dropped, sendE1Cmd and sendControlCmd2 take their not-connected log
         * path instead of writing to a stale characteristic.
         */
        override fun onServicesInvalidated() {
            e1CmdCharacteristic = null
            e2CmdCharacteristic = null
            e3CmdCharacteristic = null
            isConnect.value = false
            LogUtils.e(" -------- onServicesInvalidated -------- ")
        }

        public override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {

            val service = gatt.getService(UUID_SERVICE_FFE0)
            // Reset first, so a result from an earlier device does not survive when FFE0 is
            // absent.
            supported = false
            if (service != null) {
                e1CmdCharacteristic = service.getCharacteristic(UUID_CHAR_FFE1)
                e2CmdCharacteristic = service.getCharacteristic(UUID_CHAR_FFE2)
                e3CmdCharacteristic = service.getCharacteristic(UUID_CHAR_FFE3)
                // Only FFE1 decides support, as it is the characteristic both send methods write
                // to; FFE2 or FFE3 may still be null here.
                supported = e1CmdCharacteristic != null

            }

            return supported
        }


    }

    private val shortCmdCallback: BleDataCallback = object : BleDataCallback() {
        override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) {
            log(Log.ERROR, "mac:${device.address}  shortCmd notify Data: $data")
            // Packets starting with 0xA6 carry the battery level in the second byte
            if (ByteUtils.byteArrToHexString(
                    ByteUtils.subBytes(data.value, 0, 1)
                ) == "a6"
            ) {
                log(Log.ERROR, "电量：${data.value?.get(1)?.toInt()!!}")
                battery.value = data.value?.get(1)?.toInt()!!
                CacheUtil.setBattery(data.value?.get(1)?.toInt()!!)
            } else {
                // Any other packet goes to the callback saved by the most recent sendE1Cmd, or
                // nowhere if none was saved yet.
                shortCmdNotifyCallback?.onDataReceived(device, data)
            }
        }
    }

    private val shortWriteCallback: WriteDataCallback = object : WriteDataCallback() {
        override fun onRequestFailed(device: BluetoothDevice, status: Int) {
            LogUtils.e("短指令发送失败：status=$status")

        }

        override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) {
            log(Log.ERROR, "short Write data: $data")
        }


    }

    /**
     * 发送短指令，16进制指令
     */
    fun sendE1Cmd(cmd: String, shortWriteCallback: WriteDataCallback) {
        // Replaces the target for all later non-battery notifications, including replies to
        // sendControlCmd2 commands, since that method leaves it unchanged.
        this.shortCmdNotifyCallback = shortWriteCallback
        // A null characteristic means no supported connection is set up, so the command is only
        // logged and never sent.
        e1CmdCharacteristic?.let {
            // The default write type asks for a response, and enqueue puts this write after any
            // requests already in the manager's queue.
            writeCharacteristic(
                it,
                WriteUtils.getWriteBytes(cmd),
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            )
                .with(shortWriteCallback)
                .fail { device, status -> shortWriteCallback.onRequestFailed(device, status) }
                .enqueue()
        } ?: LogUtils.e("指令：$cmd，未连接蓝牙，请先连接蓝牙")
    }


    /**
     * Writes to FFE1 the same way sendE1Cmd does, but the callback only hears about this write and
     * is not stored for later notifications.
     */
    fun sendControlCmd2(cmd: String, writeDataCallback: WriteDataCallback) {
        e1CmdCharacteristic?.let {
            writeCharacteristic(
                it,
                WriteUtils.getWriteBytes(cmd),
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            )
                .with(writeDataCallback)
                .fail { device, status -> writeDataCallback.onRequestFailed(device, status) }
                .enqueue()
        } ?: LogUtils.e("指令：$cmd，未连接蓝牙，请先连接蓝牙")
    }

    companion object {

        private val UUID_SERVICE_1800 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_1800)
        )
        private val UUID_CHAR_2A00 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_2A00)
        )
        private val UUID_CHAR_2A01 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_2A01)
        )

        /**
         * Each short form is expanded by UuidUtils.uuid16To128 into a string for UUID.fromString;
         * FFE0 to FFE3 are the ones looked up during discovery.
         */
        private val UUID_SERVICE_FFE0 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_FFE0)
        )
        private val UUID_CHAR_FFE1 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_FFE1)
        )
        private val UUID_CHAR_FFE2 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_FFE2)
        )
        private val UUID_CHAR_FFE3 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_FFE3)
        )

        private val UUID_CHAR_2902 = UUID.fromString(
            UuidUtils.uuid16To128(BleUUId.UUID_2902)
        )

    }
}
