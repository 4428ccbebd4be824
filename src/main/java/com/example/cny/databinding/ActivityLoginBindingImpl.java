/*
 * Concrete binding for the login layout. A static table maps ten view ids to slots 1 to 10.
 * mapBindings fills an 11-slot array, with the root ConstraintLayout in slot 0. The private
 * constructor casts each slot and passes them to the superclass in that class's parameter order.
 * The only variable is a LoginViewModel set through setVm. No expression reads it, so
 * executeBindings only clears mDirtyFlags, which every method guards with synchronized(this).
 */
package com.example.cny.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.cny.R;

@SuppressWarnings("unchecked")
public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number must match the index cast in the private constructor. For example,
        // login_id at 2 becomes the first MaterialEditText argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_logo, 1);
        sViewsWithIds.put(R.id.login_id, 2);
        sViewsWithIds.put(R.id.login_password, 3);
        sViewsWithIds.put(R.id.password_lock_switch, 4);
        sViewsWithIds.put(R.id.login_reset_pwd, 5);
        sViewsWithIds.put(R.id.btn_login_area, 6);
        sViewsWithIds.put(R.id.remember_pwd, 7);
        sViewsWithIds.put(R.id.btn_login, 8);
        sViewsWithIds.put(R.id.btn_regist, 9);
        sViewsWithIds.put(R.id.btn_exit, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root plus the ten views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.xuexiang.xui.widget.button.SmoothCheckBox) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (com.xuexiang.xui.widget.textview.supertextview.SuperButton) bindings[10]
            , (com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText) bindings[2]
            , (com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.xuexiang.xui.widget.alpha.XUIAlphaTextView) bindings[9]
            , (com.xuexiang.xui.widget.alpha.XUIAlphaTextView) bindings[8]
            );
        // Slot 0 is the layout root, which has no id entry in the table.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, replacing the all-ones start value. requestRebind then
                // schedules executeBindings, which resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the vm. Any other id returns false so the caller knows the value was
        // not accepted.
        if (1 == variableId) {
            setVm((com.example.cny.viewmodel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.example.cny.viewmodel.LoginViewModel Vm) {
        // Stores the model without marking a dirty bit or calling requestRebind, so a new model
        // schedules no rebind.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so field changes never
        // request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll call overwrites it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
