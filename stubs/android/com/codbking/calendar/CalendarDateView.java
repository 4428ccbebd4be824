// Stand-in for codbking calendar's CalendarDateView (library not served): a month grid of adapter cells, Sunday first, paged by previous()/next().
package com.codbking.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

public class CalendarDateView extends ViewGroup {
    private static final int COLUMNS = 7;

    public interface CalendarView {
        View getView(View convertView, ViewGroup parentView, CalendarDate date);
    }

    public interface OnCalendarSelectedListener {
        void onCalendarSelected(View view, int position, CalendarDate date);
    }

    public interface OnTodaySelectStatusChangedListener {
        void onStatusChanged(View todayView, boolean isSelect);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(View view, int position, CalendarDate date);
    }

    private final CalendarDate mToday = CalendarDate.get(new Date());
    private final Calendar mMonth = Calendar.getInstance();
    private int mMonthOffset = 0;
    private CalendarView mAdapter;
    private OnCalendarSelectedListener mOnCalendarSelectedListener;
    private OnTodaySelectStatusChangedListener mOnTodaySelectStatusChangedListener;
    private OnMonthChangedListener mOnMonthChangedListener;
    private CalendarDate mSelected;
    private View mSelectedView;
    private View mTodayView;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setAdapter(CalendarView adapter) {
        mAdapter = adapter;
        fillMonth();
    }

    public void setOnCalendarSelectedListener(OnCalendarSelectedListener listener) {
        mOnCalendarSelectedListener = listener;
    }

    public void setOnTodaySelectStatusChangedListener(OnTodaySelectStatusChangedListener listener) {
        mOnTodaySelectStatusChangedListener = listener;
        notifyToday();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
    }

    public void previous() {
        changeMonth(-1);
    }

    public void next() {
        changeMonth(1);
    }

    private void changeMonth(int delta) {
        mMonth.add(Calendar.MONTH, delta);
        mMonthOffset += delta;
        fillMonth();
        if (mOnMonthChangedListener != null) {
            mOnMonthChangedListener.onMonthChanged(this, mMonthOffset, CalendarDate.get(mMonth.getTime()));
        }
    }

    private void fillMonth() {
        removeAllViews();
        mSelectedView = null;
        mTodayView = null;
        if (mAdapter == null) {
            return;
        }
        int leading = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < leading; i++) {
            addView(new View(getContext()), new LayoutParams(0, 0));
        }
        int year = mMonth.get(Calendar.YEAR);
        int month = mMonth.get(Calendar.MONTH) + 1;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            final CalendarDate date = new CalendarDate(year, month, day);
            final int position = leading + day - 1;
            final View cell = mAdapter.getView(null, this, date);
            cell.setOnClickListener(v -> select(cell, position, date));
            addView(cell);
            if (date.sameDay(mSelected)) {
                mSelectedView = cell;
                cell.setSelected(true);
            }
            if (date.sameDay(mToday)) {
                mTodayView = cell;
            }
        }
        notifyToday();
    }

    private void select(View cell, int position, CalendarDate date) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        mSelected = date;
        mSelectedView = cell;
        cell.setSelected(true);
        notifyToday();
        if (mOnCalendarSelectedListener != null) {
            mOnCalendarSelectedListener.onCalendarSelected(cell, position, date);
        }
    }

    private void notifyToday() {
        if (mTodayView != null && mOnTodaySelectStatusChangedListener != null) {
            mOnTodaySelectStatusChangedListener.onStatusChanged(mTodayView, mTodayView == mSelectedView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = 0;
            for (int i = 0; i < count; i++) {
                width = Math.max(width, getChildAt(i).getLayoutParams().width * COLUMNS);
            }
        }
        int cellWidth = width / COLUMNS;
        int cellHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int height = lp.height >= 0 ? lp.height : cellWidth;
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            cellHeight = Math.max(cellHeight, height);
        }
        int rows = (count + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(rows * cellHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COLUMNS;
        int cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            cellHeight = Math.max(cellHeight, getChildAt(i).getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % COLUMNS) * cellWidth;
            int top = (i / COLUMNS) * cellHeight;
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
        }
    }
}
