/*
 * Shows and edits the user's profile: nickname, gender, birthday, address and head picture.
 * createObserver fills the rows from appViewModel.userInfo and keeps the bean in userInfo. Each
 * edit writes the new value into that bean and onto its row, and sends the field to mViewModel,
 * through setUserInfo or, for the picture, upLoadIcon. onStop posts the bean back to
 * appViewModel.userInfo. Province data is read on a background thread, then flattened by loadData
 * into the lists that selectAddress and getDefaultCity read.
 */
package com.example.cny.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.example.cny.R
import com.example.cny.app.utils.DemoDataProvider
import com.example.cny.app.utils.GlideEngine
import com.example.cny.app.utils.click
import com.example.cny.data.bean.ProvinceInfo
import com.example.cny.data.bean.UserInfoBean
import com.example.cny.dialog.CallBack
import com.example.cny.dialog.EditInfoDialog
import com.example.cny.viewmodel.UserInfoViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import kotlinx.android.synthetic.main.activity_user.*
import java.util.ArrayList
import java.util.Calendar
import kotlin.concurrent.thread

class UserInfoActivity : BaseActivity<UserInfoViewModel>() {
    /**
     * Bean last delivered by appViewModel.userInfo; edits write into it and onStop posts it back.
     * While it is null, edits still update the rows and the view model but are not kept here.
     */
    private var userInfo: UserInfoBean? = null

    /**
     * Gender labels from R.array.sex_option, indexed by the stored gender code, which is the
     * picker index saved as text. Set at the end of initView.
     */
    private var mSexOption: Array<String>? = null

    /**
     * Path of the chosen head picture; the same value is uploaded and stored in userInfo.pic.
     */
    private var realPath: String = "";
    override fun createObserver() {
        super.createObserver()
        appViewModel.userInfo.observe(this@UserInfoActivity) {
            if (it != null) {
                this.userInfo = it;
                tv_user_name.setRightString(it.nichen)
                if (!TextUtils.isEmpty(it.gender)){
                    try {
                        // gender holds an index as text, so "1" shows mSexOption[1]; a non-numeric
                        // or out-of-range value throws and the catch shows the raw string instead.
                        tv_sex.setRightString(mSexOption?.get(it.gender.toInt()))
                    }catch (e: Exception){
                        tv_sex.setRightString(it.gender)
                    }
                }
                tv_birthday.setRightString(it.birthday)
                tv_city.setRightString(it.address)
                // An empty pic leaves the current image in place.
                if (!TextUtils.isEmpty(it.pic)){
                    Glide.with(this@UserInfoActivity).load(it.pic).into(riv_head_pic)
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_user
    }

    override fun initView() {
        click(tv_title_and_back){
            finish()
        }
        click(tv_user_name){
            EditInfoDialog(this).setClicklistener(object :CallBack{
                override fun onOk(editStr: String?) {
                    userInfo?.nichen = editStr!!;
                    tv_user_name.setRightString(editStr)
                    mViewModel.setUserInfo("nichen", editStr)
                }

                override fun onCancel() {
                }

            }).show()
        }
        click(tv_head){
            // One image, camera allowed, cropped to 100 by 100 px; the chosen file arrives in
            // onResult below.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .cropImageWideHigh(100, 100) //图片裁剪大小，单位：px
                .isCropDragSmoothToCenter(true)
                .isEnableCrop(true)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (!result.isNullOrEmpty()) {
                            // The cropped file, when there is one, is shown, uploaded and stored;
                            // otherwise realPath is uploaded and stored and path is shown.
                            this@UserInfoActivity.realPath = if (result[0].isCut) result[0].cutPath else result[0].realPath;
                            Glide.with(this@UserInfoActivity)
                                .asBitmap()
                                .load(if (result[0].isCut) result[0].cutPath else result[0].path)
                                .into(riv_head_pic)
                            // The upload and userInfo.pic use the same path, so the bean posted in
                            // onStop refers to the uploaded file.
                            mViewModel.upLoadIcon(realPath)
                            userInfo?.pic = realPath
                        }
                    }

                    //取消时的事件
                    override fun onCancel() {
                        LogUtils.e("取消选择图片")
                    }
                })
        }
        click(tv_birthday){
            showBirthday()
        }
        click(tv_sex){
            // The saved gender is the chosen index as text, the same form that createObserver
            // reads back through mSexOption.
            val listener: OnOptionsSelectListener =
                OnOptionsSelectListener { v, options1, option2, options3 ->
                    tv_sex.setRightString(mSexOption?.get(options1))
                    mViewModel.setUserInfo("gender", options1.toString())
                    userInfo?.gender = options1.toString()
                    false
                }
            val mOptionsPicker: OptionsPickerView<String> = OptionsPickerBuilder(this, listener)
                .setTitleText(getString(R.string.choose_sex_label))
                .setSelectOptions(0)
                .build()
            // mSexOption is set at the end of initView, before any click can reach this line.
            mOptionsPicker.setPicker(mSexOption!!)
            mOptionsPicker.show()
        }

        click(tv_city){
            selectAddress()
        }

        // Province data is read off the main thread and flattened on it, where the city picker
        // reads the lists.
        thread {
            val provinceInfos: List<ProvinceInfo> = DemoDataProvider.provinceInfos
            runOnUiThread { loadData(provinceInfos) }
        }
        //性别
        mSexOption = resources.getStringArray(R.array.sex_option)
    }

    private fun showBirthday() {
        val date = Calendar.getInstance()
        // With no saved birthday, the picker opens on a fixed default date.
        val birthday: String? = if (TextUtils.isEmpty(userInfo?.birthday)) {
            "2015-7-6"
        } else {
            userInfo?.birthday
        }
        if (!TextUtils.isEmpty(birthday)) {
            val dateArray = birthday!!.split("-")
            // Reads year-month-day split on dashes; e.g. "1990-3-15" sets year 1990, month index 2
            // (Calendar months start at 0) and day 15. A month of 0 or less maps to January, and
            // fewer than three parts or non-numeric parts throw.
            date[dateArray[0].toInt(), if (dateArray[1].toInt() > 0) dateArray[1].toInt() - 1 else 0] =
                dateArray[2].toInt()
        }
        // The chosen date is saved as yyyy-MM-dd, e.g. 1990-03-15, which the dash parsing above
        // still reads.
        val pvTime = TimePickerBuilder(this) { date, v ->
            val birthday = TimeUtils.date2String(date, "yyyy-MM-dd")
            tv_birthday.setRightString(birthday)
            mViewModel.setUserInfo("birthday", birthday)
            userInfo?.birthday = birthday
        }
            .setTimeSelectChangeListener {  }
            .setGravity(Gravity.CENTER)
            .setTitleText("")
            .setDate(date)
            .build()
        pvTime?.show()
    }

    private fun selectAddress() {
        // Indices of the default province, city and district; each stays 0 when its name is not
        // found.
        val options: IntArray = getDefaultCity()
        //条件选择器初始化
        val pvOptions = OptionsPickerBuilder(this) { v, options1, option2, options3 ->
            val text = (options1Items[options1].getPickerViewText() + "-"
                    + options2Items[options1][option2])
            // Address text is the province name and the city name joined by a dash; no district is
            // included.
            tv_city.setRightString(text)
            mViewModel.setUserInfo("address", text)
            userInfo?.address = text
            false
        }
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .isRestoreItem(true)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .isDialog(false) //设置是作为对话框展示
            .setSelectOptions(options[0], options[1], options[2]) //设置默认选中项
            .build<Any>()
        // Only the province and city lists are set, so the picker has two columns and
        // options3Items is not used here.
        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()
    }


    /**
     * 获取默认显示的城市
     */
    private fun getDefaultCity(): IntArray {
        // Searches options1Items by fixed names, first the province, then the city within it, then
        // the district within that city, recording each index. A level is searched only when the
        // level above it matched. If loadData has not run yet, options1Items is empty and the
        // result is all zeros.
        val province = intArrayOf(0, 0, 0)
        for (i in options1Items.indices) {
            val pro = options1Items[i]
            if ("广东省" == pro.name) {
                province[0] = i
                val cityList = pro.cityList
                for (j in cityList.indices) {
                    val city = cityList[j]
                    if ("深圳市" == city.name) {
                        province[1] = j
                        val areaList
                                : MutableList<String> = city.area
                        for (k in areaList.indices) {
                            val area = areaList[k]
                            if ("南山区" == area) {
                                province[2] = k
                                break
                            }
                        }
                        break
                    }
                }
                break
            }
        }
        return province
    }
    /**
     * First picker column; loadData replaces it with the province list.
     */
    private var options1Items: List<ProvinceInfo> = ArrayList()
    /**
     * City names per province, in the same order as options1Items, so options2Items[i][j] is city
     * j of province i.
     */
    private val options2Items: MutableList<MutableList<String>> = ArrayList()
    /**
     * District names per city per province, in the same order as options2Items.
     */
    private val options3Items: MutableList<List<List<String>>> = ArrayList()
    /**
     * Runs on the main thread through runOnUiThread. options1Items is replaced but the other two
     * lists are appended to, so they line up with options1Items only after a single call.
     */
    private fun loadData(provinceInfos: List<ProvinceInfo>) {
        options1Items = provinceInfos
        for (pro in provinceInfos) {
            val cityList: List<ProvinceInfo.City> = pro.cityList
            val optionCity: MutableList<String> = ArrayList()
            val optionArea: MutableList<List<String>> = ArrayList()
            for (city in cityList) {
                val cityName = city.name
                optionCity.add(cityName)
                val optionCityArea: MutableList<String> = ArrayList()
                // A city with no districts gets one empty entry, so every district list has at
                // least one item.
                if (city.area == null || city.area.size == 0) {
                    optionCityArea.add("")
                } else {
                    optionCityArea.addAll(city.area)
                }
                optionArea.add(optionCityArea)
            }
            options2Items.add(optionCity)
            options3Items.add(optionArea)
        }
    }


    override fun onStop() {
        super.onStop()
        if (userInfo != null) {
            // postValue hands the bean to the shared LiveData, which delivers it on the main
            // thread afterwards rather than during this call.
            appViewModel.userInfo.postValue(userInfo)
        }
    }
}
