/*
 * Checks a 4-digit code before opening ForgetPwdActivity. The expected code comes in the
 * "verifyCode" extra and is compared with what the user types. A 60-second countdown runs on
 * tv_time. Once READ_SMS is granted through PermissionsDispatcher, an SMSContentObserver watches
 * the SMS provider and, through mHandler, fills the input with the code it reads. onDestroy
 * releases the countdown and unregisters the observer.
 */
package com.example.cny.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.R
import com.example.cny.app.utils.SMSContentObserver
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.RegisterPhoneModel
import com.xuexiang.xui.utils.CountDownButtonHelper
import com.xuexiang.xui.utils.CountDownButtonHelper.OnCountDownListener
import com.xuexiang.xui.utils.ViewUtils
import com.xuexiang.xui.widget.edittext.verify.VerifyCodeEditText
import kotlinx.android.synthetic.main.activity_register_code.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class RegisterCodeActivity : BaseAccountActivity<RegisterPhoneModel>() {
    companion object {
        const val KEY_PHONE_NUMBER = "phoneNum"
        const val KEY_VERIFY_CODE = "verifyCode"
    }

    private var mCountDownHelper: CountDownButtonHelper? = null

    //读取验证码相关
    private var smsContentObserver: SMSContentObserver? = null
    private var verifyCode = ""

    override fun initView() {
        //开始监听短信
        getReadSMSPermissionWithPermissionCheck()
        ibtn_back.visibility = View.VISIBLE
        if (intent.hasExtra("verifyCode")) {
            // This stays empty when the extra is missing, so no complete 4-character entry can
            // match it.
            verifyCode = intent.getStringExtra("verifyCode")!!
        }
        tv_code_hint.text = String.format(
            getString(R.string.input_code_hint),
            appViewModel.userInfo.value?.tel
        )
        click(btn_verify_code) {
            if (verifyCode == et_verify_code.inputValue) {
                startActivity(Intent(this, ForgetPwdActivity::class.java).apply {
                    // Passes on the caller's setPwdType, or FORGET_PWD_TYPE when none was sent.
                    putExtra("setPwdType", intent.getIntExtra("setPwdType", ForgetPwdActivity.FORGET_PWD_TYPE))
                })
                finish()
            } else {
                ToastUtils.showLong("验证码错误")
            }
        }

        //倒计时
        mCountDownHelper = CountDownButtonHelper(tv_time, 60)
            .setOnCountDownListener(object : OnCountDownListener {
                override fun onCountDown(time: Int) {
                    tv_time.text = String.format(
                        getString(R.string.verify_code_hint),
                        time
                    )
                }

                override fun onFinished() {
                    tv_time.visibility = View.GONE
                }
            })
        mCountDownHelper?.start()
        et_verify_code.setOnInputListener(object : VerifyCodeEditText.OnInputListener {
            override fun onComplete(input: String?) {
                // Only a complete entry of exactly 4 characters enables the button. onChange and
                // onClear disable it again, so any edit needs a fresh complete entry.
                if (!TextUtils.isEmpty(input) && input?.length==4) {
                    ViewUtils.setEnabled(btn_verify_code, true)
                }
            }

            override fun onChange(input: String?) {
                ViewUtils.setEnabled(btn_verify_code, false)
            }

            override fun onClear() {
                ViewUtils.setEnabled(btn_verify_code, false)
            }

        })
        ViewUtils.setEnabled(btn_verify_code, false)
    }

    /**
     * Left empty, so loading requests from the base class show nothing on this screen.
     */
    override fun showLoading(message: String) {

    }

    @NeedsPermission(Manifest.permission.READ_SMS)
    fun getReadSMSPermission() {
        // 获取读取短信的权限
        initRegisterContentObserver()
    }

    //初始化注册验证码内容观察器
    private fun initRegisterContentObserver() {
        smsContentObserver = SMSContentObserver(this, mHandler)
        val uri = Uri.parse("content://sms")
        contentResolver.registerContentObserver(uri, true, smsContentObserver!!)
    }


    //监听短信验证信息
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            //在这里获取短信中的验证码
            when (msg.what) {
                // Only message code 1 is handled. Any other what value is ignored.
                1 -> //设置text值
                {
                    val content = smsContentObserver?.strContent
                    LogUtils.e("验证码已读取")
                    et_verify_code.editText.setText(content)
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mCountDownHelper?.recycle()
        //注销短信监听者
        if (contentResolver != null && smsContentObserver != null) {
            contentResolver.unregisterContentObserver(smsContentObserver!!)
        }
    }

    override fun createObserver() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_register_code
    }

    override fun dismissLoading() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the PermissionsDispatcher helper, which calls getReadSMSPermission
        // when READ_SMS was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
