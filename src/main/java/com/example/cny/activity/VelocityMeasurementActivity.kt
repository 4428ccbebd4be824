/*
 * Lets the user choose a time with a seek bar, shows it, and opens VelocityMeasurementActivity2
 * with the value in the countTime extra.
 */
package com.example.cny.activity

import android.content.Intent
import android.view.View
import android.widget.SeekBar
import com.example.cny.R
import com.example.cny.app.utils.click
import kotlinx.android.synthetic.main.activity_velocity_measurement.*
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VelocityMeasurementActivity : BaseAccountActivity<BaseViewModel>() {

    /**
     * Chosen time: seek bar progress plus 15. It stays 15 until the bar first moves.
     */
    var time: Int = 15;
    override fun layoutId(): Int {
        return R.layout.activity_velocity_measurement;
    }

    override fun initView() {
        ibtn_back.visibility = View.VISIBLE
        tv_title.text = getString(R.string.velocity_measurement);
        sb_time.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 maps to 15; progress 45 gives 60.
                this@VelocityMeasurementActivity.time = progress + 15
                tv_time.text = time.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        click(btn_practice){
            val intent = Intent(this, VelocityMeasurementActivity2::class.java);
            // Sends the time as it stands when the button is pressed.
            intent.putExtra("countTime", time);
            startActivity(intent);
        }
    }


}
