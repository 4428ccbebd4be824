// Stand-in for JetpackMvvm's BaseVmActivity (library not served): only what the app calls.
package me.hgj.jetpackmvvm.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.getVmClazz

abstract class BaseVmActivity<VM : BaseViewModel> : AppCompatActivity() {

    private var isUserDb = false

    lateinit var mViewModel: VM

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun showLoading(message: String)

    abstract fun dismissLoading()

    abstract fun createObserver()

    /**
     * The library also watches its view model's loading events to call showLoading and
     * dismissLoading. This stub never calls either.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this)[getVmClazz<VM>(this)]
        if (isUserDb) initDataBind() else setContentView(layoutId())
        initView(savedInstanceState)
        createObserver()
    }

    open fun initDataBind() {}

    fun userDataBinding(isUserDb: Boolean) {
        this.isUserDb = isUserDb
    }
}
