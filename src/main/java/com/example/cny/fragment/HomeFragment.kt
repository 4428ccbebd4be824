/*
 * Builds the home screen, with a two-column grid of four function cards, header buttons and a
 * device-status area, and it shows the user's profile and the state of the connected watch.
 * Tapping a card switches a tab in the hosting MainActivity. The connect button either disconnects
 * the current device or opens the device list. createObserver binds three data sources into views:
 * user info from mViewModel, watch info from appViewModel, and the connection and battery LiveData
 * on App.instance.clientManager. onResume asks the view model to reload user info, and the result
 * reaches the userInfoData observer. Every view lookup goes through requireView(), so these
 * callbacks expect the fragment's view to exist.
 */
package com.example.cny.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.cny.App
import com.example.cny.R
import com.example.cny.activity.ActiveDevicesActivity
import com.example.cny.activity.MainActivity
import com.example.cny.activity.MsgListActivity
import com.example.cny.activity.SettingActivity
import com.example.cny.adapter.FunctionListAdapter
import com.example.cny.app.utils.click
import com.example.cny.app.utils.DisplayUtils
import com.example.cny.data.bean.FunctionBean
import com.example.cny.dialog.BluetoothDialog
import com.example.cny.viewmodel.HomeViewModel
import com.example.cny.weight.NumInfoTextView
import com.example.cny.weight.recyclerview.GridSpacingItemDecoration2
import com.xuexiang.xui.widget.textview.supertextview.SuperButton

/**
 * showLoading, dismissLoading and lazyLoadData are empty overrides, so this screen shows no
 * loading indicator and does no lazy loading.
 */
class HomeFragment : BaseFragment<HomeViewModel>() {
    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {

    }

    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Holds the low-power popup so that its own touch listener can dismiss it and clear the
     * reference.
     */
    private var popupWindow: PopupWindow? = null

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()


    }

    /**
     * The order of the cards in allData sets their adapter positions 0 to 3, and the click
     * listener below maps those positions to tabs. If you reorder the list, you must update the
     * when block as well.
     */
    private fun initRecyclerView() {
        val allData = mutableListOf<FunctionBean>()
        allData.add(
            FunctionBean(
                R.drawable.shape_practice_green_bg,
                R.mipmap.home_data_icon,
                "练习数据",
                "你有新的练习数据！"
            )
        )
        allData.add(
            FunctionBean(
                R.drawable.shape_beat_mode_bg,
                R.mipmap.home_try_icon,
                "开始练习",
                "业精于勤荒于嬉！"
            )
        )
        allData.add(
            FunctionBean(
                R.drawable.shape_velocity_measurement_bg,
                R.mipmap.home_fighting_icon,
                "排行榜",
                "有人刷新了新的排行榜！"
            )
        )
        allData.add(
            FunctionBean(
                R.drawable.shape_free_practice_bg,
                R.mipmap.home_pk_icon,
                "在线PK",
                "有人向你发起挑战了！"
            )
        )
        val adapter = FunctionListAdapter(allData)
        // The span count of 2 must match the first argument of GridSpacingItemDecoration2 for the
        // 15dp spacing to line up. With four items the grid has two rows.
        val layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.home_recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.home_recyclerView).addItemDecoration(
            GridSpacingItemDecoration2(
                2,
                resources.getDimensionPixelOffset(R.dimen.dp15), false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.home_recyclerView).adapter = adapter
        // Positions map to tabs 0→1, 1→2, 2→4 and 3→3. For example, tapping the third card
        // (ranking list, position 2) calls switchTab(4), not 3. The cast requires the host
        // activity to be MainActivity.
        adapter.setOnItemClickListener { _, _, position ->
            //练习数据
            when (position) {
                0 -> {
                    (activity as MainActivity).switchTab(1)
                }
                //开始练习
                1 -> {
                    (activity as MainActivity).switchTab(2)
                }
                //排行榜
                2 -> {
                    (activity as MainActivity).switchTab(4)
                }
                //在线PK
                3 -> {
                    (activity as MainActivity).switchTab(3)
                }
            }
        }

        // The same button toggles between connecting and disconnecting. The isConnect observer
        // changes its text and background to match.
        requireView().findViewById<View>(R.id.btn_unbind_ble).click {
            // The !! requires isConnect to already hold a value. If it is true, the tap enqueues a
            // disconnect. If not, the tap opens ActiveDevicesActivity so the user can pick a
            // device.
            if (App.instance.clientManager.isConnect.value!!) {
                App.instance.clientManager.disconnect().enqueue()
            } else {
                startActivity(Intent(activity, ActiveDevicesActivity::class.java))
            }
        }
        requireView().findViewById<View>(R.id.img_setting).click {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        requireView().findViewById<View>(R.id.img_message).click {
            startActivity(Intent(activity, MsgListActivity::class.java))
        }

        // The TrumpGothicPro face goes to score_text and the Impact face goes to
        // tv_today_practice. Both font files are read from the activity's assets.
        val typeFace = Typeface.createFromAsset(activity?.assets, "fonts/TrumpGothicPro.ttf")
        val faceNum = Typeface.createFromAsset(activity?.assets, "fonts/Impact.ttf")
        requireView().findViewById<TextView>(R.id.tv_today_practice).apply {
            typeface = faceNum
        }
        requireView().findViewById<TextView>(R.id.score_text).apply {
            typeface = typeFace
        }
    }


    override fun lazyLoadData() {
    }

    /**
     * Both callbacks are empty, so this fragment adds no action of its own to the dialog's confirm
     * and settings buttons.
     */
    private fun showNoBluetoothDialog() {
        val bluetoothDialog = BluetoothDialog(activity)
        bluetoothDialog.show()
        bluetoothDialog.setClicklistener(object : BluetoothDialog.ClickListenerInterface {
            override fun doConfirm() {
            }

            override fun doSetting() {
            }
        })
    }

    /**
     * Each call inflates the layout again and replaces popupWindow. The popup is as wide as the
     * screen and as tall as its content, and it is shown at the top with offsets of 16dp on x and
     * 6dp on y. The home_recyclerView is passed only to get a window token.
     */
    private fun showLowPowerDialog() {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.popup_low_power, null, false)
        popupWindow = PopupWindow(
            view,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.animationStyle = R.style.AnimationFade
        // Any touch on the popup closes it
        view.setOnTouchListener { _, _ ->
            if (popupWindow != null) {
                // After dismissing, the reference is set to null so that the next call builds a
                // new window. The listener returns false, so the touch is not consumed.
                if (popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                    popupWindow = null
                }
            }
            false
        }

        popupWindow!!.showAtLocation(
            requireView().findViewById<RecyclerView>(R.id.home_recyclerView),
            Gravity.TOP,
            DisplayUtils.dp2px(context, 16),
            DisplayUtils.dp2px(context, 6)
        )
    }

    override fun createObserver() {

        // A null bean is ignored. The observer is tied to the fragment's lifecycle, so it fires on
        // each getUserInfo result while the fragment is at least started.
        mViewModel.userInfoData.observe(this, Observer { bean ->
            bean?.let {
                requireView().findViewById<TextView>(R.id.tv_name).text = it.nichen
                requireView().findViewById<TextView>(R.id.score_text).text = it.jf
                requireView().findViewById<TextView>(R.id.tv_level).text = it.vip
                // Each "| " in phb becomes " | " before the text is put into the grade_label
                // format. For example, "A| B" becomes "A | B".
                requireView().findViewById<TextView>(R.id.tv_grade_label).text = String.format(getString(R.string.grade_label), it.phb.replace("| ", " | "))
                requireView().findViewById<NumInfoTextView>(R.id.tv_time).setNumber(it.sc.toString())
                requireView().findViewById<NumInfoTextView>(R.id.tv_times).setNumber(it.cs.toString())
                requireView().findViewById<NumInfoTextView>(R.id.tv_calorie).setNumber(it.xh.toString())
                Glide.with(this).load(it.vippic).into(requireView().findViewById<ImageView>(R.id.img_vip))
                // The head image is loaded only when pic is non-empty, so an empty value leaves
                // the current image in place. vippic, by contrast, is loaded with no check.
                if (!TextUtils.isEmpty(it.pic)) {
                    Glide.with(this).load(it.pic).into(requireView().findViewById<ImageView>(R.id.img_head))
                }

                // 保存用户数据
                appViewModel.userInfo.value = it
            }
        })
        // Each watchInfo update refreshes the device title and also reads the current battery
        // value directly, so the percentage text stays current even if no battery event has
        // arrived yet.
        appViewModel.watchInfo.observe(this) { watchInfo ->
            requireView().findViewById<TextView>(R.id.tv_device_name).text =
                String.format(getString(R.string.home_top_title_label), watchInfo.name)
            val battery = App.instance.clientManager.battery.value
            requireView().findViewById<TextView>(R.id.tv_power_num).text = "$battery%"
        }
        // Both branches set the same six views, so every connect or disconnect event leaves the
        // header in one consistent state. In the disconnected branch, power_layout is set to GONE,
        // which hides the battery row.
        App.instance.clientManager.isConnect.observe(this) { isConnect ->
            if (isConnect) {
                requireView().findViewById<TextView>(R.id.tv_device_name).text =
                    String.format(getString(R.string.home_top_title_label), appViewModel.watchInfo.value?.name)
                requireView().findViewById<TextView>(R.id.tv_connect_state).text =
                    getString(R.string.home_bottom_title_label)
                val battery = App.instance.clientManager.battery.value
                requireView().findViewById<TextView>(R.id.tv_power_num).text = "$battery%"
                requireView().findViewById<SuperButton>(R.id.btn_unbind_ble).text =
                    getString(R.string.disconnect_device)
                requireView().findViewById<SuperButton>(R.id.btn_unbind_ble).background =
                    resources.getDrawable(R.drawable.select_btn_bg)
                requireView().findViewById<LinearLayout>(R.id.power_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_connect_state)
                    .setImageResource(R.mipmap.img_ble_connected)

            } else {
                requireView().findViewById<TextView>(R.id.tv_device_name).text =
                    getString(R.string.device_disconnect)
                requireView().findViewById<TextView>(R.id.tv_connect_state).text =
                    getString(R.string.device_disconnect2)
                requireView().findViewById<SuperButton>(R.id.btn_unbind_ble).text =
                    getString(R.string.connect_device)
                requireView().findViewById<SuperButton>(R.id.btn_unbind_ble).background =
                    resources.getDrawable(R.drawable.shape_connect_device_bg)
                requireView().findViewById<LinearLayout>(R.id.power_layout).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.img_connect_state)
                    .setImageResource(R.mipmap.img_ble_disconnect)
            }
        }

        // Only the percentage text is updated here. For example, a value of 80 shows "80%".
        App.instance.clientManager.battery.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_power_num).text = "$it%"
        }
    }


    /**
     * User info is fetched again every time the fragment resumes, for example after returning from
     * SettingActivity, so the header reflects the latest profile.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getUserInfo()
    }

    companion object {
        /**
         * The fragment is given an empty arguments Bundle, and HomeFragment does not read it in
         * this class.
         */
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
