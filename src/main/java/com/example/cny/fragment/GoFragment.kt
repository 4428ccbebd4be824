/*
 * Offers a menu of practice modes, and each mode opens its own activity only while the device is
 * connected. initView sets the title from a string resource and binds four clickable layouts.
 * Those layouts lead to the counter, velocity measurement, beat mode parameter and free practice
 * activities, all routed through one helper. The helper reads the shared client manager's
 * connection flag and shows a toast instead of navigating when the flag is false.
 */
package com.example.cny.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.App
import com.example.cny.R
import com.example.cny.activity.BeatModeParameterActivity
import com.example.cny.activity.CounterModeActivity
import com.example.cny.activity.FreePracticeActivity
import com.example.cny.activity.VelocityMeasurementActivity
import com.example.cny.app.utils.click
import kotlinx.android.synthetic.main.fragment_go.*
import me.hgj.jetpackmvvm.base.fragment.BaseVmFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 陪练
 */
class GoFragment : BaseVmFragment<BaseViewModel>() {

    companion object {
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = GoFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun layoutId(): Int {
        return R.layout.fragment_go
    }

    override fun lazyLoadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        tv_title.text = getText(R.string.select_model)
        cl_counter_mode.click {
            startToPraceice(CounterModeActivity::class.java)
        }
        cl_velocity_measurement.click {
            startToPraceice(VelocityMeasurementActivity::class.java)
        }
        cl_beat_mode.click {
            startToPraceice(BeatModeParameterActivity::class.java)
        }
        cl_free_practice.click {
            startToPraceice(FreePracticeActivity::class.java)
        }

    }

    /**
     * This is the common gate for all four mode entries. It returns early with a long toast when
     * disconnected; otherwise it starts cls with the hosting activity as the context.
     */
    private fun startToPraceice(cls: Class<*>) {
        // The !! requires the flag to hold a value at click time.
        var connect: Boolean = App.instance.clientManager.isConnect.value!!
        if (!connect){
            ToastUtils.showLong("设备未连接，请先连接设备")
            return
        }
        startActivity(Intent(activity ,cls))
    }


    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {

    }

}
