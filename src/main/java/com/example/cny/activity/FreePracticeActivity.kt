/*
 * Drives a free-practice screen whose single button starts a session or, after a confirmation
 * dialog, stops it. The device name, battery level and connection icon are read once in initView
 * and do not refresh later. The observers mirror the view model's live data onto the screen: the
 * button icon, beat count, BPM and elapsed time. When isFinish turns true, the start control and
 * the device panel are hidden.
 */
package com.example.cny.activity

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.example.cny.App
import com.example.cny.R
import com.example.cny.app.ext.showMessageNoTiltle
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.FreeModeViewModel
import com.example.cny.weight.NumInfoTextView

class FreePracticeActivity : BasePracticeActivity<FreeModeViewModel>() {
	override fun initView() {
		findViewById<TextView>(R.id.tv_title).click {
			finish()
		}

		findViewById<ImageButton>(R.id.ibtn_start).click {
			// The !! requires isStart to already hold a value. While running, a press only asks
			// for confirmation, and onFinnish runs when the user confirms.
			val isStart=mViewModel.isStart.value!!
			if(!isStart){
				mViewModel.startPractice()
			}else{
				showMessageNoTiltle("确定要停止练习吗？","确定",{mViewModel.onFinnish()},"取消"
				)

			}
		}
		findViewById<TextView>(R.id.tv_device_name).text= String.format(getString(R.string.home_top_title_label), CacheUtil.getDrumInfo().name)
		// Read once rather than observed. The !! below throws if no battery value has been posted
		// yet.
		val power=App.instance.clientManager.battery.value
		findViewById<TextView>(R.id.tv_device_power).text="$power%"
		findViewById<ProgressBar>(R.id.pb_battery).progress=power!!
		findViewById<ImageView>(R.id.img_connect_state).setImageResource(
			if(App.instance.clientManager.isConnect.value!!) R.mipmap.img_conneccted
			else R.mipmap.img_ble_disconnect
		)
	}

	override fun createObserver() {
		// Keeps the observers registered by the base class.
		super.createObserver()
		mViewModel.isStart.observe(this){
			if(it){
				findViewById<ImageButton>(R.id.ibtn_start).setImageResource(R.mipmap.img_end)
			}else{
				findViewById<ImageButton>(R.id.ibtn_start).setImageResource(R.mipmap.img_start)
			}
		}
		mViewModel.beatCount.observe(this){
			findViewById<NumInfoTextView>(R.id.tv_number_of_blows).setNumber(it.toString())
		}
		mViewModel.bpmData.observe(this){
			findViewById<NumInfoTextView>(R.id.tv_knock_speed).setNumber(it.toString())
		}
		mViewModel.countTimeData.observe(this){
			findViewById<NumInfoTextView>(R.id.tv_cumulative_time).setNumber(it)
		}
		mViewModel.isFinish.observe(this){
			// Nothing here makes the hidden views visible again when the flag returns to false.
			if(it) {
				findViewById<ImageButton>(R.id.ibtn_start).visibility=View.GONE
				findViewById<ImageView>(R.id.img_bottom_bg).visibility=View.GONE
				findViewById<LinearLayout>(R.id.lin_device_info).visibility=View.GONE
			}
		}
	}

	override fun layoutId(): Int {
		return R.layout.activity_free_practice
	}
}
