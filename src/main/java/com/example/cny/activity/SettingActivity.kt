/*
 * Shows the account settings screen. createObserver copies the current user's name, score, VIP
 * label, VIP badge and avatar into the views each time appViewModel.userInfo changes. initView
 * applies a custom font to the score and gives each row its action. Logout wipes the stored uid,
 * token and user info, finishes every activity and starts LoginActivity. Most other rows open
 * their own screens, and the unbind row shows MsgHintDialog.
 */
package com.example.cny.activity

import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.data.bean.UserInfoBean
import com.example.cny.dialog.MsgHintDialog
import com.xuexiang.xui.widget.imageview.RadiusImageView
import com.xuexiang.xui.widget.textview.supertextview.SuperButton
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class SettingActivity : BaseActivity<BaseViewModel>() {
    override fun createObserver() {
        super.createObserver()
        appViewModel.userInfo.observe(this) {
            // A null user leaves whatever the views already show.
            if (it != null) {
                findViewById<TextView>(R.id.tv_user_name).text = it.nichen
                findViewById<TextView>(R.id.tv_score).text = it.jf
                findViewById<TextView>(R.id.tv_user_label).text = it.vip
                Glide.with(this).load(it.vippic)

                    .into(findViewById<ImageView>(R.id.img_vip_lable))
                // The avatar loads only when pic is non-empty, so the layout's default image stays
                // otherwise; the VIP badge above loads with no such check.
                if (!TextUtils.isEmpty(it.pic))
                Glide.with(this).load(it.pic)

                    .into(findViewById<RadiusImageView>(R.id.img_user_icon))
            }


        }
    }

    override fun layoutId()= R.layout.activity_setting

    override fun initView() {
        // The font comes from the app's assets and is applied only to the score text.
        val typeface: Typeface = Typeface.createFromAsset(assets, "fonts/TrumpGothicPro.ttf")
        findViewById<TextView>(R.id.tv_score).typeface = typeface
        findViewById<TextView>(R.id.tv_title_and_back).click {
            finish()
        }
        findViewById<SuperButton>(R.id.btn_exit).click {
            // Stored credentials and user info are overwritten before activities finish, so
            // nothing started afterwards still sees the old account.
            CacheUtil.setUid("")
            CacheUtil.setToken("")
            CacheUtil.setUserInfo(UserInfoBean())
            ActivityUtils.finishAllActivities()
            val intent = Intent(this, LoginActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets login start in a task of its own after every activity
            // has been asked to finish.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            startActivity(intent)
        }
        findViewById<SuperTextView>(R.id.tv_user_info).click {
            startActivity(Intent(this, UserInfoActivity::class.java))
        }
        findViewById<SuperTextView>(R.id.tv_change_pwd).click {
            startActivity(Intent(this, ResetPwdActivity::class.java))
        }
        findViewById<SuperTextView>(R.id.tv_user_agreement).click {
            val intent = Intent(this, AgreementActivity::class.java)
            // AgreementActivity chooses its content by AgreementType; these three entries pass the
            // user agreement, the privacy policy and the about page.
            intent.putExtra("AgreementType", AgreementActivity.AGREEMENT_TYPE_USER)
            startActivity(intent)
        }
        findViewById<SuperTextView>(R.id.tv_privacy_policy).click {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra("AgreementType", AgreementActivity.AGREEMENT_TYPE_PRIVACY_POLICY)
            startActivity(intent)
        }
        findViewById<SuperTextView>(R.id.tv_about).click {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra("AgreementType", AgreementActivity.AGREEMENT_TYPE_ABOUT)
            startActivity(intent)
        }
        findViewById<SuperTextView>(R.id.tv_integral_record).click {
            startActivity(Intent(this, IntegralListActivity::class.java))
        }
        findViewById<SuperTextView>(R.id.tv_ubind_device).click {
            MsgHintDialog(this).show()
        }
    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }
}
