/*
 * Background service that holds a partial wake lock and keeps trying to connect over BLE to the
 * drum whose MAC is cached. connectBle runs on create and on each start, skips while an attempt is
 * in flight, and posts BleConnectEvent(2) when a link is already up or becomes ready. Any failure
 * or disconnect goes through reConnnect, which cancels or disconnects, clears the cached device
 * and schedules connectBle again after BLE_RECOMNECT_TIME. The isConecting flag and connectRequest
 * are the state shared by these paths, and the order of steps in reConnnect relies on them.
 */
package com.example.cny.app

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.app.utils.CacheUtil
import com.lanmeza.bracelet.app.event.BleConnectEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.callback.FailCallback
import no.nordicsemi.android.ble.observer.ConnectionObserver

import org.greenrobot.eventbus.EventBus

class SyncDataService : Service() {
    /**
     * Holds the pending connect request; its then callback sets it back to null once the request
     * completes, which tells disConnectBle whether to cancel or to disconnect.
     */
    private var connectRequest: ConnectRequest? = null
    var disposableConnect: Disposable? = null
    var disposableWeather: Disposable?=null
    /**
     * True from the moment a request is enqueued until onDeviceConnected or reConnnect clears it,
     * so repeated start calls do not stack overlapping connect requests.
     */
    private var isConecting = false
    private var device: BluetoothDevice? = null
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        super.onCreate()
        //设置保持cpu运行
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The lock is tagged with the class name and held for the service's lifetime; onDestroy
        // releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SyncDataService::class.java.name).apply { acquire() }
        LogUtils.e("Service启动")
        connectBle()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags:Int, startId: Int): Int {
        LogUtils.e("Service再次启动")
        connectBle()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        LogUtils.e("开始重连")
        connectBle()
    }

    @SuppressLint("MissingPermission")
    private fun connectBle() {
        LogUtils.e("开始连接 isConecting = $isConecting")
        // While an attempt is in flight, later calls only log and return.
        if (!isConecting) {
            val isConnect = App.instance.clientManager.isConnect.value!!
            if (isConnect) {
                LogUtils.e("已是连接状态，不再连接")
                EventBus.getDefault().post(BleConnectEvent(2))
                return
            }
            // The device is looked up from the cached MAC only when none is held. If the MAC is
            // empty or Bluetooth is off, the method returns before setting isConecting, and
            // nothing retries until the next start call.
            if (device == null) {
                val drumInfo = CacheUtil.getDrumInfo()
                if (TextUtils.isEmpty(drumInfo?.mac) || !BluetoothAdapter.getDefaultAdapter().isEnabled) {
                    LogUtils.e("mac is null or bleEnable")
                    return
                }
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(drumInfo?.mac)
            }
            isConecting = true
            // This is a direct connection (autoConnect false) that gives up after 50000 ms.
            connectRequest = App.instance.clientManager.connect(device!!)
                .timeout(50000).useAutoConnect(false).then { device ->
                    connectRequest = null
                }
            connectRequest!!.enqueue()
            // The observer is replaced on every attempt, so only the latest one reacts to link
            // changes.
            App.instance.clientManager.setConnectionObserver(object : ConnectionObserver {
                @SuppressLint("MissingPermission")
                override fun onDeviceConnecting(device: BluetoothDevice) {
                    LogUtils.e("BleConnenct------正在连接-------")
                }

                @SuppressLint("MissingPermission")
                override fun onDeviceConnected(device: BluetoothDevice) {
                    LogUtils.e("BleConnenct------连接成功-------")
                    isConecting = false
                }

                @SuppressLint("MissingPermission")
                override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
                    LogUtils.e("BleConnenct------连接出错-------reason=$reason")
                    reConnnect()
                }

                @SuppressLint("MissingPermission")
                override fun onDeviceReady(device: BluetoothDevice) {
                    LogUtils.e("BleConnenct------蓝牙已准备好-------")
                    EventBus.getDefault().post(BleConnectEvent(2))
                }

                @SuppressLint("MissingPermission")
                override fun onDeviceDisconnecting(device: BluetoothDevice) {
                    LogUtils.e("BleConnenct------正在断开-------")
                }

                @SuppressLint("MissingPermission")
                override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
                    LogUtils.e("BleConnenct------断开连接-------")
                    EventBus.getDefault().post(BleConnectEvent(0))
                    reConnnect()
                }
            })
            // The fail callback is attached only if the then callback has not already cleared
            // connectRequest; on failure it takes the same reconnect path as the observer.
            if (connectRequest != null) {
                connectRequest!!.fail(FailCallback { device, status ->
                    LogUtils.e("连接出错：status：$status")
                    reConnnect()
                })
            }
        }
    }

    /**
     * 重连
     */
    private fun reConnnect() {
        LogUtils.e("尝试重连")
        // Clearing the device makes the next attempt re-read the MAC from the cache, so a newly
        // saved drum is used.
        device = null
        disConnectBle()
        // The flag is reset before the retry is scheduled; otherwise the delayed connectBle would
        // see an attempt in flight and do nothing.
        isConecting = false
        // Schedules one retry on the main thread after 100 ms; each call overwrites
        // disposableConnect, so onDestroy disposes only the latest retry.
        disposableConnect = io.reactivex.Observable.just(true)
            .delay(BLE_RECOMNECT_TIME, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { connectBle() }
    }

    /**
     * 断开蓝牙
     */
    @SuppressLint("MissingPermission")
    private fun disConnectBle() {
        // A pending request is cancelled; with no request but a live link, a disconnect is
        // enqueued instead.
        if (connectRequest != null) {
            connectRequest!!.useAutoConnect(false)
            connectRequest!!.cancelPendingConnection()
        } else if (App.instance.clientManager.isConnect.value!!) {
            App.instance.clientManager.disconnect().enqueue()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        disposableConnect?.dispose()
        // Removing the observer stops late disconnect callbacks from scheduling reconnects after
        // the service is gone.
        App.instance.clientManager.setConnectionObserver(null)
        wakeLock?.release()
    }
    companion object {
        const val BLE_RECOMNECT_TIME: Long = 100 //100ms 后自动重连
    }
}
