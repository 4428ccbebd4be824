/*
 * Root activity base. It makes the system bars transparent and hides the navigation bar, then
 * calls the subclass's no-argument initView. It offers an app-wide AppViewModel that is resolved
 * on first use and throws if the Application is not a BaseApp. Resources and the base context both
 * pass through DisplayUtil with the current fontScale.
 */
package com.example.cny.activity

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.example.cny.app.ext.AppViewModel
import com.example.cny.app.utils.DisplayUtil
import com.zackratos.ultimatebarx.ultimatebarx.navigationBar
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import me.hgj.jetpackmvvm.base.BaseApp
import me.hgj.jetpackmvvm.base.activity.BaseVmActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseActivity<T : BaseViewModel> : BaseVmActivity<T>() {
    /**
     * This starts at 0, and that value is what attachBaseContext passes until setFontScale is
     * called.
     */
    private var fontScale = 0f

    abstract override fun layoutId(): Int
    abstract fun initView()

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

    override fun createObserver() {
    }

    //AppViewModel
    val appViewModel: AppViewModel by lazy {
        (application as? BaseApp)?.let { it.getAppViewModelProvider()[AppViewModel::class.java] }
            ?: throw NullPointerException("你的Application没有继承框架自带的BaseApp类，暂时无法使用getAppViewModel该方法")
    }

    /**
     * 网络请求
     */
    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Each resource lookup goes through DisplayUtil, so text sizing follows the stored
        // fontScale.
        return DisplayUtil.getResources(resources, fontScale)
    }

    protected override fun attachBaseContext(base: Context) {
        val context = DisplayUtil.attachBaseContext(base, fontScale)
        super.attachBaseContext(context)
    }

    open fun setFontScale(fontScale: Float) {
        this.fontScale = fontScale
        // Recreating is needed because attachBaseContext runs only when an activity is created, so
        // a new scale would not apply to the current instance.
        DisplayUtil.recreate(this)
    }

}
