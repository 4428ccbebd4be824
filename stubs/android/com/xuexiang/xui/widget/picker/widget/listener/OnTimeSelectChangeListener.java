// Stand-in for XUI's OnTimeSelectChangeListener (library not served): only what the app calls.
package com.xuexiang.xui.widget.picker.widget.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
