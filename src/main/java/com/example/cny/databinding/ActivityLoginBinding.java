/*
 * Abstract base of the binding for activity_login. It holds final references to the views with
 * ids, filled once by the subclass constructor from its binding slots, plus the protected vm field
 * whose setter the subclass supplies. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_login. The overloads without a
 * component pass DataBindingUtil's default component. Callers therefore get back this type,
 * whatever concrete subclass the mapper creates.
 */
package com.example.cny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.cny.R;
import com.example.cny.viewmodel.LoginViewModel;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

/**
 * Binding for the activity_login layout: its ten id'd views and the vm variable.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {

  @NonNull
  public final SmoothCheckBox rememberPwd;

  @NonNull
  public final TextView loginResetPwd;

  @NonNull
  public final ImageView labelLogo;

  @NonNull
  public final LinearLayout btnLoginArea;

  @NonNull
  public final SuperButton btnExit;

  @NonNull
  public final MaterialEditText loginId;

  @NonNull
  public final MaterialEditText loginPassword;

  @NonNull
  public final TextView passwordLockSwitch;

  @NonNull
  public final XUIAlphaTextView btnRegist;

  @NonNull
  public final XUIAlphaTextView btnLogin;

  @Bindable
  protected LoginViewModel mVm;

  /**
   * Subclasses pass the views in this order. _localFieldCount is the number of observable fields
   * they watch.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmoothCheckBox rememberPwd, TextView loginResetPwd, ImageView labelLogo,
      LinearLayout btnLoginArea, SuperButton btnExit, MaterialEditText loginId,
      MaterialEditText loginPassword, TextView passwordLockSwitch, XUIAlphaTextView btnRegist,
      XUIAlphaTextView btnLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rememberPwd = rememberPwd;
    this.loginResetPwd = loginResetPwd;
    this.labelLogo = labelLogo;
    this.btnLoginArea = btnLoginArea;
    this.btnExit = btnExit;
    this.loginId = loginId;
    this.loginPassword = loginPassword;
    this.passwordLockSwitch = passwordLockSwitch;
    this.btnRegist = btnRegist;
    this.btnLogin = btnLogin;
  }

  public abstract void setVm(@Nullable LoginViewModel vm);

  @Nullable
  public LoginViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot true adds the inflated layout to root. With false, root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   */
  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   */
  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_login layout, and the default component is
    // passed through.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   */
  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the general binding type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
