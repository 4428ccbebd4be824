/*
 * Hosts five tab fragments, switches among them through FragmentTabAdapter, and recolors the
 * bottom bar whenever the adapter reports a tab change. Setup asks for location permissions and
 * builds the fragments before it wires the tab clicks that use the adapter. It also registers a
 * Bluetooth state receiver, which onDestroy unregisters. Bluetooth on and off changes are posted
 * on the default EventBus as BleStateEvent, and Bluetooth turning off also prompts the user to
 * re-enable it. Unless the launch extra equals SET_PWD_TYPE, it starts SyncDataService; otherwise
 * it opens ActiveDevicesActivity.
 */
package com.example.cny.activity

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.LogUtils
import com.example.cny.R
import com.example.cny.adapter.FragmentTabAdapter
import com.example.cny.app.SyncDataService
import com.example.cny.app.event.BleStateEvent
import com.example.cny.app.utils.click
import com.example.cny.fragment.CompetitionFragment
import com.example.cny.fragment.DataFragment
import com.example.cny.fragment.FightingFragment
import com.example.cny.fragment.GoFragment
import com.example.cny.fragment.HomeFragment

import kotlinx.android.synthetic.main.activity_main.*

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

import org.greenrobot.eventbus.EventBus

import permissions.dispatcher.NeedsPermission

class MainActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId(): Int = R.layout.activity_main
    override fun showLoading(message: String) {}
    override fun dismissLoading() {}
    /**
     * Null until initFragment runs; a fragment's position in this list is the tab index used by
     * the clicks, switchTab and the change listener.
     */
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Set in initFragment, so the !! uses below throw if a tab is clicked or switchTab is called
     * before it.
     */
    private var tabAdapter: FragmentTabAdapter? = null

    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
    /**
     * Runs once all three location permissions are held, either directly from the permission check
     * or after the user grants them in the request dialog.
     */
    fun getLocationPermission() {
    }

    override fun initView() {
        // The request is asynchronous, so the rest of setup continues without waiting for the
        // user's answer.
        getLocationPermissionWithPermissionCheck()
        // Must run before initListener, because the listener setup reads tabAdapter and its safe
        // call would otherwise skip installing the tab-change listener.
        initFragment()
        initListener()

        //注册蓝牙状态监听广播
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(blueToothValueReceiver, filter)
        // When the extra is absent, the default 1 is compared against SET_PWD_TYPE instead.
        val setPwdType = intent.getIntExtra("setPwdType", 1)
        if (setPwdType != ForgetPwdActivity.SET_PWD_TYPE) {
            initBle()
        } else {
            startActivity(Intent(this, ActiveDevicesActivity::class.java))
        }
    }

    private fun initFragment() {
        fragments = ArrayList()
        fragments?.add(HomeFragment.newInstance())
        fragments?.add(DataFragment.newInstance())
        fragments?.add(GoFragment.newInstance())
        fragments?.add(FightingFragment.newInstance())
        fragments?.add(CompetitionFragment.newInstance())
        // Fragments are shown inside the fl_layout container, in the list order above.
        tabAdapter = FragmentTabAdapter(this, fragments, R.id.fl_layout)
        // Index 0 is highlighted by hand here to match the first fragment in the list.
        tv_tab_one.setTextColor(resources.getColor(R.color.tab_pressed))
        iv_tab_one.setImageResource(R.mipmap.home_pressed)
    }

    private fun initBle() {
        val intent = Intent(this, SyncDataService::class.java)
        startService(intent)
    }

    fun switchTab(index: Int) {
        // Expects an index from 0 to 4, matching the fragment list.
        tabAdapter!!.setCurrentFragment(index)
    }

    private fun initListener() {
        ll_tab_one.click {
            tabAdapter!!.setCurrentFragment(0)
        }
        ll_tab_two.click {
            tabAdapter!!.setCurrentFragment(1)
        }
        ll_tab_three.click {
            tabAdapter!!.setCurrentFragment(2)
        }
        ll_tab_four.click {
            tabAdapter!!.setCurrentFragment(3)
        }
        ll_tab_five.click {
            tabAdapter!!.setCurrentFragment(4)
        }
        // Every tab is reset to its normal look first, then only the current one is highlighted;
        // for example, currentIndex 3 ends with just tab four's text and icon in the pressed
        // state.
        tabAdapter?.setOnTabChangeListener { currentIndex ->
            tv_tab_one.setTextColor(resources.getColor(R.color.tab_normal))
            tv_tab_two.setTextColor(resources.getColor(R.color.tab_normal))
            tv_tab_four.setTextColor(resources.getColor(R.color.tab_normal))
            tv_tab_five.setTextColor(resources.getColor(R.color.tab_normal))
            iv_tab_one.setImageResource(R.mipmap.home_normal)
            iv_tab_two.setImageResource(R.mipmap.data_normal)
            iv_tab_three.setImageResource(R.mipmap.go_normal)
            iv_tab_four.setImageResource(R.mipmap.fighting_normal)
            iv_tab_five.setImageResource(R.mipmap.competition_normal)
            when (currentIndex) {
                0 -> {
                    tv_tab_one.setTextColor(resources.getColor(R.color.tab_pressed))
                    iv_tab_one.setImageResource(R.mipmap.home_pressed)
                }
                1 -> {
                    tv_tab_two.setTextColor(resources.getColor(R.color.tab_pressed))
                    iv_tab_two.setImageResource(R.mipmap.data_pressed)
                }
                2 -> {
                    iv_tab_three.setImageResource(R.mipmap.go_pressed)
                }
                3 -> {
                    tv_tab_four.setTextColor(resources.getColor(R.color.tab_pressed))
                    iv_tab_four.setImageResource(R.mipmap.fighting_pressed)
                }
                4 -> {
                    tv_tab_five.setTextColor(resources.getColor(R.color.tab_pressed))
                    iv_tab_five.setImageResource(R.mipmap.competition_pressed)
                }
            }
        }
    }

    override fun createObserver() {
        // Setting the value back to false after switching keeps a later re-observation of the same
        // LiveData from switching to tab 2 again.
        appViewModel.toGO.observe(this, Observer {
            if (it) {
                switchTab(2)
                appViewModel.toGO.value = false
            }
        })
    }

    /**
     * 蓝牙状态改变时的监听
     */
    private val blueToothValueReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            val action = intent.action
            //如果是蓝牙状态改变的广播
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                //获取当前蓝牙状态
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000)
                when (state) {
                    BluetoothAdapter.STATE_ON -> {
                        LogUtils.e("蓝牙已打开")
                        EventBus.getDefault().post(BleStateEvent(true))
                    }
                    BluetoothAdapter.STATE_TURNING_ON -> {
                        LogUtils.d("正在打开蓝牙")
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        LogUtils.e("蓝牙已关闭")
                        // The user is prompted to turn Bluetooth back on before subscribers are
                        // told it is off.
                        onEnableBluetoothClicked()
                        EventBus.getDefault().post(BleStateEvent(false))
                    }
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        LogUtils.d("正在关闭蓝牙")
                    }
                    else -> {
                        LogUtils.d("未知状态")
                    }
                }
            }
        }
    }


    /**
     * 打开蓝牙选项
     * 通过隐式意图请求系统开启蓝牙
     */
    @SuppressLint("MissingPermission")
    fun onEnableBluetoothClicked() {
        // Shows the system's enable-Bluetooth prompt without waiting for the answer; if the user
        // accepts, the receiver later sees STATE_ON.
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK//独立任务
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This call has two arguments, so it resolves to the permission-result extension rather
        // than recursing into this override.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(blueToothValueReceiver)
    }
}
