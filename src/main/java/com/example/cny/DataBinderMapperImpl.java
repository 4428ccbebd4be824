/*
 * Turns layout resource ids into generated binding objects for the two layouts this module binds,
 * activity_base_account and activity_login. A layout id is first mapped to a small local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag must then equal the expected string
 * before a binding is built. InnerLayoutIdLookup works the other way, from tag string to layout
 * id, and InnerBrLookup turns binding variable ids into names. collectDependencies returns three
 * further mappers alongside this one.
 */
package com.example.cny;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.cny.databinding.ActivityBaseAccountBindingImpl;
import com.example.cny.databinding.ActivityLoginBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYBASEACCOUNT = 1;

    private static final int LAYOUT_ACTIVITYLOGIN = 2;

    /**
     * Keys are R.layout ids and values are the local constants 1 and 2, so 0 can mean "not found".
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base_account, LAYOUT_ACTIVITYBASEACCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent componentRef, View view,
            int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so any other layout skips the block and
        // reaches the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYBASEACCOUNT: {
                    // The tag must match exactly. A known layout with a different tag throws
                    // instead of returning null.
                    if ("layout/activity_base_account_0".equals(tag)) {
                        return new ActivityBaseAccountBindingImpl(componentRef, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_base_account is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOGIN: {
                    if ("layout/activity_login_0".equals(tag)) {
                        return new ActivityLoginBindingImpl(componentRef, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                }
            }
        }
        // Layouts not in the lookup table give null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent componentRef, View[] views,
            int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        // For a known layout, only the first view's tag is checked for null, and this method
        // builds no binding on any path, so it always returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, the same value the SparseIntArray lookups use
        // for a miss.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for any id other than 0 and 1.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A capacity of 3 matches the three mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new me.hgj.jetpackmvvm.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holder class, so this table is filled on the first access to sKeys rather than when
     * the outer class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "vm");
        }
    }

    /**
     * Keys are the same tag strings that getDataBinder compares against, so each one maps back to
     * its layout id.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/activity_base_account_0", R.layout.activity_base_account);
            sKeys.put("layout/activity_login_0", R.layout.activity_login);
        }
    }
}
