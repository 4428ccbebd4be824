/*
 * Runs either the password-setting step of registration or a forgotten-password reset, chosen by
 * an int extra read once in initView. Two text watchers enable the submit button only while both
 * password fields are non-empty. On click, the input is checked for a match and a length of 6 to
 * 14. It then goes to ForgetPswModel.toRegister or forgetPsw with the phone number held in
 * appViewModel.userInfo. The observers in createObserver react to the model's success flags by
 * showing a toast, opening the next screen and closing this one.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.example.cny.R
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.ForgetPswModel
import com.xuexiang.xui.utils.ViewUtils
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import com.xuexiang.xui.widget.textview.supertextview.SuperButton

class ForgetPwdActivity  : BaseAccountActivity<ForgetPswModel>() {
	companion object {
		/**
		 * Intent extra key. Its value is SET_PWD_TYPE or FORGET_PWD_TYPE, which picks the label
		 * and the submit branch.
		 */
		const val KEY_SET_PWD_TYPE = "setPwdType"
		const val SET_PWD_TYPE=0
		const val FORGET_PWD_TYPE=1
	}

	override fun createObserver() {
		mViewModel.isChangePswSuc.observe(this) {
			if (it) {
				ToastUtils.showShort("修改成功！")
				startActivity(Intent(this, RegisterResultActivity::class.java).apply {
					// Tags the result screen's intent with FORGET_PWD_TYPE so it receives which
					// flow just finished.
					putExtra(KEY_SET_PWD_TYPE, FORGET_PWD_TYPE)
				})
				finish()
			}
		}
		mViewModel.isRegisterSuc.observe(this){
			if(it) {
				ToastUtils.showShort("注册成功！")
				startActivity(Intent(this, CompleteHeadActivity::class.java))
				finish()
			}
		}
	}

	override fun initView() {
		findViewById<ImageButton>(R.id.ibtn_back).visibility=View.VISIBLE
		// A missing extra falls back to SET_PWD_TYPE, so launching without it runs the
		// registration branch.
		val type=intent.getIntExtra(KEY_SET_PWD_TYPE , SET_PWD_TYPE)
		findViewById<TextView>(R.id.tv_new_user_label).text=if(type== SET_PWD_TYPE) getString(R.string.set_pwd_label)
		else getString(R.string.f_pwd_label)
		findViewById<MaterialEditText>(R.id.input_password).addTextChangedListener(object :TextWatcher{
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// Each watcher combines its own new text with the other field's current text. For
				// example, typing in this field while the confirmation field is empty keeps the
				// button disabled.
				ViewUtils.setEnabled(findViewById(R.id.btn_edit_pwd),!TextUtils.isEmpty(s)
						&&!TextUtils.isEmpty(findViewById<MaterialEditText>(R.id.input_password2).text.toString()))
			}

			override fun afterTextChanged(s: Editable?) {

			}

		})
		findViewById<MaterialEditText>(R.id.input_password2).addTextChangedListener(object :TextWatcher{
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				ViewUtils.setEnabled(findViewById(R.id.btn_edit_pwd),!TextUtils.isEmpty(s)
						&&!TextUtils.isEmpty(findViewById<MaterialEditText>(R.id.input_password).text.toString()))
			}

			override fun afterTextChanged(s: Editable?) {

			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

		})
		// Starts disabled because the watchers only fire on later edits.
		ViewUtils.setEnabled(findViewById(R.id.btn_edit_pwd),false)
		findViewById<SuperButton>(R.id.btn_edit_pwd).click {
			val pwd=findViewById<MaterialEditText>(R.id.input_password).text.toString()
			val pwdR=findViewById<MaterialEditText>(R.id.input_password2).text.toString()
			if(pwd!=pwdR){
				showToast("两次输入的密码不一致")
				return@click
			}
			// Runs after the match check, so two equal 5-character entries reach this length
			// toast.
			if(pwd.length>14||pwd.length<6){
				showToast("密码长度为6~14位")
				return@click
			}
			if(type== SET_PWD_TYPE){
				// Only this branch runs the field's validate(). On success it writes the password
				// into the shared userInfo before registering.
				if(findViewById<MaterialEditText>(R.id.input_password).validate()) {
					appViewModel.userInfo.value?.psw=pwd
					// The !! throws if userInfo or its tel is null.
					mViewModel.toRegister(appViewModel.userInfo.value?.tel!!,pwd)
				}
			}else{
				mViewModel.forgetPsw(appViewModel.userInfo.value?.tel!!,pwd)
			}
		}
	}
	/**
	 * Left empty, so no loading indicator is shown during requests.
	 */
	override fun showLoading(s: String) {
	}

	override fun dismissLoading() {
	}
	private fun showToast(message: String) {
		ToastUtils.showShort(message)
	}
	override fun layoutId(): Int {
		return R.layout.activity_forget_pwd
	}

}
