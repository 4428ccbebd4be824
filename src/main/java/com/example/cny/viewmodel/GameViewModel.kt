/*
 * Runs one timed tapping match. startGame sends a command to the connected device through the
 * app's client manager, and each reply whose first byte is 0xA3 counts as one of my taps while the
 * match is running. countTime starts two main-thread timers: a one-second countdown that ends the
 * match at zero, and a 100 ms ticker that raises the opponent's shown total. The opponent's total
 * is picked at random in measureOtherCount, which must run before the countdown starts because it
 * divides by the seconds left. stopGame disposes both timers and records win or loss and quit, and
 * syncPKData then uploads those values.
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
import com.example.cny.data.bean.MatchUserBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request
import no.nordicsemi.android.ble.data.Data
import java.util.HashMap
import java.util.Random
import java.util.concurrent.TimeUnit

class GameViewModel : BaseViewModel() {
    /**
     * Seconds left in the match; the countdown decrements it, and measureOtherCount and stopGame
     * read it.
     */
    var countTime = 60
    var countTimeData: MutableLiveData<Int> = MutableLiveData<Int>().also {
        it.value = countTime
    } //倒计时
    var myCountData: MutableLiveData<Int> = MutableLiveData<Int>().also {
        it.value = 0
    } //我的敲击次数
    var opponentCountData: MutableLiveData<Int> = MutableLiveData<Int>().also {
        it.value = 0
    }//对手敲击次数
    var otherSingleDisposable: Disposable? = null
    var otherSingleCount = 0.0
    var otherCountSoFar = 0.0
    var otherCount = 0
    var matchUser: MatchUserBean? = null
    var gameCounTimeDisposable: Disposable? = null
    var gameState: MutableLiveData<Int> = MutableLiveData<Int>().also {
        it.value = 0
    }//对战状态，0未开始 1进行中 2结束
    var state = 1//结果 0失败 1胜利
    var isQuit = 0//是否落跑
    var isStartConttime = false
    fun startGame() {
        App.instance.clientManager.sendE1Cmd("A3003c0000", object : WriteDataCallback() {
            override fun onRequestFailed(device: BluetoothDevice, status: Int) {
                LogUtils.e("短指令发送失败：status=$status")
            }

            override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) {
                LogUtils.e("PK模式: $data")
                // Moves the state from not started to running; a running or finished state is left
                // as it is.
                if (gameState.value!! == 0) {
                    gameState.value = 1
                }
            }

            override fun onDataReceived(device: BluetoothDevice, data: Data) {
                super.onDataReceived(device, data)
                // A reply counts only when it starts with 0xA3 and the state is 1, so taps after
                // the state becomes 2 are ignored.
                if (data.value!![0] == ByteUtils.intToByte(
                        0xA3
                    ) && gameState.value!! == 1
                ) {
                    myCountData.value = myCountData.value!! + 1
                }
            }
        })
        countTime()
    }

    fun countTime() {
        gameState.postValue(1)
        // With the default 60 this emits 60, 59, … 0, one value per second; the zero tick arrives
        // 61 seconds after start, leaves countTime at -1 and calls stopGame.
        gameCounTimeDisposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // emits the remaining time before it is decremented
                countTime--
                countTime + 1
            }.subscribe {
                countTimeData.postValue(it)
                if (it == 0) {
                    stopGame()
                }
            }
        otherSingleDisposable = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).map {
                countTime
            }.subscribe {
                // Adds one share per tick until the shown total equals otherCount; with 400 and
                // about 0.667 per tick, 600 ticks reach 400.
                if (opponentCountData.value!! != otherCount) {
                    otherCountSoFar += otherSingleCount
                    opponentCountData.postValue(otherCountSoFar.toInt())
                }
            }
    }

    fun stopGame() {
        gameCounTimeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        otherSingleDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // A tie counts as a loss (0).
        state = if (myCountData.value!! > opponentCountData.value!!) 1 else 0
        // Any stop before the countdown has run out is recorded as a quit.
        isQuit = if (countTime <= 0) 0 else 1
        gameState.postValue(2)
    }

    // picks a random opponent total and the share shown every 100 ms
    fun measureOtherCount(matchUser: MatchUserBean) {
        this.matchUser = matchUser
        // The total is 350 to 499 inclusive; with 400 over 60 seconds, each 100 ms tick adds 400 /
        // 600 ≈ 0.667.
        otherCount = Random().nextInt(150) + 350
        otherSingleCount = otherCount / (countTime * 10.0)
        LogUtils.e("对手总敲击次数：$otherCount 单次显示：$otherSingleCount")
    }

    fun syncPKData() {
        request({
            getApiService().syncPKData(HashMap<String, String>().apply {
                put("uid", CacheUtil.getUid())
                put("token", CacheUtil.getToken())
                // Needs matchUser set by measureOtherCount first, or the !! throws.
                put("uuid", matchUser?.id!!)
                put("unum", myCountData.value.toString())
                put("uunum", opponentCountData.value.toString())
                put("state", state.toString())
                put("quit", isQuit.toString())
            })
        }, {

        }, {
            // Success does nothing, and a failure is only logged.
            LogUtils.e(it.errorMsg)
        })
    }

}
