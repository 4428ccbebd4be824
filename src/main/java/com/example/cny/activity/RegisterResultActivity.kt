/*
 * Final page of registration or password reset. The setPwdType extra decides both the labels and
 * where the button leads. In register mode it shows the header and the device-activation label,
 * then opens MainActivity with the mode attached. In any other mode it hides the header and opens
 * LoginActivity. Either way this page closes.
 */
package com.example.cny.activity

import android.content.Intent
import android.view.View
import com.example.cny.R
import com.example.cny.app.utils.click
import kotlinx.android.synthetic.main.activity_complete_result.*
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 描述：
 * 注册结果页
 */
class RegisterResultActivity : BaseAccountActivity<BaseViewModel>(){
    override fun layoutId(): Int = R.layout.activity_complete_result

    override fun initView() {
    }

    override fun showLoading(s: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {
        // A missing extra counts as register mode; this value is captured by the click handler
        // below.
        val setPwdType = intent.getIntExtra("setPwdType", ForgetPwdActivity.SET_PWD_TYPE)
        if (setPwdType != ForgetPwdActivity.SET_PWD_TYPE) {
            img_head.visibility = View.GONE
            tv_title.visibility = View.GONE
            btn_register.text = getString(R.string.start_login)
        } else {
            img_head.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            tv_title.text = getString(R.string.register_complete_label)
            btn_register.text = getString(R.string.active_devices_label)
        }
        btn_register.click {
            if (setPwdType!=ForgetPwdActivity.SET_PWD_TYPE){
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("setPwdType", ForgetPwdActivity.SET_PWD_TYPE)
                startActivity(intent)
            }
            // Runs for both branches, so this page never stays under the next one.
            finish()
        }
    }
}
