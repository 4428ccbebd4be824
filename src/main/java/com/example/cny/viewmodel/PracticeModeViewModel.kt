/*
 * Runs a timed beat-counting practice over Bluetooth. startPractice resets state and sends a
 * command carrying the duration, and matching device replies update beatCount. The first such
 * reply starts a one-second countdown that publishes the remaining seconds through countTimeData
 * and, once past zero, uploads the totals. onFinnish stops the countdown early without uploading.
 */
package com.example.cny.viewmodel

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.app.ble.callback.WriteDataCallback
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.ByteUtils
import com.example.cny.app.utils.CacheUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.hgj.jetpackmvvm.ext.request
import no.nordicsemi.android.ble.data.Data
import java.util.HashMap
import java.util.concurrent.TimeUnit

class PracticeModeViewModel : DataDetalisViewModel() {

    //倒计时
    private var disposable: Disposable? = null
    /**
     * Makes the countdown start only on the first counted reply of a practice; startPractice
     * clears it.
     */
    private var isStart = false
    private var countTime = 15
    var countTimeData = MutableLiveData<Int>()
    /**
     * Keeps the starting duration for the upload, since countTimeData falls during the countdown.
     */
    var tempCountTime = MutableLiveData<Int>()

    //节拍次数
    var beatCount = MutableLiveData<Int>().apply { value = 0 }


    //开始练习
    fun startPractice(time: Int) {
        countTime = time
        countTimeData.value = time
        tempCountTime.value = time
        isStart = false
        beatCount.value = 0
        // The duration is appended as hex to the command; the callback below handles the device's
        // replies.
        App.instance.clientManager.sendE1Cmd(
            "A300" + ByteUtils.intToHex16(countTimeData.value!!) + "0100",
            object : WriteDataCallback() {
                override fun onRequestFailed(device: BluetoothDevice, status: Int) {
                    LogUtils.e("短指令发送失败：status=$status")
                }

                override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) {
                    LogUtils.e("计数模式: $data")
                }

                override fun onDataReceived(device: BluetoothDevice, data: Data) {
                    super.onDataReceived(device, data)
                    // Only replies whose first byte equals 163 are counted; others are ignored.
                    if (data.value!![0] == ByteUtils.intToByte(163)) {
                        // A duration of 0 never starts the countdown, so nothing is uploaded.
                        if (!isStart && countTime != 0) {
                            countTime()
                            isStart = true
                        }
                        // The device count is the single byte at index 2.
                        val count = ByteUtils.byteArrToInt(ByteUtils.subBytes(data.value!!, 2, 1))
                        LogUtils.e("计数模式  count" + count + "  beatCount=" + beatCount.value!!)
                        //重新开始
                        if (count == 0) {
                            beatCount.value = 1
                        } else {
                            // A count below the stored total is added to it plus one, e.g. total
                            // 10 and count 3 give 14; otherwise the count replaces the total.
                            if (beatCount.value!! > count) {
                                beatCount.value = beatCount.value!! + count + 1
                            } else {
                                beatCount.value = count
                            }
                        }
                    }
                }
            })
    }


    private fun syncPracticeData() {
        request({

            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["token"] = CacheUtil.getToken()
            map["code"] = "1"
            map["sort"] = "计数模式"
            map["jgnum"] = beatCount.value.toString()
            map["jgsc"] = tempCountTime.value.toString()
            // Beats per minute by integer division: 45 beats in 15 seconds give 45*60/15 = 180.
            map["jgsd"] = (beatCount.value!! * 60 / tempCountTime.value!!).toString()
            map["lxyq"] = "倒计时" + tempCountTime.value.toString() + "秒"
            getApiService().syncPracticeData(map)

        }, {
        }, {
            LogUtils.e(it.errorMsg)
        })
    }

    //倒计时
    private fun countTime() {
        //rxJava实现倒计时
        disposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
            .map { _ ->
                countTime--
                return@map true
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                countTimeData.postValue(countTime)
                // With 15 seconds the ticks post 14 down to -1, so the upload follows the 16th
                // tick; disposing first keeps it to one upload.
                if (countTime == -1) {
                    disposable?.dispose()
                    syncPracticeData()
                }
            }
    }

    //取消倒计时
    fun onFinnish() {
        // Does nothing when no countdown was started or it already ended.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }

    }

    private fun upDatesb() {
        request({

            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["token"] = CacheUtil.getToken()
            map["dl"] = "计算模式"
            map["sort"] = "计算模式"
            getApiService().updatesb(map)

        }, {
        }, {
            LogUtils.e(it.errorMsg)
        })
    }
}
