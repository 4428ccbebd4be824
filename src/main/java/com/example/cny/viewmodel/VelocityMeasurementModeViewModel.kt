/*
 * Runs a timed speed-measurement practice over BLE and syncs the result to the server.
 * startPractice resets the counters and sends an A2 command that carries the duration. Each
 * incoming packet whose first byte is 0xA2 counts one beat, decodes a bpm value and appends it to
 * a comma-separated list. The first such packet starts a one-second countdown, and when it runs
 * out the timer is disposed and the totals are uploaded. The countdown value is decremented inside
 * the interval's map step and read on the main thread, and onFinnish cancels the timer from either
 * the countdown or onCleared.
 */
package com.example.cny.viewmodel

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.ByteUtils
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.ble.callback.WriteDataCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.hgj.jetpackmvvm.ext.request
import no.nordicsemi.android.ble.data.Data
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 测速模式
 */
class VelocityMeasurementModeViewModel : DataDetalisViewModel() {
    /**
     * Holds the current countdown subscription so onFinnish can cancel it.
     */
    private var disposable: Disposable? = null
    /**
     * Ensures only the first A2 packet after startPractice starts the countdown.
     */
    private var isStart = false
    /**
     * Remaining seconds, changed by the timer; read at -1 to detect the end.
     */
    private var countTime = 15
    /**
     * tempCountTime keeps the chosen duration for the sync, while countTimeData shows the seconds
     * left.
     */
    var tempCountTime = MutableLiveData<Int>()
    var countTimeData = MutableLiveData<Int>()
    var beatCount = MutableLiveData(0)
    var bpmData = MutableLiveData(0)
    /**
     * Bpm values in arrival order, e.g. "120,124,118".
     */
    private val speedArray = StringBuffer()


    fun startPractice(time: Int) {
        countTime = time
        tempCountTime.value = time
        countTimeData.value = time
        isStart = false
        beatCount.value = 0
        // Clears the previous session's list so its values are not uploaded again.
        speedArray.setLength(0)
        // The command is "A200", then the duration encoded by ByteUtils.intToHex16, then "0100".
        App.instance.clientManager.sendE1Cmd(
            "A200" + ByteUtils.intToHex16(
                countTimeData.value!!
            ) + "0100",
            object : WriteDataCallback() {
                override fun onDataReceived(device: BluetoothDevice, data: Data) {
                    super.onDataReceived(device, data)
                    // Packets with any other first byte are ignored and change no counters.
                    if (data.value!![0] == ByteUtils.intToByte(0xA2)) {
                        if (!isStart) {
                            countTime()
                        }
                        isStart = true
                        beatCount.value = beatCount.value!! + 1
                        // When byte 3 is zero, the bpm is taken from subBytes(value, 2, 1);
                        // otherwise it is taken from subBytes(value, 1, 2).
                        val bpm = ByteUtils.byteArrToInt(
                            if (data.value!![3] == ByteUtils.intToByte(0)) {
                                ByteUtils.subBytes(
                                    data.value!!, 2, 1
                                )
                            } else {
                                ByteUtils.subBytes(
                                    data.value!!, 1, 2
                                )
                            }
                        )

                        bpmData.value = bpm
                        //拼接数据
                        if (speedArray.isEmpty()) {
                            speedArray.append(bpm)
                        } else {
                            speedArray.append(",$bpm")
                        }
                    }
                }

                override fun onRequestFailed(device: BluetoothDevice, status: Int) {
                    LogUtils.e("短指令发送失败：status=$status")
                }

                override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) {
                    LogUtils.e("测速模式: $data")
                }
            }
        )
    }


    /**
     * 倒计时
     */
    private fun countTime() {
        // The first tick comes after one second. With time 15, ticks 1 to 15 post 14 down to 0,
        // and tick 16 reaches -1 and ends the practice, so 0 stays on screen for a full second.
        disposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
            .map {
                countTime--
                true
            }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (countTime == -1) {
                    onFinnish()
                    // The timer is disposed before the upload, so no further ticks run during the
                    // sync.
                    syncPracticeData()
                } else {
                    countTimeData.postValue(countTime)
                }
            }
    }

    /**
     * 同步练习数据
     */
    private fun syncPracticeData() {
        request({
            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["token"] = CacheUtil.getToken()
            //code： 2  测速
            map["code"] = "2"
            //模式
            map["sort"] = "测速模式"
            //计次
            map["jgnum"] = "${beatCount.value}"
            //计时
            map["jgsc"] = "${tempCountTime.value}"
            //速度
            map["jgsd"] = "${bpmData.value}"
            //练习要求
            map["lxyq"] = "倒计时" + tempCountTime.value + "秒"
            map["speedArray"] = speedArray.toString()
            //测速时间间隔
            map["speedTimeInterval"] = "5"
            apiService.syncPracticeData(map)
        }, {
            //数据同步成功
        }, {
            //数据同步失败
            LogUtils.e(it.errorMsg)
        })
    }

    /**
     * 取消未结束的倒计时订阅
     */
    fun onFinnish() {
        // Handles both a countdown that never started (null) and one that is already disposed.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Closing the screen cancels the countdown, so an unfinished practice is not synced.
     */
    override fun onCleared() {
        super.onCleared()
        onFinnish()
    }
}
