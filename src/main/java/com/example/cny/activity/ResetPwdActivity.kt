/*
 * Password change screen. It checks the old, new and repeated password fields in that order and
 * shows a toast for the first failure. Once all pass, it calls forgetPsw with the cached user's
 * phone number and the new password. Any value emitted on isChangePswSuc is treated as success: it
 * shows a toast and closes the screen.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.ForgetPswModel
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import com.xuexiang.xui.widget.textview.supertextview.SuperButton

class ResetPwdActivity : BaseActivity<ForgetPswModel>() {
    override fun layoutId(): Int = R.layout.activity_reset_pwd

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title_and_back)
        tvTitle.click {
            finish()
        }
        findViewById<TextView>(R.id.tv_forget_pwd).click {
            startActivity(Intent(this,ForgetPwdActivity::class.java))
        }
        findViewById<SuperButton>(R.id.btn_edit_pwd).click {
            // The old password is only checked for presence; the request below carries only the
            // phone number and the new password.
            if (TextUtils.isEmpty( findViewById<MaterialEditText>(R.id.input_old_password).text)){
                ToastUtils.showShort("请输入原密码")
                // Returns from the click lambda only, so no request is sent while a check fails.
                return@click
            }
            val pwd = findViewById<MaterialEditText>(R.id.input_password).text.toString()
            val pwdNew = findViewById<MaterialEditText>(R.id.input_password2).text.toString()
            if (TextUtils.isEmpty(pwd)){
                ToastUtils.showShort("请输入新密码")
                return@click
            }
            if (TextUtils.isEmpty(pwdNew)){
                ToastUtils.showShort("请再次输入新密码")
                return@click
            }
            // For example, "abc1" against "abc2" stops here, even though both fields are filled.
            if (pwd != pwdNew){
                ToastUtils.showShort("两次输入密码不一致，请检查")
                return@click
            }
            // The phone number comes from the cached user info, not from any field on this screen.
            mViewModel.forgetPsw(CacheUtil.getUserInfo().tel, pwd)
        }
        // Registered once in initView and bound to this activity's lifecycle; the emitted value
        // itself is not inspected.
        mViewModel.isChangePswSuc.observe(this) {
            ToastUtils.showShort("修改成功！")
            finish()
        }
    }
}
