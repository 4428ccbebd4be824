// Stand-in for XUI's TimePickerView (library not served): only what the app calls.
package com.xuexiang.xui.widget.picker.widget;

import android.app.DatePickerDialog;
import android.text.TextUtils;

import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** A date dialog (DatePickerDialog) built once; OK hands the picked day to the select listener. */
public class TimePickerView {

    private final PickerOptions mOptions;
    private DatePickerDialog mDialog;

    public TimePickerView(PickerOptions options) {
        mOptions = options;
    }

    public void show() {
        if (mDialog == null) {
            Calendar date = mOptions.date != null ? mOptions.date : Calendar.getInstance();
            mDialog = new DatePickerDialog(mOptions.context,
                    (view, year, month, day) -> mOptions.timeSelectListener.onTimeSelected(toDate(year, month, day), view),
                    date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            if (mOptions.timeSelectChangeListener != null) {
                mDialog.getDatePicker().setOnDateChangedListener((view, year, month, day) ->
                        mOptions.timeSelectChangeListener.onTimeSelectChanged(toDate(year, month, day)));
            }
            if (!TextUtils.isEmpty(mOptions.titleText)) mDialog.setTitle(mOptions.titleText);
            mDialog.getWindow().setGravity(mOptions.gravity);
        }
        mDialog.show();
    }

    /**
     * Gives midnight, in the default time zone, of the picked day. This stub has only year, month
     * and day, whereas XUI's picker can also show hour, minute and second columns.
     */
    private static Date toDate(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTime();
    }
}
