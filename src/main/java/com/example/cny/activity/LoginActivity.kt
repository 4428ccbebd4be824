/*
 * Login screen that checks the agreement checkbox and the password on the device. It then hands
 * the phone text and password to LoginViewModel.toLogin and opens MainActivity once isLoginSuc
 * turns true. The register and forgot-password links both open RegisterPhoneActivity, differ only
 * in the setPwdType extra, and carry over any typed phone. On first launch a protocol dialog must
 * be accepted, and cancelling it closes the screen.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.databinding.ActivityLoginBinding
import com.example.cny.dialog.CallBack
import com.example.cny.dialog.UseProtocolDialog
import com.example.cny.viewmodel.LoginViewModel
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView
import com.xuexiang.xui.widget.button.SmoothCheckBox
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import com.xuexiang.xui.widget.textview.supertextview.SuperButton

open class LoginActivity : BaseDBActivity<LoginViewModel, ActivityLoginBinding>() {
    private var loginId: EditText? = null
    private var loginPwd: EditText? = null


    override fun layoutId(): Int = R.layout.activity_login

    override fun initView() {
        loginId = findViewById(R.id.login_id)
        loginPwd = findViewById(R.id.login_pwd)

        // Hands the view model to the layout's data binding so bound views can read it.
        mDatabind.vm = mViewModel

        //点击事件
        findViewById<TextView>(R.id.new_user_register_btn).click {
            regiter(ForgetPwdActivity.SET_PWD_TYPE)
        }

        //登录
        findViewById<SuperButton>(R.id.login_btn).click {
            login()
        }

        //忘记密码
        findViewById<TextView>(R.id.forget_pwd_btn).click {
            regiter(ForgetPwdActivity.FORGET_PWD_TYPE)
        }

        findViewById<XUIAlphaTextView>(R.id.tv_user_protocol).click {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra("AgreementType", AgreementActivity.AGREEMENT_TYPE_USER)
            startActivity(intent)
        }

        findViewById<XUIAlphaTextView>(R.id.tv_privacy_protocol).click {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra("AgreementType", AgreementActivity.AGREEMENT_TYPE_PRIVACY_POLICY)
            startActivity(intent)
        }

        // 第一次打开APP，弹出用户协议弹窗
        if (CacheUtil.isFirstOpen()) {
            UseProtocolDialog(this)
                .setCallBack(object : CallBack {
                    // Only accepting clears the first-open flag. Cancelling finishes without
                    // clearing it, so the dialog appears again on the next launch.
                    override fun onOk(editStr: String) {
                        CacheUtil.setFirstOpen(false)
                    }

                    override fun onCancel() {
                        finish()
                    }
                })
                .show()
        }
    }

    /**
     * 登录
     */
    private fun login() {
        // The checks run in order and stop at the first failure, each with its own toast.
        if (!findViewById<SmoothCheckBox>(R.id.cb_protocol).isChecked) {
            ToastUtils.showShort("请先勾选用户协议和隐私协议")
            return
        }
        val pwd = findViewById<MaterialEditText>(R.id.login_pwd).text.toString()
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(getString(R.string.pwd_label))
            return
        }
        // Length must be 6 to 14 inclusive: 5 characters is rejected, 6 and 14 pass, and 15 is
        // rejected.
        if (pwd.length > 14 || pwd.length < 6) {
            ToastUtils.showShort(getString(R.string.tip_pwd_error))
            return
        }
        // Only the password is validated here; the phone text is passed on as typed.
        mViewModel.toLogin(loginId?.text.toString(), pwd)
    }

    /**
     * 注册
     * @param type 0注册 1忘记密码
     */
    private fun regiter(type: Int) {
        // The shared user info takes the typed phone even when it is blank, but only if userInfo
        // already holds a value.
        appViewModel.userInfo.value?.tel = loginId?.text.toString()
        val intent = Intent(this, RegisterPhoneActivity::class.java)
        // phoneNum is added only when a phone was typed; otherwise the next screen gets no such
        // extra.
        if (!TextUtils.isEmpty(loginId?.text.toString())) {
            intent.putExtra("phoneNum", loginId?.text.toString())
            appViewModel.userInfo.value?.tel = loginId?.text.toString()
        }
        intent.putExtra("setPwdType", type)
        startActivity(intent)
    }


    override fun createObserver() {
        // Only true navigates, and finish() takes the login screen off the back stack. False is
        // ignored and leaves the user here.
        mViewModel.isLoginSuc.observe(this) { value ->
            if (value) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Left empty, so this screen shows no loading indicator of its own.
     */
    override fun showLoading(message: String) {}

    override fun dismissLoading() {}
}
