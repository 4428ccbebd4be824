/*
 * Runs a timed practice session and shows its live counters with device status. The "countTime"
 * extra sets the session length and is passed to PracticeModeViewModel.startPractice. The view
 * model's countTimeData and beatCount then update the screen. A countTimeData value of -1 ends the
 * session: this activity opens PracticeModeFinishActivity with the length and final beat count,
 * then closes.
 */
package com.example.cny.activity

import android.content.Intent
import androidx.lifecycle.Observer
import com.example.cny.App
import com.example.cny.R
import com.example.cny.app.utils.BeatUtils
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.PracticeModeViewModel
import kotlinx.android.synthetic.main.activity_practice_model.*
import java.io.Serializable

class PracticeModeActivity : BasePracticeActivity<PracticeModeViewModel>() {
    /**
     * Session length used for the view model and the finish screen. It stays 15 when no
     * "countTime" extra arrives.
     */
    var time = 15
    override fun initView() {
        if (intent.hasExtra("countTime")) {
            // The extra is read as a string and parsed, so "30" gives a time of 30. A non-numeric
            // string throws here.
            time = intent.getStringExtra("countTime")!!.toInt()
            mViewModel.startPractice(time)
        }
        click(tv_title) {
            finish()
        }
        tv_device_name.text = String.format(
            getString(R.string.home_top_title_label),
            CacheUtil.getDrumInfo().name
        )
        val battery = App.instance.clientManager.battery.value
        tv_device_power.text = "$battery%"
        pb_battery.progress = battery!!
        if (App.instance.clientManager.isConnect.value!!) {
            img_connect_state.setImageResource(R.mipmap.img_conneccted)
        } else {
            img_connect_state.setImageResource(R.mipmap.img_ble_disconnect)
        }
    }

    override fun createObserver() {
        appViewModel.watchInfo.observe(this, Observer {
            tv_device_name.text = String.format(
                getString(R.string.home_top_title_label),
                it.name
            )
            val battery = App.instance.clientManager.battery.value
            tv_device_power.text = "$battery%"
        })
        mViewModel.countTimeData.observe(this, Observer {
            // -1 is the end marker, so it is never drawn as a remaining time. Any other value,
            // such as 12, is shown as "12".
            if (it != -1) {
                tv_count_time.setNumber(it.toString())
            }
            if (it == -1) {
                val finishIntent = Intent(this, PracticeModeFinishActivity::class.java)
                finishIntent.putExtra("countTime", time)
                // The beat count is sent boxed as a Serializable, and the finish screen reads it
                // back with getIntExtra.
                finishIntent.putExtra("beatCount", mViewModel.beatCount.value as Serializable?)
                startActivity(finishIntent)
                finish()
            }
        })
        mViewModel.beatCount.observe(this, Observer {
            tv_num_of_blows.setNumber(it.toString())
            tv_calorie.setNumber(BeatUtils.getBeatCalorie(it).toString())
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_practice_model
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel.onFinnish()
    }
}
