// Stand-in for XUI's OnOptionsSelectListener (library not served): only what the app calls.
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called on confirm with the chosen index of each column; returning true keeps the picker open. */
    boolean onOptionsSelect(View v, int options1, int options2, int options3);
}
