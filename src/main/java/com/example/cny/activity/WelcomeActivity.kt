/*
 * Splash screen that leaves for login or the main screen, either when the enter button is tapped
 * or 1.5 seconds after initView, whichever comes first. It also closes itself at once when a
 * launcher start lands on a task that already has other activities.
 */
package com.example.cny.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.TextView

import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

open class WelcomeActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_welcome
    override fun createObserver() {}
    override fun initView() {
        findViewById<TextView>(R.id.enter_system_btn).click {
            next()
        }
        //1.5秒后自动跳转
        Handler().postDelayed( { next() }, 1500)
    }

    /**
     * Routing depends only on the cached uid: an empty or null uid opens LoginActivity, any other
     * value opens MainActivity, and the splash then finishes.
     */
    fun next(){
        // The enter button or the duplicate-launch branch may already have finished this screen.
        if (isFinishing) return
        if (TextUtils.isEmpty(CacheUtil.getUid())){
            startActivity(Intent(this, LoginActivity::class.java))
        }else {
       startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not being the task root while started by the launcher means the app's task already
        // exists, so finishing here brings that task back without stacking a second splash.
        if (!isTaskRoot) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
    }
}
