/*
 * Shows the result of a finished practice session, reusing the practice screen's layout. The
 * session length and beat count arrive as int extras and are posted into this screen's own
 * PracticeModeViewModel. initView draws them directly, and the observers set up in createObserver
 * draw them again when the posted values arrive. Device name, battery and connection state are
 * shown as on the practice screen.
 */
package com.example.cny.activity

import androidx.lifecycle.Observer
import com.example.cny.App
import com.example.cny.R
import com.example.cny.app.utils.BeatUtils
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.PracticeModeViewModel
import kotlinx.android.synthetic.main.activity_practice_model.*

class PracticeModeFinishActivity : BaseActivity<PracticeModeViewModel>() {
    override fun initView() {
        if (intent.hasExtra("countTime")) {
            // The defaults of 15 and 0 only cover a missing key. The whole block is skipped when
            // "countTime" is absent.
            val time = intent.getIntExtra("countTime", 15)
            val count = intent.getIntExtra("beatCount", 0)
            mViewModel.countTimeData.postValue(time)
            mViewModel.beatCount.postValue(count)
        }
        // The title view is reused with the grade label. As on the practice screen, tapping it
        // closes the activity.
        tv_title.text = getString(R.string.grade)
        click(tv_title){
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
        tv_num_of_blows.setNumber(mViewModel.beatCount.value.toString())

        tv_calorie.setNumber(
            BeatUtils.getBeatCalorie(
                mViewModel.beatCount.value!!
            ).toString()
        )
        tv_count_time.setNumber(mViewModel.countTimeData.value.toString())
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
        // Unlike the practice screen, no value is treated as an end marker here, so every value,
        // including -1, is drawn.
        mViewModel.countTimeData.observe(this, Observer {
            tv_count_time.setNumber(it.toString())
        })
        mViewModel.beatCount.observe(this, Observer {
            tv_num_of_blows.setNumber(it.toString())
            tv_calorie.setNumber(BeatUtils.getBeatCalorie(it!!).toString())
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
