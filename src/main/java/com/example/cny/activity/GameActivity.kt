/*
 * Runs one head-to-head round: a curtain-opening animation, then a 3-2-1 countdown, then a live
 * scoring phase driven by GameViewModel, then a win or lose result screen. Control moves in a
 * chain: initView starts the curtains, the left curtain's end callback starts the countdown, and
 * the last countdown tick calls mViewModel.startGame(). From there the view model's LiveData
 * pushes state, the remaining time and both scores into the views through the observers in
 * createObserver. The single mediaPlayer field is shared by every phase, and each phase overwrites
 * it. Because of that, stop and onDestroy only reach whichever player was assigned last.
 */
package com.example.cny.activity

import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.app.utils.MediaPlayerUtils
import com.example.cny.data.bean.MatchUserBean
import com.example.cny.viewmodel.GameViewModel
import com.example.cny.weight.NumInfoTextView
import com.xuexiang.xui.widget.imageview.RadiusImageView
import com.xuexiang.xui.widget.progress.materialprogressbar.MaterialProgressBar
import com.xuexiang.xui.widget.textview.supertextview.SuperButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GameActivity : BasePracticeActivity<GameViewModel>() {
    /**
     * Kept so the countdown can dispose itself on its final tick, and so onDestroy can cancel it
     * if the screen closes mid-countdown.
     */
    private var startCounTimeDisposable: Disposable? = null
    private var mediaPlayer: MediaPlayer? = null
    override fun createObserver() {
        // State 1 starts scoring and state 2 ends the round; any other value is ignored.
        mViewModel.gameState.observe(this) { state ->
            when (state) {
                1 -> {
                    findViewById<NumInfoTextView>(R.id.tv_my_data).visibility = View.VISIBLE
                    findViewById<View>(R.id.pg_my_data).visibility = View.VISIBLE
                    findViewById<NumInfoTextView>(R.id.tv_opponent_data).visibility = View.VISIBLE
                    findViewById<View>(R.id.pg_opponent_data).visibility = View.VISIBLE
                    mediaPlayer = MediaPlayerUtils.playRecordToResId(R.raw.gameing)
                    // Restarting the same player when it completes keeps the in-game track looping
                    // until state 2 stops it.
                    mediaPlayer?.setOnCompletionListener {
                        mediaPlayer?.start()
                    }
                }
                2 -> {
                    mediaPlayer?.stop()
                    gameOver()
                }
            }
        }
        // The same integer drives both the label and the progress bar, so the bar's max in the
        // layout must match the starting time.
        mViewModel.countTimeData
            .observe(this) { countTime ->
            findViewById<TextView>(R.id.tv_count_time).text = countTime.toString()
            val progressBar = findViewById<MaterialProgressBar>(R.id.pb_count_time)
            progressBar.progress = countTime
        }
        mViewModel.myCountData
            .observe(this) { count: Int ->
                upDataToMy(count)
            }
        mViewModel.opponentCountData
            .observe(this) { count: Int? ->
                upDataToopponent(count!!)
            }
    }

    override fun initView() {
        startYunAnimation()
        findViewById<TextView>(R.id.tv_title).click {
            finish()
        }
        findViewById<SuperButton>(R.id.btn_go_home).click {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<SuperButton>(R.id.btn_come_again).click {
            val intent = Intent(this, MatchActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Without a userInfo extra, the opponent panel keeps its layout defaults and
        // measureOtherCount is never called.
        val userInfo = intent.getParcelableExtra<MatchUserBean>("userInfo")
        if (userInfo != null) {
            findViewById<TextView>(R.id.tv_opponent_name).text = userInfo.nichen
            findViewById<TextView>(R.id.tv_opponent_city).text = userInfo.address
            Glide.with(this)
                .load(userInfo.pic)
                .into(findViewById<RadiusImageView>(R.id.img_opponent_head))
            mViewModel.measureOtherCount(userInfo)
            // An empty sex leaves the name with no icon; either of the two literal values shows
            // the man icon, and any other non-empty value shows the woman icon. The icon goes in
            // the start slot here, and in the end slot for the local user below.
            if (!TextUtils.isEmpty(userInfo.sex)) {
                if (userInfo.sex == "0" || userInfo.sex == "男") {
                    findViewById<TextView>(R.id.tv_opponent_name)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            resources.getDrawable(
                                R.mipmap.ic_man
                            ), null, null, null
                        )
                } else {
                    findViewById<TextView>(R.id.tv_opponent_name)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            resources.getDrawable(
                                R.mipmap.ic_woman
                            ), null, null, null
                        )
                }
            }
        }
        val myInfo = CacheUtil.getUserInfo()
        if (myInfo != null) {
            findViewById<TextView>(R.id.tv_my_name).text = myInfo.nichen
            findViewById<TextView>(R.id.tv_my_city).text = myInfo.address
            if (!TextUtils.isEmpty(myInfo.pic)) {
                Glide.with(this)
                    .load(myInfo.pic)
                    .into(findViewById<RadiusImageView>(R.id.img_my_head))
            }
            // Only "0" counts as man for the local user; any other non-empty gender shows the
            // woman icon.
            if (!TextUtils.isEmpty(myInfo.gender)) {
                if (myInfo.gender == "0") {
                    findViewById<TextView>(R.id.tv_my_name)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            resources.getDrawable(R.mipmap.ic_man),
                            null
                        )
                } else {
                    findViewById<TextView>(R.id.tv_my_name)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            resources.getDrawable(R.mipmap.ic_woman),
                            null
                        )
                }
            }
        }
    }

    /**
     * The curtains move 1000 px left and right in absolute units over the same 1000 ms. Only the
     * left animation has a listener, so its end alone hides the overlay and starts the countdown
     * for both.
     */
    private fun startYunAnimation() {
        findViewById<View>(R.id.layout_yun).visibility = View.VISIBLE
        val leftAnimation = TranslateAnimation(
            Animation.ABSOLUTE,
            0F,
            Animation.ABSOLUTE,
            -1000F,
            Animation.ABSOLUTE,
            0F,
            Animation.ABSOLUTE,
            0F
        )
        leftAnimation.duration = 1000
        leftAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            // clearAnimation drops both curtains' final transforms before the overlay is hidden.
            // The order matters because startGameCountTime must not run until the curtains are
            // gone.
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<ImageView>(R.id.img_arena_curtain_left).clearAnimation()
                findViewById<ImageView>(R.id.img_arena_curtain_right).clearAnimation()
                findViewById<View>(R.id.layout_yun).visibility = View.GONE
                startGameCountTime()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        findViewById<View>(R.id.img_arena_curtain_left).startAnimation(leftAnimation)
        val rightAnimation = TranslateAnimation(
            Animation.ABSOLUTE,
            0F,
            Animation.ABSOLUTE,
            1000F,
            Animation.ABSOLUTE,
            0F,
            Animation.ABSOLUTE,
            0F
        )
        rightAnimation.duration = 1000
        findViewById<View>(R.id.img_arena_curtain_right).startAnimation(rightAnimation)
    }

    private fun startGameCountTime() {
        mediaPlayer = MediaPlayerUtils.getMediaPlayerToResId(R.raw.count_time)
        mediaPlayer?.start()
        findViewById<View>(R.id.img_count_time).visibility = View.VISIBLE
        // A one-element array is a mutable counter the Rx lambdas can capture. Starting at -1
        // makes the first emission a silent tick.
        val tickCount = intArrayOf(-1)
        // shareInterpolator is false, so the fade and the 0.5x to 1.5x scale each use their own
        // default interpolator. The one set is reused for every digit.
        val animationSet = AnimationSet(false)
        val alphaAnimation = AlphaAnimation(0F, 1F)
        alphaAnimation.duration = 1000
        animationSet.addAnimation(alphaAnimation)
        val scaleAnimation = ScaleAnimation(
            0.5f,
            1.5f,
            0.5f,
            1.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 1000
        animationSet.addAnimation(scaleAnimation)
        // The first emission comes after 1000 ms and then every 1000 ms. Ticks are moved to the
        // main thread before any view is touched.
        startCounTimeDisposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { tickCount[0]++ }
            .subscribe {
                when {
                    tickCount[0] == 1 -> {
                        // Clearing first lets the shared AnimationSet restart from the beginning
                        // on the new image.
                        findViewById<View>(R.id.img_count_time).clearAnimation()
                        findViewById<ImageView>(R.id.img_count_time).setImageResource(R.mipmap.img_count_time3)
                        findViewById<ImageView>(R.id.img_count_time).startAnimation(animationSet)
                    }
                    tickCount[0] == 2 -> {
                        findViewById<View>(R.id.img_count_time).clearAnimation()
                        findViewById<ImageView>(R.id.img_count_time).setImageResource(R.mipmap.img_count_time2)
                        findViewById<ImageView>(R.id.img_count_time).startAnimation(animationSet)
                    }
                    tickCount[0] == 3 -> {
                        findViewById<View>(R.id.img_count_time).clearAnimation()
                        findViewById<ImageView>(R.id.img_count_time).setImageResource(R.mipmap.img_count_time1)
                        findViewById<ImageView>(R.id.img_count_time).startAnimation(animationSet)
                    }
                    tickCount[0] == 4 -> {
                        // Detaching the completion listener stops the countdown player from being
                        // restarted. The view model is started before the subscription is
                        // disposed.
                        mediaPlayer?.stop()
                        mediaPlayer?.setOnCompletionListener(null)
                        findViewById<View>(R.id.img_count_time).visibility = View.GONE
                        mViewModel.startGame()
                        startCounTimeDisposable?.dispose()
                    }
                }
            }
    }

    /**
     * Mirror of upDataToMy, except the bar is anchored to the parent's end edge instead of its
     * start edge.
     */
    private fun upDataToopponent(opponentCountData: Int) {
        findViewById<NumInfoTextView>(R.id.tv_opponent_data).setNumber("+$opponentCountData")
        // Height is dp350 × (count + 20) / 500, truncated toward zero. Count 0 gives 4% of dp350,
        // count 30 gives 50/500, a tenth, and count 480 gives the full dp350. Higher counts grow
        // past it, because nothing caps the value.
        val layoutParams = ConstraintLayout.LayoutParams(
            resources.getDimensionPixelOffset(R.dimen.dp12),
            (resources.getDimensionPixelOffset(R.dimen.dp350) * (opponentCountData + 20) / 500.0).toInt()
        )
        layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp40)
        layoutParams.marginEnd = resources.getDimensionPixelOffset(R.dimen.dp60)
        layoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.dp60)
        // New LayoutParams replace every constraint from the XML, so the bottom and end anchors
        // and the margins must all be set again here on each update.
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
        layoutParams.endToEnd = ConstraintSet.PARENT_ID
        findViewById<View>(R.id.pg_opponent_data).layoutParams = layoutParams
    }

    /**
     * Shows the local score as "+N" and resizes the left bar with the same (count + 20) / 500
     * scale as the opponent's bar.
     */
    private fun upDataToMy(myCountData: Int) {
        findViewById<NumInfoTextView>(R.id.tv_my_data).setNumber("+$myCountData")
        val layoutParams = ConstraintLayout.LayoutParams(
            resources.getDimensionPixelOffset(R.dimen.dp12),
            (resources.getDimensionPixelOffset(R.dimen.dp350) * (myCountData + 20) / 500.0).toInt()
        )
        layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp40)
        // marginStart and leftMargin are both set so the 60 dp offset holds whether the layout
        // resolves start or left.
        layoutParams.marginStart = resources.getDimensionPixelOffset(R.dimen.dp60)
        layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp60)
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
        layoutParams.startToStart = ConstraintSet.PARENT_ID
        findViewById<View>(R.id.pg_my_data).layoutParams = layoutParams
    }

    /**
     * Hides the live-scoring widgets, shows the result panel with both final scores, picks the
     * outcome, then asks the view model to sync the match data.
     */
    private fun gameOver() {
        findViewById<View>(R.id.tv_my_city).visibility = View.GONE
        findViewById<View>(R.id.tv_opponent_city).visibility = View.GONE
        findViewById<View>(R.id.tv_my_data).visibility = View.GONE
        findViewById<View>(R.id.pg_my_data).visibility = View.GONE
        findViewById<View>(R.id.tv_opponent_data).visibility = View.GONE
        findViewById<View>(R.id.pg_opponent_data).visibility = View.GONE
        findViewById<View>(R.id.img_user_icon).visibility = View.GONE
        findViewById<View>(R.id.layout_game_over).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_my_data1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_opponent_data1).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_game_state_bg).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_game_state).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_my_data1).text = mViewModel.myCountData.value?.toString()
        findViewById<TextView>(R.id.tv_opponent_data1).text = mViewModel.opponentCountData.value?.toString()
        // Only a strictly higher local score wins; a tie falls through to lostGame.
        if (mViewModel.myCountData.value!! > mViewModel.opponentCountData.value!!) {
            winGame()
        } else {
            lostGame()
        }
        // Called after the outcome visuals are set, once per transition to state 2.
        mViewModel.syncPKData()
    }

    private fun winGame() {
        // When the first success clip completes, a second clip plays. The field then points at
        // that second player, so onDestroy stops that one.
        mediaPlayer = MediaPlayerUtils.playRecordToResId(R.raw.challenge_success)
        mediaPlayer?.setOnCompletionListener {
            mediaPlayer= MediaPlayerUtils.playRecordToResId(R.raw.challenge_success2)
        }
        findViewById<ImageView>(R.id.img_game_state_bg).setImageResource(R.mipmap.img_suc_bg)
        findViewById<ImageView>(R.id.img_game_state).setImageResource(R.mipmap.ic_suc)
        findViewById<ImageView>(R.id.img_game_integral).setImageResource(R.mipmap.img_suc_integral)
        findViewById<ImageView>(R.id.img_game_state_hint).setImageResource(R.mipmap.img_suc_hint)
    }

    private fun lostGame() {
        mediaPlayer = MediaPlayerUtils.playRecordToResId(R.raw.challenge_fail)
        findViewById<ImageView>(R.id.img_game_state_bg).setImageResource(R.mipmap.img_fail_bg)
        findViewById<ImageView>(R.id.img_game_state).setImageResource(R.mipmap.ic_fail)
        findViewById<ImageView>(R.id.img_game_integral).setImageResource(R.mipmap.img_fail_integral)
        findViewById<ImageView>(R.id.img_game_state_hint).setImageResource(R.mipmap.img_fail_hint)
    }

    /**
     * This screen shows no loading UI, so both hooks are empty.
     */
    override fun showLoading(message: String) {}
    override fun dismissLoading() {}


    override fun layoutId(): Int {
        return R.layout.activity_game
    }

    /**
     * Stops the countdown, the game in the view model and the current player when the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Disposing is harmless if the countdown already disposed itself on its final tick.
        startCounTimeDisposable?.dispose()
        mViewModel.stopGame()
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer = null
        }
    }
}
