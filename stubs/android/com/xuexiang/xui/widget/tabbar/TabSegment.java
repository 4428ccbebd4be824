// Stand-in for XUI's TabSegment (library not served): only what the app calls.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/** A row of text tabs. Tabs added with addTab appear on notifyDataChanged; mode 1 gives them equal widths. */
public class TabSegment extends LinearLayout {

    private static final int MODE_FIXED = 1;

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private OnTabClickListener mOnTabClickListener;
    private int mMode;
    private int mSelectedIndex = -1;

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListeners.add(listener);
    }

    /**
     * Tabs here are plain TextViews with no indicator line under the selected tab, as XUI draws.
     * onDoubleTap is never called, though XUI reports double taps on a tab.
     */
    public void notifyDataChanged() {
        removeAllViews();
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ThemeUtils.getMainThemeColor(getContext()), Color.GRAY});
        int padding = DensityUtils.dp2px(12f);
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(mTabs.get(i).mText);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setTextColor(colors);
            tabView.setSelected(i == mSelectedIndex);
            tabView.setOnClickListener(v -> {
                if (mOnTabClickListener != null) mOnTabClickListener.onTabClick(index);
                selectTab(index);
            });
            // Any mode but 1 only wraps each tab's width. This stub is a LinearLayout, so unlike
            // XUI's scrollable mode, tabs past the edge are clipped rather than scrolled.
            addView(tabView, mMode == MODE_FIXED
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void selectTab(int index) {
        if (index == mSelectedIndex) {
            for (OnTabSelectedListener l : mSelectedListeners) l.onTabReselected(index);
            return;
        }
        int old = mSelectedIndex;
        mSelectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
        if (old >= 0) {
            for (OnTabSelectedListener l : mSelectedListeners) l.onTabUnselected(old);
        }
        for (OnTabSelectedListener l : mSelectedListeners) l.onTabSelected(index);
    }

    public static class Tab {
        private final CharSequence mText;

        public Tab(CharSequence text) {
            mText = text;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
