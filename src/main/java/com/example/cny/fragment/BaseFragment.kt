/*
 * Provides a base for fragments built on BaseVmFragment. It sends loading dialogs to the shared
 * extension helpers, gives empty defaults for the optional hooks, and leaves the layout id and
 * view setup to subclasses.
 */
package com.example.cny.fragment

import android.os.Bundle
import com.example.cny.app.ext.AppViewModel
import com.example.cny.app.ext.dismissLoadingExt
import com.example.cny.app.ext.showLoadingExt
import me.hgj.jetpackmvvm.base.BaseApp
import me.hgj.jetpackmvvm.base.fragment.BaseVmFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseFragment<VM : BaseViewModel> : BaseVmFragment<VM>() {

    /** 全局共享的AppViewModel,用于保存或共享数据  */
    val appViewModel: AppViewModel by lazy {
        // This is resolved on first access, so it needs an attached activity. It throws if the
        // application is not a BaseApp. The model comes from the application-wide provider rather
        // than from this fragment.
        val app = requireActivity().application as? BaseApp
            ?: throw NullPointerException("你的Application没有继承框架自带的BaseApp类，暂时无法使用getAppViewModel该方法")
        app.getAppViewModelProvider()
            .get(AppViewModel::class.java)
    }

    override fun showLoading(message: String) {
        showLoadingExt(message)
    }

    override fun dismissLoading() {
        dismissLoadingExt()
    }

    //第一次懒加载
    override fun lazyLoadData() {

    }

    override fun onPause() {
        super.onPause()
    }

    abstract override fun layoutId(): Int

    abstract override fun initView(savedInstanceState: Bundle?)

    override fun createObserver() {

    }

    override fun initData() {

    }

}
