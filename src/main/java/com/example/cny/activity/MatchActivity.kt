/*
 * Runs the matchmaking screen. A white ripple, a seven-frame image loop and a looping sound play
 * until the view model delivers an opponent. The sound's completion callback calls matchUser, and
 * the 200 ms ticker draws the frames and reopens the request gate. The userInfoData observer sets
 * isMatchSuc, so the next tick switches to matchSuc, which plays a success animation and then
 * opens GameActivity. The ticker and the player are released in onDestroy.
 */
package com.example.cny.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import com.bumptech.glide.Glide
import com.example.cny.R
import com.example.cny.app.utils.MediaPlayerUtils
import com.example.cny.viewmodel.MatchViewModel
import com.example.cny.weight.WaveView
import com.xuexiang.xui.widget.imageview.RadiusImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class MatchActivity : BaseActivity<MatchViewModel>() {
    var matchIds = intArrayOf(
        R.mipmap.img_matching1,
        R.mipmap.img_matching2,
        R.mipmap.img_matching3,
        R.mipmap.img_matching4,
        R.mipmap.img_matching5,
        R.mipmap.img_matching6,
        R.mipmap.img_matching7
    )
    var index = 0
    /**
     * Set only by the userInfoData observer. The ticker reads it, so the success state appears at
     * most about 200 ms after the data arrives.
     */
    var isMatchSuc = false
    var mediaPlayer: MediaPlayer? = null
    var matchingDisposable: Disposable? = null
    /**
     * Counts sound completions since the last request. A request goes out when it reaches 1 while
     * isMatch is true.
     */
    var matchDelayIndex = 0
    /**
     * Blocks a new matchUser call until the ticker runs again. It is cleared after each request
     * and set back on every searching tick.
     */
    private var isMatch = true
    override fun createObserver() {
        mViewModel.userInfoData.observe(this) {
            it?.let {
                isMatchSuc = true
                findViewById<TextView>(R.id.tv_opponent_name).text = it.nichen
                if (!TextUtils.isEmpty(it.pic)) {
                    Glide.with(this).load(it.pic)
                        .into(findViewById<RadiusImageView>(R.id.img_opponent_head))
                }

            }
        }
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun initView() {
        findViewById<WaveView>(R.id.spreadView).duration = 4000
        findViewById<WaveView>(R.id.spreadView).style = Paint.Style.FILL
        findViewById<WaveView>(R.id.spreadView).color = Color.parseColor("#ffffff")
        findViewById<WaveView>(R.id.spreadView).interpolator = LinearOutSlowInInterpolator()
        findViewById<WaveView>(R.id.spreadView).start()
        matchingAnimition()
    }

    private fun matchingAnimition() {

        mediaPlayer = MediaPlayerUtils.playRecordToResId(R.raw.matching)
        // Each time the sound ends it is restarted, so it loops. A match request goes out at the
        // end of a play only if a ticker tick has reopened the gate since the last request.
        mediaPlayer?.setOnCompletionListener {
            mediaPlayer?.start()
            matchDelayIndex++
            if (matchDelayIndex == 1 && isMatch) {
                mViewModel.matchUser()
                //每次匹配完成后，才开始匹配，防止卡顿后，太多请求
                isMatch = false
                matchDelayIndex = 0
            }
        }
        matchingDisposable = Observable.interval(200, 200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Because index++ emits the old value, a start from 0 gives 0 through 6. At 7 the
                // index resets and emits 0, and the next tick emits 0 again, so the stream runs
                // 0,1,2,3,4,5,6,0,0,1 and every value fits matchIds.
                if (index == 7) {
                    index = 0
                    index
                } else {
                    index++
                }
            }
            .subscribe {
                if (!isMatchSuc) {
                    findViewById<ImageView>(R.id.img_matching).setImageResource(matchIds[it])
                    isMatch = true
                } else {
                    // Clearing the listener after stopping means the searching sound no longer
                    // restarts itself or sends requests.
                    mediaPlayer?.stop()
                    mediaPlayer?.setOnCompletionListener(null)
                    matchSuc()
                }
            }
    }

    private fun matchSuc() {
        // Disposing the ticker first means this runs once and no later frame overwrites the
        // success image.
        if (matchingDisposable?.isDisposed == false) matchingDisposable?.dispose()
        // Replaces the field with the success-sound player. The caller already stopped the
        // searching player, and onDestroy stops whichever player is held here.
        mediaPlayer = MediaPlayerUtils.playRecordToResId(R.raw.match_suc)
        findViewById<ImageView>(R.id.img_matching).setImageResource(R.mipmap.img_match_suc)
        findViewById<WaveView>(R.id.spreadView).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_opponent_name).visibility = View.VISIBLE
        val am = AnimationSet(false)
        val aa = AlphaAnimation(0f, 1f)
        aa.duration = 500
        am.addAnimation(aa)
        // Scales from 20% to 120% around a pivot at 20% of each view's own width and height, while
        // fading in over the same 500 ms.
        val at = ScaleAnimation(0.2f, 1.2f, 0.2f, 1.2f, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.2f)
        at.duration = 500
        am.addAnimation(at)
        findViewById<ImageView>(R.id.img_matching).startAnimation(am)
        findViewById<RadiusImageView>(R.id.img_my_head).startAnimation(am)
        findViewById<RadiusImageView>(R.id.img_opponent_head).startAnimation(am)
        am.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                val intent = Intent(this@MatchActivity, GameActivity::class.java)
                // Hands the current value of userInfoData to GameActivity. finish() then removes
                // this screen.
                intent.putExtra("userInfo", mViewModel.userInfoData.value)
                startActivity(intent)
                finish()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    override fun layoutId(): Int = R.layout.activity_match

    override fun onDestroy() {
        super.onDestroy()
        // Covers closing the screen while it is still searching. Whichever player is held is
        // stopped and its reference dropped.
        matchingDisposable?.dispose()
        mediaPlayer?.let {
            it.stop()
            mediaPlayer = null
        }
    }
}
