/*
 * Runs a metronome-style practice screen: tempo, beat and rhythm arrive as intent extras,
 * startPlayer turns them into a list of millisecond gaps, and player walks that list with chained
 * RxJava timers, playing a sound on each step. The view model drives the flow: isStart becoming
 * true begins the timer chain, beatCount and countTimeData refresh the counters, and isFinish
 * silences playback and swaps the controls for the score panel. index and times are shared by the
 * timer chain and stopPlayer, and startPlayer must fill times before player reads it, which
 * initView does. onPause halts playback and onDestroy releases both players.
 */
package com.example.cny.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.R
import com.example.cny.app.ext.showMessageNoTiltle
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.MediaPlayerUtils
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.BeatModeViewModel
import com.example.cny.weight.NumInfoTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class BeatModeActivity : BasePracticeActivity<BeatModeViewModel>() {
    override fun createObserver() {
        super.createObserver()
        mViewModel.run {
            isStart.observe(this@BeatModeActivity) {
                if (it) {
                    // One call is enough, because player() schedules its own next call; the clicks
                    // continue until stopPlayer disposes the pending timer.
                    player()
                    findViewById<ImageButton>(R.id.ibtn_start).setImageResource(R.mipmap.img_end)
                } else {
                    findViewById<ImageButton>(R.id.ibtn_start).setImageResource(R.mipmap.img_start)
                }
            }

            beatCount.observe(this@BeatModeActivity) {
                findViewById<NumInfoTextView>(R.id.tv_number_of_blows).setNumber("$it")
            }

            countTimeData.observe(this@BeatModeActivity){
                findViewById<NumInfoTextView>(R.id.tv_cumulative_time).setNumber(it)
            }

            // Sound is stopped before the layout switch so clicks do not keep running over the
            // score panel.
            isFinish.observe(this@BeatModeActivity){
                if (it){
                    stopPlayer()
                    findViewById<ImageButton>(R.id.ibtn_start).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_bottom_bg).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lin_device_info).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_score).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lin_the_achievement).visibility = View.VISIBLE
                }
            }
        }
    }

    var tempo = 60

    //节拍
    var beat = 0

    //节奏
    var rhythm = 0

    /**
     * Indexed directly by rhythm, so rhythm must be 0 to 6; the same value picks the subdivision
     * pattern in startPlayer.
     */
    private val rhythmImgs = intArrayOf(
        R.mipmap.w_1,
        R.mipmap.w_2,
        R.mipmap.w_3,
        R.mipmap.w_4,
        R.mipmap.w_5,
        R.mipmap.w_6,
        R.mipmap.w_7,
    )

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).click {
            stopPlayer()
            finish()
        }
        // These intent defaults (40, 0, 0) replace the field initializers before startPlayer uses
        // them.
        tempo = intent.getIntExtra("tempo", 40)
        beat = intent.getIntExtra("beat", 0)
        rhythm = intent.getIntExtra("rhythm", 0)
        findViewById<NumInfoTextView>(R.id.tv_tempo).setNumber(tempo.toString())
        findViewById<NumInfoTextView>(R.id.tv_beat).setNumber(beat.toString())
        findViewById<ImageView>(R.id.img_rhythm).setImageResource(rhythmImgs[rhythm])
        findViewById<ImageButton>(R.id.ibtn_start).click {
            // isStart must already hold a value or the !! throws; while running, stopping goes
            // through a confirm dialog that silences sound before the view model finishes the
            // session.
            if (!mViewModel.isStart.value!!) {
                mViewModel.startPractice(beat, tempo, rhythm)
            } else {
                showMessageNoTiltle("确定要停止练习吗？", "确定", {
                    stopPlayer()
                    mViewModel.onFinnish()
                }, "取消")
            }
        }
        findViewById<TextView>(R.id.tv_device_name).text = String.format(
            getString(R.string.home_top_title_label),
            CacheUtil.getDrumInfo().name
        )
        val power = App.instance.clientManager.battery.value
        findViewById<TextView>(R.id.tv_device_power).text = "$power%"
        // Requires the battery value to be non-null.
        findViewById<ProgressBar>(R.id.pb_battery).progress = power!!
        findViewById<ImageView>(R.id.img_connect_state).setImageResource(if (App.instance.clientManager.isConnect.value!!) R.mipmap.img_conneccted else R.mipmap.img_ble_disconnect)
        //准备节拍数据
        startPlayer()
    }

    override fun layoutId(): Int = R.layout.activity_beat_mode

    //当前拍位置，-1 表示尚未开始
    var index = -1

    //时间节拍集合
    val times = arrayListOf<Long>()

    /**
     * Builds one bar's gaps: tempTime is one beat in ms, truncated to whole ms, then split by
     * pattern; e.g. tempo 60 gives 1000, so rhythm 0 gives [1000], rhythm 2 gives three 333s,
     * rhythm 4 gives [750, 250], rhythm 5 gives [500, 250, 250] and rhythm 6 gives [250, 250,
     * 500].
     */
    private fun startPlayer() {
        times.clear()
        var tempTime = 60.00 / tempo * 1000

        var mp3List = arrayListOf<Long>()
        tempTime = tempTime.toLong().toDouble()
        when (rhythm + 1) {
            in 1..4 -> {
                for (ds in 1..(rhythm + 1))
                    mp3List.add((tempTime / (rhythm + 1)).toLong())
            }

            5 -> {
                mp3List.add((tempTime * 0.25).toLong() * 3)
                mp3List.add((tempTime * 0.25).toLong())
            }

            6 -> {
                mp3List.add((tempTime * 0.5).toLong())
                mp3List.add((tempTime * 0.25).toLong())
                mp3List.add((tempTime * 0.25).toLong())
            }

            7 -> {
                mp3List.add((tempTime * 0.25).toLong())
                mp3List.add((tempTime * 0.25).toLong())
                mp3List.add((tempTime * 0.5).toLong())
            }
        }

        // The pattern is repeated beat times, e.g. beat 4 with rhythm 5 yields 12 gaps; a beat of
        // 0 or less keeps a single copy.
        if (beat > 0) {
            for (ds in 1..beat)
                times.addAll(mp3List)
        } else
            times.addAll(mp3List)
    }

    private var disposable: Disposable? = null
    private var tempMediaplayer: MediaPlayer? = null
    private val mediaArrar = intArrayOf(R.raw.di, R.raw.da)

    /**
     * Plays the sound for the current step, then schedules itself after that step's gap; on the
     * first call index is -1, so it stays silent and waits 1000 ms as a lead-in.
     */
    private fun player() {
        if (index != -1) {
            // di marks only index 0, the start of the whole times cycle, and only when beat is
            // nonzero; every other step uses da.
            tempMediaplayer = if (index == 0 && beat != 0) {
                diMediaPlayer
            } else
                daMediaPlayer
            // Rewinding lets the reused player restart a clip that may not have finished.
            tempMediaplayer?.seekTo(0)
            tempMediaplayer?.start()
        }

        val mills = if (index == -1) 1000 else times[index]
        disposable = Observable.timer(mills.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // index is advanced on the main thread before the wrap check, so it can briefly
                // equal times.size.
                index++
                it
            }
            .subscribe {
                if (tempMediaplayer != null && tempMediaplayer!!.isPlaying)
                    tempMediaplayer!!.pause()
                // Wrapping here, before the recursive call reads times[index], keeps that lookup
                // in range.
                if (index == times.size)
                    index = 0
                player()
            }
    }

    /**
     * Both players are created with the activity and reused for every click; player() only seeks
     * and starts them.
     */
    private val diMediaPlayer: MediaPlayer = MediaPlayerUtils.getMediaPlayerToResId(R.raw.di)

    private val daMediaPlayer: MediaPlayer = MediaPlayerUtils.getMediaPlayerToResId(R.raw.da)

    /**
     * Pauses every player and disposes the pending timer, which breaks the chain; index is left
     * unchanged, so a later player() call resumes from that step instead of the lead-in.
     */
    fun stopPlayer() {
        LogUtils.e("关闭音效 state=${tempMediaplayer?.isPlaying}  di=${diMediaPlayer.isPlaying}  da=${daMediaPlayer.isPlaying}")
        if (tempMediaplayer != null && tempMediaplayer!!.isPlaying)
            tempMediaplayer!!.pause()
        if (diMediaPlayer.isPlaying)
            diMediaPlayer.pause()
        if (daMediaPlayer.isPlaying)
            daMediaPlayer.pause()
        tempMediaplayer = null
        disposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    override fun onPause() {
        super.onPause()
        stopPlayer()
    }

    /**
     * Stops and releases both players, so no playback call may follow; the timer is disposed and
     * cleared as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (tempMediaplayer != null)
            tempMediaplayer!!.stop()
        if (diMediaPlayer.isPlaying) {
            diMediaPlayer.stop()
        }
        if (daMediaPlayer.isPlaying) {
            daMediaPlayer.stop()
        }
        diMediaPlayer.release()
        daMediaPlayer.release()
        disposable?.let {
            if (!it.isDisposed)
                it.dispose()
            disposable = null
        }
    }
}
