/*
 * Runs a timed drum-speed test: the duration comes from the launching intent, the view model is
 * started with it, and the header is filled from the cached drum info and the client manager's
 * current battery and connection values. Observers registered in createObserver then copy the view
 * model's live speed, remaining time and beat count into the views.
 */
package com.example.cny.activity

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.example.cny.App
import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.VelocityMeasurementModeViewModel
import com.example.cny.weight.DashboardView
import com.example.cny.weight.NumInfoTextView

/**
 * 手速测试
 */
class VelocityMeasurementActivity2 : BasePracticeActivity<VelocityMeasurementModeViewModel>() {

    /**
     * Test length in seconds, taken from the "countTime" extra with 15 as the default.
     */
    private var countTime = 0

    override fun initView() {
        countTime = intent.getIntExtra("countTime", 15)

        mViewModel.startPractice(countTime)


        // Both counters start at the full duration, but only tv_count_time is later updated by
        // countTimeData, so tv_second keeps showing the chosen length.
        findViewById<NumInfoTextView>(R.id.tv_count_time).setNumber(countTime.toString())
        findViewById<NumInfoTextView>(R.id.tv_second).setNumber(countTime.toString())

        findViewById<TextView>(R.id.tv_bpm).typeface =
            Typeface.createFromAsset(assets, "fonts/Digital-7-Italic.ttf")

        findViewById<TextView>(R.id.tv_title).click {
            finish()
        }

        findViewById<TextView>(R.id.tv_device_name).text = String.format(getString(R.string.home_top_title_label), CacheUtil.getDrumInfo().name
        )
        val battery = App.instance.clientManager.battery.value
        findViewById<TextView>(R.id.tv_device_power).text = "$battery%"
        // The progress bar uses the same raw battery percentage that the text above shows.
        findViewById<ProgressBar>(R.id.pb_battery).progress = battery!!
        val isConnect = App.instance.clientManager.isConnect.value!!
        findViewById<ImageView>(R.id.img_connect_state).setImageResource(if (isConnect) R.mipmap.img_conneccted else R.mipmap.img_ble_disconnect)
    }

    override fun layoutId(): Int {
        return R.layout.activity_velocity_measurement2
    }

    override fun createObserver() {
        mViewModel.bpmData.observe(this, Observer {
            var speed = it
            // Clamps the speed to 0..1200 so the text and the dashboard get the same value, e.g.
            // 1500 becomes 1200 and -3 becomes 0.
            if (speed > 1200) speed = 1200 else if (speed < 0) speed = 0
            //当前速度
            findViewById<TextView>(R.id.tv_bpm).text = "$speed"
            findViewById<DashboardView>(R.id.clock_view).setRealTimeValue(speed)
        })
        mViewModel.countTimeData.observe(this, Observer {
            findViewById<NumInfoTextView>(R.id.tv_count_time).setNumber(it.toString())
        })
        mViewModel.beatCount.observe(this, Observer {
            findViewById<NumInfoTextView>(R.id.tv_num_of_blows).setNumber(it.toString())
        })
    }
}
