/*
 * Collects the user's city during account setup. A background thread reads the province data, and
 * loadData flattens it into the name lists that a two-level options picker shows. The picker
 * callback writes the chosen "province-city" text into the city button. The register button sends
 * that text to the view model under the key "address" and also sets it on the shared user info.
 * When isEditSuc emits, the activity opens RegisterResultActivity and closes itself.
 */
package com.example.cny.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.R
import com.example.cny.app.utils.DemoDataProvider
import com.example.cny.app.utils.click
import com.example.cny.data.bean.ProvinceInfo
import com.example.cny.viewmodel.UserInfoViewModel
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import kotlinx.android.synthetic.main.activity_complete_city.*
import kotlin.concurrent.thread

class CompleteCityActivity : BaseAccountActivity<UserInfoViewModel>() {
    /**
     * Province objects in picker order; index i here, in options2Items and in options3Items all
     * belong to the same province.
     */
    private var options1Items: List<ProvinceInfo> = arrayListOf()
    /**
     * City names per province, in the same order as that province's cityList.
     */
    private val options2Items: MutableList<List<String>> = arrayListOf()
    /**
     * Area names nested province, then city, then area, kept parallel to options2Items.
     */
    private val options3Items: MutableList<List<List<String>>> = arrayListOf()
    private var mHasLoaded = false

    override fun layoutId(): Int {
        return R.layout.activity_complete_city
    }

    override fun initView() {
        tv_title.text = getString(R.string.complete_title_label)

        // Parsing runs off the main thread. loadData then fills the lists on the UI thread, where
        // the picker reads them, and the picker opens by itself once that is done.
        thread {
            // 解析数据
            val provinceInfos = DemoDataProvider.provinceInfos
            runOnUiThread { loadData(provinceInfos) }
        }

        reigster_city_btn.click {
            selectAddress()
        }

        btn_register.click {
            val selectCity = reigster_city_btn.text.toString()

            // An empty button text is treated as no city chosen yet.
            if (TextUtils.isEmpty(selectCity)){
                ToastUtils.showLong("请先选择城市")
                return@click
            }

            // The shared user info is changed locally before the view model call; if the value is
            // null, the safe call skips it and only the view model call is made.
            val userInfoBean = appViewModel.userInfo.value
            userInfoBean?.address = selectCity
            mViewModel.setUserInfo("address",selectCity)
        }

    }

    override fun createObserver() {
        // Any emission moves on, since the observer never looks at the value it receives.
        mViewModel.isEditSuc.observe(this){
            startActivity(Intent(this,RegisterResultActivity::class.java))
            finish()

        }
    }

    override fun showLoading(s: String) {

    }

    override fun dismissLoading() {

    }

    private fun selectAddress(){
        val select = getDefaultCity()
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { v, options1, option2, options3 ->
            val opt1tx: String = options1Items.get(options1).pickerViewText
            val opt2tx = options2Items.get(options1)[option2]
            val tx = "$opt1tx-$opt2tx"
            reigster_city_btn.text = tx

            false
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .isRestoreItem(true)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .isDialog(false) //是否显示为对话框样式
            .setSelectOptions(select[0],select[1],select[2])
            .build<Any>()
        // Only two lists are passed, so the picker shows province and city columns.
        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()
    }

    /**
     * Returns the positions of 广东省, 深圳市 and 南山区 in the loaded data. Any level that is not found
     * stays at IntArray's default of 0. For example, if no province matches, all three are 0 and
     * the picker starts on the first entries.
     */
    private fun getDefaultCity(): IntArray {
        val select = IntArray(3)
        for (i in 0 until options1Items.size) {
            val province: ProvinceInfo = options1Items.get(i)
            if ("广东省" == province.name) {
                select[0] = i
                for (j in 0 until province.cityList.size) {
                    val cityInfo: ProvinceInfo.City =
                        province.cityList.get(j)
                    if ("深圳市" == cityInfo.name) {
                        select[1] = j
                        for (k in 0 until cityInfo.area.size) {
                            if ("南山区" == cityInfo.area[k]) {
                                select[2] = k
                                break
                            }
                        }
                        // Breaking after a match means the first matching name wins at each level.
                        break
                    }
                }
                break
            }
        }
        return select
    }

    private inner class Builder {
    }

    private fun loadData(list: List<ProvinceInfo>) {
        options1Items = list
        // Walks provinces by index so each one's city list and area lists are appended at the same
        // position the province has in options1Items.
        for (i in list.indices) {
            //遍历省份
            val cityList: MutableList<String> = ArrayList<String>() //该省的城市列表（第二级）
            val province_AreaList: MutableList<List<String>> =
                ArrayList<List<String>>() //该省的所有地区列表（第三极)
            for (c in list[i].cityList.indices) {
                //遍历该省份的所有城市
                val cityName = list[i].cityList[c].name
                cityList.add(cityName) //添加城市
                val city_AreaList: MutableList<String> = ArrayList<String>() //该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (list[i].cityList[c].area == null
                    || list[i].cityList[c].area.size == 0) {
                    city_AreaList.add("")
                } else {
                    city_AreaList.addAll(list[i].cityList[c].area) //添加该城市所有地区数据
                }
                province_AreaList.add(city_AreaList) //添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList)

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList)
        }
        // This runs on the UI thread, so runOnUiThread shows the picker at once.
        runOnUiThread { selectAddress() }

        mHasLoaded = true

    }

}
