/*
 * Runs a drum practice session in beat mode. startPractice sends a settings command to the
 * connected device. Its write callback starts a one-second timer on the first invalid-data
 * response and counts each reply whose first byte is 0xA1. Elapsed time and beat count are exposed
 * as LiveData for the screen. onFinnish stops the timer, resets the start flag, sets the finish
 * flag and uploads a practice record built from the stored settings and counters.
 */
package com.example.cny.viewmodel

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.app.ble.callback.WriteDataCallback
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.ByteUtils
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.DatetimeUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request
import no.nordicsemi.android.ble.data.Data
import java.util.HashMap
import java.util.concurrent.TimeUnit

class BeatModeViewModel : BaseViewModel() {
    /**
     * Keeps the timer from starting twice when several invalid-data responses arrive; onFinnish
     * sets it back to false.
     */
    var isStart = MutableLiveData(false)
    var countTimeData = MutableLiveData<String>()
    var beatCount = MutableLiveData(0)
    var bpmData = MutableLiveData(0)
    private var beatData = MutableLiveData<Int>()
    private var tempoData = MutableLiveData<Int>()
    private var rhythmData = MutableLiveData<Int>()

    private var seconds = 0
    private var disposable: Disposable? = null
    /**
     * While true, incoming 0xA1 replies no longer increase beatCount.
     */
    var isFinish = MutableLiveData(false)

    /**
     * Stores the settings for the later upload and resets the counters; it uses setValue, so it
     * must be called on the main thread.
     */
    fun startPractice(beat: Int, tempo: Int, rhythm: Int) {
        beatData.value = beat
        tempoData.value = tempo
        rhythmData.value = rhythm
        seconds = 0
        beatCount.value = 0
        isFinish.postValue(false)
        // The command is A10, then the beat as decimal digits (beat 4 gives A104), then tempo and
        // rhythm formatted by ByteUtils, then 00.
        App.instance.clientManager.sendE1Cmd(
            "A10"
                    + beat
                    + ByteUtils.intToHexByLength(tempo, 2)
                    + ByteUtils.intToHex16(rhythm)
                    + "00", object : WriteDataCallback() {
                override fun onRequestFailed(device: BluetoothDevice, status: Int) {
                    LogUtils.e("短指令发送失败：status=$status")
                }

                override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) {
                    LogUtils.e("节拍模式: $data")
                    if (!isStart.value!!) {
                        countTime()
                        isStart.value = true
                    }
                }

                override fun onDataReceived(device: BluetoothDevice, data: Data) {
                    super.onDataReceived(device, data)
                    if (data.value!![0] == ByteUtils.intToByte(0xA1)) {
                        if (!isFinish.value!!) {
                            beatCount.value = beatCount.value!! + 1
                        }
                    }
                }
            })
    }

    private fun countTime() {
        // The first emission comes after one second. map formats seconds before the subscriber
        // increments it, so the first tick shows zero seconds and leaves seconds at 1.
        disposable =
            Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .map { DatetimeUtil.formatSeconds(seconds) }.subscribe {
                    countTimeData.value = it
                    seconds++
                }
    }

    private fun syncPracticeData() {
        request(
            {
                val hashMap = HashMap<String, String>()
                hashMap["uid"] = CacheUtil.getUid()
                hashMap["token"] = CacheUtil.getToken()
                hashMap["code"] = "3"
                hashMap["sort"] = "节拍模式"
                hashMap["jgnum"] = beatCount.value.toString()
                // Duration is the number of whole seconds counted by the timer, for example 3
                // after three ticks.
                hashMap["jgsc"] = seconds.toString()
                hashMap["jgsd"] = bpmData.value.toString()
                hashMap["lxyq"] = "按设置的节拍击鼓"
                hashMap["reat"] = beatData.value.toString()
                hashMap["rhythm"] = rhythmData.value.toString()
                hashMap["tempo"] = tempoData.value.toString()
                apiService.syncPracticeData(hashMap)
            },
            {
            },
            {
                LogUtils.e(it.errorMsg)
            })
    }

    fun getPracticeDetail(id: String) {
        request(
            {
                val hashMap = HashMap<String, String>()
                hashMap["uid"] = CacheUtil.getUid()
                hashMap["token"] = CacheUtil.getToken()
                hashMap["id"] = id
                apiService.practiceDetailData(hashMap)
            },
            {
            },
            {
                LogUtils.e(it.errorMsg)
            })
    }

    fun onFinnish() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        isStart.postValue(false)
        isFinish.postValue(true)
        // The upload runs after the timer is disposed, so seconds no longer changes during the
        // request.
        syncPracticeData()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a timer that is still running if the ViewModel is cleared without onFinnish.
        disposable?.dispose()
    }
}
