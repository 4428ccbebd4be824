/*
 * Binding class for the activity_base_account layout. It exposes that layout's FrameLayout as
 * clConnect. Each inflate or bind overload without a component passes
 * DataBindingUtil.getDefaultComponent() to the matching overload that takes a component. Those
 * overloads then call the ViewDataBinding helpers with R.layout.activity_base_account. The
 * constructor is protected, so instances come from a subclass created by those helpers.
 */
package com.example.cny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.cny.R;

public abstract class ActivityBaseAccountBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout clConnect;

  protected ActivityBaseAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout clConnect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clConnect = clConnect;
  }

  @NonNull
  public static ActivityBaseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   */
  @NonNull
  @Deprecated
  public static ActivityBaseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root. root may be null.
    return ViewDataBinding.<ActivityBaseAccountBinding>inflateInternal(inflater, R.layout.activity_base_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBaseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent view, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   */
  @NonNull
  @Deprecated
  public static ActivityBaseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new view is attached nowhere and gets no layout
    // params from a parent.
    return ViewDataBinding.<ActivityBaseAccountBinding>inflateInternal(inflater, R.layout.activity_base_account, null, false, component);
  }

  public static ActivityBaseAccountBinding bind(@NonNull View view) {
    // Binds a view that already exists, instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   */
  @Deprecated
  public static ActivityBaseAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_base_account.
    return (ActivityBaseAccountBinding)bind(component, view, R.layout.activity_base_account);
  }
}
