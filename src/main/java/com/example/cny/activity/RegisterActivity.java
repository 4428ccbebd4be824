/*
 * Activity built on BaseVmActivity with a plain BaseViewModel. It supplies only its layout,
 * activity_register_phone, and leaves the view setup, loading dialog and observer hooks with empty
 * bodies.
 */
package com.example.cny.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.example.cny.R;

import me.hgj.jetpackmvvm.base.activity.BaseVmActivity;
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

public class RegisterActivity extends BaseVmActivity<BaseViewModel> {
    /**
     * Starts at 1, and no method in this class reads or changes it.
     */
    private int pwdType = 1;
    /**
     * 初始化view
     *
     * @param savedInstanceState bundle
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int layoutId() {
        // The layout resource id that this activity hands to its base class.
        return R.layout.activity_register_phone;
    }

    /**
     * 打开等待框
     */
    @Override
    public void showLoading(@Nullable String title) {

    }

    /**
     * 关闭等待框
     */
    @Override
    public void dismissLoading() {

    }

    /**
     * 创建liveData观察者
     */
    @Override
    public void createObserver() {

    }
}
