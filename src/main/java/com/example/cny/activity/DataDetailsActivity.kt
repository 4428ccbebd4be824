/*
 * Shows one saved practice record passed in through the intent. The record's code picks which of
 * four modes fills the screen. Counter, speed and free modes share one panel of three number
 * views, and each mode puts different fields and labels into them. Beat mode hides that panel and
 * fills a separate beat panel instead.
 */
package com.example.cny.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.cny.R
import com.example.cny.app.utils.BeatUtils
import com.example.cny.app.utils.click
import com.example.cny.app.utils.DatetimeUtil
import com.example.cny.data.bean.DataDetailBean
import com.example.cny.viewmodel.DataDetalisViewModel
import kotlinx.android.synthetic.main.fragment_velocity_measurement_suc.*

/**   数据详情页
 *
 */
class DataDetailsActivity : BaseActivity<DataDetalisViewModel>() {


    override fun layoutId(): Int = R.layout.fragment_velocity_measurement_suc
    // Null until initView reads it from the intent.
    var dataDetalis: DataDetailBean? = null

    override fun initView() {
        // The !! throws if the extra is missing, so callers must put a DataDetailBean under
        // KEY_DATA_DATEIL.
        dataDetalis = intent?.getParcelableExtra(KEY_DATA_DATEIL)!!
        // The title view also acts as the back control.
        tv_title.click {
            finish()
        }
        // Any code other than "1" to "4" leaves the layout's default text in place.
        when (dataDetalis?.code) {
            "1" -> {
                tv_title.text = getString(R.string.counter_mode)
                tv_bpm_hint.text = getString(R.string.count_time)
                tv_bpm.setNumber(dataDetalis?.jgsc)
                tv_bpm.setUnit("s")
                // jgnum must parse as an Int. The calorie value from BeatUtils goes into the
                // middle slot, and the blow count goes into the bottom slot.
                tv_count_time.setNumber(BeatUtils.getBeatCalorie(dataDetalis?.jgnum!!.toInt()).toString())
                tv_num_of_blows.setNumber(dataDetalis?.jgnum)
                tv_num_of_blows_hint.text = getString(R.string.number_of_blows)
                tv_count_time_hint.text = getString(R.string.xiaohao_label)

            }
            "2" -> {
                tv_title.text = getString(R.string.velocity_measurement)

                // These new params replace the hint's XML constraints entirely. They anchor it to
                // the start side of img_down_arrow, bottom-aligned, with margins of dp5 at the end
                // and dp25 at the bottom.
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.endToStart = R.id.img_down_arrow
                params.bottomToBottom = R.id.img_down_arrow
                params.marginEnd = resources.getDimensionPixelOffset(R.dimen.dp5)
                params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp25)
                tv_bpm_hint.layoutParams = params
                tv_bpm_hint.text = getString(R.string.average_speed)
                tv_bpm.setNumber(dataDetalis?.jgsd)
                tv_bpm.setUnit(getString(R.string.csou_unit))
                // jgsc is taken as a whole number of seconds and formatted for display, so it must
                // parse as an Int.
                tv_count_time.setNumber(DatetimeUtil.formatSeconds(dataDetalis?.jgsc!!.toInt()))
                tv_num_of_blows.setNumber(dataDetalis?.jgnum)
                tv_num_of_blows_hint.text = getString(R.string.number_of_blows)
                tv_count_time_hint.text = getString(R.string.time_label)
            }
            "3" -> { //拍子模式
                tv_title.text = getString(R.string.beat_mode)
                // Beat mode swaps the shared three-slot panel for the dedicated beat panel.
                cl_normal_mode.visibility = View.GONE
                cl_beat_mode.visibility = View.VISIBLE
                tv_tempo.setNumber(dataDetalis?.tempo.toString())
                tv_beat.setNumber(dataDetalis?.reat.toString())
                // rhythm is used as an index into rhythmImgs, so it must be 0 to 6. Any other
                // value throws an out-of-bounds error.
                img_rhythm.setImageResource(rhythmImgs[dataDetalis?.rhythm!!.toInt()])
                tv_cumulative_time.setNumber(DatetimeUtil.formatSeconds(dataDetalis?.jgsc!!.toInt()))
                tv_number_of_blows.setNumber(dataDetalis?.jgnum)
            }
            "4" -> { //自由模式
                tv_title.text = getString(R.string.free_practice)
                tv_bpm_hint.text = getString(R.string.number_of_blows)

                // Free mode shows the blow count in the top slot, the speed in the middle slot and
                // the formatted duration in the bottom slot. The hint labels are changed to match.
                tv_bpm.setNumber(dataDetalis?.jgnum)
                tv_bpm.setUnit(getString(R.string.tunk_unit))
                tv_count_time.setNumber(dataDetalis?.jgsd)
                tv_num_of_blows.setNumber(DatetimeUtil.formatSeconds(dataDetalis?.jgsc!!.toInt()))
                tv_num_of_blows_hint.text = getString(R.string.time_label)
                tv_count_time_hint.text = getString(R.string.knock_speed2)

            }
        }


    }

    override fun createObserver() {
    }

    // Seven rhythm images, in the order selected by the record's rhythm index.
    private val rhythmImgs= intArrayOf(
        R.mipmap.w_1,
                R.mipmap.w_2,
            R.mipmap.w_3,
            R.mipmap.w_4,
            R.mipmap.w_5,
            R.mipmap.w_6,
            R.mipmap.w_7)
    companion object {
        // Extra key under which senders must place the DataDetailBean.
        const val KEY_DATA_DATEIL = "dataDetail"
    }
}
