/*
 * Base activity that pairs a ViewModel with data binding, readies the system bars before handing
 * off to the subclass's own setup, and leaves the loading and observer hooks empty. It also wraps
 * resource lookups and the base context with DisplayUtil, using a stored font scale that
 * setFontScale changes before recreating the activity.
 */
package com.example.cny.activity

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.BarUtils
import com.example.cny.app.ext.AppViewModel
import com.example.cny.app.utils.DisplayUtil
import com.zackratos.ultimatebarx.ultimatebarx.navigationBar
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import me.hgj.jetpackmvvm.base.BaseApp
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseDBActivity<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmDbActivity<VM, DB>() {

    /**
     * Makes both bars transparent and hides the navigation bar before calling the subclass's
     * no-argument initView, so subclass setup always starts with the bars already configured.
     */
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

    abstract fun initView()

    abstract override fun layoutId(): Int

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {
    }

    /**
     * 主要是给页面添加Activity全局的ViewModel,可通过该ViewModel通知其他页面改变
     */
    val appViewModel: AppViewModel by lazy {
        (application as? BaseApp)?.let {
            // Resolved only on first access; if the application is not a BaseApp, the elvis branch
            // throws NullPointerException.
            it.getAppViewModelProvider().get(AppViewModel::class.java)
        } ?: throw NullPointerException("你的Application没有继承框架自带的BaseApp类，暂时无法使用getAppViewModel该方法")
    }

    private var fontScale: Float = 0f

    /**
     * Every resource lookup goes through DisplayUtil with the current fontScale.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        return DisplayUtil.getResources(resources, fontScale)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DisplayUtil.attachBaseContext(newBase, fontScale))
    }

    /**
     * The new scale is stored before DisplayUtil.recreate runs, so it is already in place when
     * recreation starts.
     */
    fun setFontScale(fontScale: Float) {
        this.fontScale = fontScale
        DisplayUtil.recreate(this)
    }
}
