// Stand-in for XUI's PickerOptions (library not served): the settings the builders hand to the pickers.
package com.xuexiang.xui.widget.picker.widget.configure;

import android.content.Context;
import android.view.Gravity;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public String titleText;
    public int gravity = Gravity.CENTER;
    public Calendar date;
    public int dividerColor;
    public int textColorCenter;
    public int textSizeContent;
    public boolean restoreItem;
    public boolean isDialog;
    public int option1;
    public int option2;
}
