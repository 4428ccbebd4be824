// Stand-in for XUI's ViewUtils (library not served): only what the app calls.
package com.xuexiang.xui.utils;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Enables or disables the view; a disabled view is drawn half transparent. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }
}
