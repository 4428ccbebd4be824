/*
 * First step of registration, also reused for password reset depending on the setPwdType extra.
 * The layout changes by mode, and so does what enables the button: the protocol checkbox in
 * register mode, a non-empty phone field otherwise. The button asks the view model for a
 * verification code. When verifyCode later holds a non-empty value, the phone number goes into the
 * shared user info and the flow moves to RegisterCodeActivity, carrying the code and mode, and
 * this screen closes.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.example.cny.R
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.RegisterPhoneModel
import com.xuexiang.xui.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_register_phone.*

/**
 * 描述：
 * 注册第一步
 */
class RegisterPhoneActivity : BaseAccountActivity<RegisterPhoneModel>() {

    override fun layoutId(): Int = R.layout.activity_register_phone

    override fun initView() {
        ibtn_back.visibility = View.VISIBLE

        // A missing extra falls back to SET_PWD_TYPE, so a plain launch is treated as
        // registration.
        val setPwdType = intent.getIntExtra("setPwdType", ForgetPwdActivity.SET_PWD_TYPE)
        if (setPwdType == ForgetPwdActivity.SET_PWD_TYPE) {
            tv_it_support.visibility = View.GONE
            lin_copye.visibility = View.VISIBLE
            tv_new_user_label.text =getString(R.string.new_user_label)
            // Starts disabled unless the protocol box is already ticked; the checked-change
            // listener below keeps it in sync afterwards.
            ViewUtils.setEnabled(btn_register, cb_protocol.isChecked)
        } else {
            tv_it_support.visibility = View.VISIBLE
            lin_copye.visibility = View.GONE
            tv_new_user_label.text = getString(R.string.f_pwd_label)

            // Sets the initial state; afterTextChanged then re-evaluates on every edit, so
            // clearing the field disables the button again.
            ViewUtils.setEnabled(btn_register, !et_reigster_phone.text.isNullOrEmpty())
            et_reigster_phone.addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    ViewUtils.setEnabled(btn_register, !et_reigster_phone.text.isNullOrEmpty())
                }
            })
        }
        if (intent.hasExtra("phoneNum")){
            // In reset mode the watcher is already attached, so this prefill also enables the
            // button.
            et_reigster_phone.setText(intent.getStringExtra("phoneNum")!!)
        }
        //注册
        btn_register.click {
            // The mode is sent as its decimal text, for example an Int 2 becomes "2".
            mViewModel.getVerifyCode(et_reigster_phone.getEditValue().toString(), setPwdType.toString())
        }

        //用户协议勾选
        cb_protocol.setOnCheckedChangeListener { checkBox, isChecked ->
            ViewUtils.setEnabled(btn_register, isChecked)
        }

        //用户使用协议
        tv_user_protocol.click {
            val intent =
                Intent(this, AgreementActivity::class.java).putExtra("AgreementType", AgreementActivity.AGREEMENT_TYPE_USER)
            startActivity(intent)
        }
        //隐私政策
        tv_privacy_protocol.click {
            val intent =
                Intent(this, AgreementActivity::class.java).putExtra("AgreementType", AgreementActivity.AGREEMENT_TYPE_PRIVACY_POLICY)
            startActivity(intent)

        }
    }

    override fun showLoading(s: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {
        mViewModel.verifyCode.observe(this, {
            // A null or empty code is ignored, so the user stays on this step.
            if (!TextUtils.isEmpty(it)) {
                regiter()
            }
        })
    }

    private fun regiter() {
        val intent = Intent(this@RegisterPhoneActivity, RegisterCodeActivity::class.java)
        // If userInfo holds no value, the phone number is not stored anywhere.
        appViewModel.userInfo.value?.tel = et_reigster_phone?.text.toString()
        intent.putExtra("verifyCode", mViewModel.verifyCode.value)
        // Re-reads the incoming extra with the same default, so the next step sees the same mode
        // as this one.
        intent.putExtra("setPwdType", this@RegisterPhoneActivity.intent.getIntExtra("setPwdType", ForgetPwdActivity.SET_PWD_TYPE))
        startActivity(intent)
        // Removes this step from the back stack, so Back from the code screen does not return
        // here.
        finish()
    }

}
