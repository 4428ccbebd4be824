/*
 * Base activity for practice screens that sets a keep-screen-on window flag in onCreate and
 * readies the bars the same way as the data-binding base before calling the subclass's initView.
 * It also holds an optional wake lock, acquired in onResume and released in onPause.
 */
package com.example.cny.activity

import android.os.Bundle
import android.os.PowerManager
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils
import com.zackratos.ultimatebarx.ultimatebarx.navigationBar
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BasePracticeActivity<VM : BaseViewModel> : BaseActivity<VM>() {

    abstract override fun layoutId(): Int
    /**
     * Stays null unless a subclass assigns it, in which case the null-checked calls in onResume
     * and onPause do nothing.
     */
    var mWakeLock: PowerManager.WakeLock? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initView(savedInstanceState: Bundle?) {
        statusBar {
            transparent()
        }

        navigationBar {
            transparent()
        }
        BarUtils.setNavBarVisibility(this, false)
        initView()
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {
    }

    override fun onResume() {
        super.onResume()
        mWakeLock?.acquire()

    }

    override fun onPause() {
        super.onPause()
        mWakeLock?.release()
    }
}
