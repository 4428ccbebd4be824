/*
 * Base for screens drawn inside a shared frame. The frame layout activity_base_account is bound
 * with data binding, and the subclass's layoutId() is inflated into the cl_connect container, so
 * subclasses still look up their views on the activity. After super.onCreate, the status and
 * navigation bars become transparent and the navigation bar is hidden. Loading calls go to the
 * shared extension dialog, which is also dismissed when the activity is destroyed.
 */
package com.example.cny.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.BarUtils
import com.example.cny.R
import com.example.cny.app.ext.dismissLoadingExt
import com.example.cny.app.ext.showLoadingExt
import com.example.cny.databinding.ActivityBaseAccountBinding
import com.zackratos.ultimatebarx.ultimatebarx.navigationBar
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 *@描述 带标题的带连接状态的基类
 **/
abstract class BaseAccountActivity<VM: BaseViewModel>  : BaseActivity<VM>()  {

    lateinit var mDatabind: ActivityBaseAccountBinding

    override fun createObserver() {
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        //注意：以下代码是沉浸式状态栏（状态栏透明），为了避免写重复，可以写在Base基类
        userDataBinding(true)
        super.onCreate(savedInstanceState)
        statusBar {
            transparent()
        }
        navigationBar {
            transparent()
        }
        BarUtils.setNavBarVisibility(this, false)
    }

    override fun initDataBind() {
        mDatabind = DataBindingUtil.setContentView(this, R.layout.activity_base_account)
        mDatabind.lifecycleOwner = this
        findViewById<ImageButton>(R.id.ibtn_back).setOnClickListener { finish() }

        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so it fills the container.
        findViewById<FrameLayout>(R.id.cl_connect).addView(View.inflate(this, layoutId(), null), ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun showLoading(message: String) {
        showLoadingExt(message)
    }
    override fun dismissLoading() {
        dismissLoadingExt()
    }
    override fun onDestroy() {
        super.onDestroy()
        //销毁弹窗
        dismissLoading()
    }
}
