/*
 * Supplies the share screen's layout resource to the base activity through layoutId.
 */
package com.example.cny.activity

import com.example.cny.R
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class ShareActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_share

    override fun initView() {
        TODO("Not yet implemented")
    }
}
