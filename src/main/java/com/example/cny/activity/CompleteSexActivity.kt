/*
 * Collects the user's gender and birthday during profile completion, then moves on to
 * CompleteCityActivity. Confirming a date in the picker shows it and saves "birthday" through the
 * view model right away. The Next button copies both values into the shared appViewModel.userInfo,
 * saves "gender", and sets isFinish. Only an isEditSuc emission seen after that flag is set opens
 * the next screen.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.TimeUtils
import com.example.cny.R
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.UserInfoViewModel
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import kotlinx.android.synthetic.main.activity_complete_sex.*
import java.util.Calendar
import java.util.Date

class CompleteSexActivity : BaseAccountActivity<UserInfoViewModel>() {


    /**
     * Stays false until Next is pressed, so a success emission caused by saving the birthday alone
     * keeps the user on this screen.
     */
    private var isFinish =false
    override fun layoutId(): Int = R.layout.activity_complete_sex


    override fun createObserver() {
        mViewModel.isEditSuc.observe(this) {
            if(isFinish) {
                startActivity(Intent(this, CompleteCityActivity::class.java))
                finish()
            }
        }
    }
    override fun initView() {
        tv_title.text=getString(R.string.complete_title_label)
        tv_birthday.click {
            showBirthday()
        }
        btn_next.click {
            appViewModel.userInfo.value?.birthday = tv_birthday.text.toString()
            // Gender is encoded as "0" when sexMaleImg is checked and "1" otherwise, and the same
            // code is sent on the next line.
            appViewModel.userInfo.value?.gender = if(sexMaleImg.isChecked)"0" else "1"
            mViewModel.setUserInfo("gender",if(sexMaleImg.isChecked)"0" else "1")
            isFinish=true

        }
    }

    private fun showBirthday() {
        val calendar = Calendar.getInstance()
        // The picker's start date is fixed. "2015-7-6" splits to 2015, 7 and 6, and month 7
        // becomes 6 because Calendar months are zero-based; a month of 0 or less is clamped to 0.
        val date: String = "2015-7-6"
        if (!TextUtils.isEmpty(date)) {
            val dateBeen = date.split("-")
            calendar[dateBeen[0].toInt(), (if (dateBeen[1].toInt() > 0) dateBeen[1].toInt() - 1 else 0)] =
                dateBeen[2].toInt()
        }
        // The picker is built once and reused, so the calendar only sets its date on the first
        // show.
        if (mDatePicker == null) {
            mDatePicker =
                TimePickerBuilder(
                    this
                ) { date, v ->
                    tv_birthday.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    // Saving here is separate from Next, which later copies the displayed text
                    // into userInfo.
                    val dateStr = TimeUtils.date2String(date, "yyyy-MM-dd")
                   mViewModel.setUserInfo("birthday", dateStr)
                }
                    .setTimeSelectChangeListener { date: Date? ->
                    }.setGravity(Gravity.CENTER)
                    .setTitleText("")
                    .setDate(calendar)
                    .build()
        }
        mDatePicker?.show()
    }
    var mDatePicker: TimePickerView? = null
    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }
}
