/*
 * Shows a month calendar in a popup and reports the picked day as a formatted date string. The
 * constructor sets the layout. onViewCreated then finds the title, calendar and arrow views, wires
 * the arrows to page months, and calls initCalendar to install the cell adapter and listeners. A
 * selection is passed to the optional DateSelectCallback and then closes the popup, so the
 * callback must be registered before the user picks a day.
 */
package com.example.cny.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.codbking.calendar.CalendarDate
import com.codbking.calendar.CalendarDateView
import com.example.cny.R
import com.example.cny.app.utils.click
import com.xuexiang.xui.utils.DensityUtils
import com.xuexiang.xui.utils.ThemeUtils
import com.xuexiang.xui.widget.alpha.XUIAlphaImageView
import java.util.Date
import razerdp.basepopup.BasePopupWindow

class DatePop(context: Context) : BasePopupWindow(context) {

    /**
     * Optional receiver of the selected date. It stays null until setDateSelectCallback is called,
     * and while it is null a selection only dismisses the popup.
     */
    private var dateSelectCallback: DateSelectCallback? = null
    /**
     * These view references are null until onViewCreated finds them in the popup layout, which is
     * why every use goes through a safe call.
     */
    var tvTitle: TextView? = null
    var calendarDateView: CalendarDateView? = null
    var ivPrevious: XUIAlphaImageView? = null
    var ivNext: XUIAlphaImageView? = null

    init {
        setContentView(R.layout.layout_pop_date)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        tvTitle = contentView.findViewById(R.id.tv_title)
        calendarDateView = contentView.findViewById(R.id.calendarDateView)
        ivPrevious = contentView.findViewById(R.id.iv_previous)
        ivNext = contentView.findViewById(R.id.iv_next)
        // The arrows page the calendar one month back or forward, and the month-change listener
        // set in initCalendar then refreshes the title.
        ivPrevious?.click {
            calendarDateView?.previous()
        }
        ivNext?.click {
            calendarDateView?.next()
        }

        initCalendar()
    }

    fun setDateSelectCallback(dateSelectCallback: DateSelectCallback) {
        this.dateSelectCallback = dateSelectCallback
    }

    private fun initCalendar() {

        // Each cell is inflated with no parent, so the layout params from its XML are dropped and
        // a fixed 48dp by 48dp size has to be set by hand. The cell text is just the day number.
        calendarDateView?.setAdapter(CalendarDateView.CalendarView { convertView, parent, calendarDate ->
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, null)
            view.layoutParams = ViewGroup.LayoutParams(DensityUtils.dp2px(48f),DensityUtils.dp2px(48f))
            val textView: TextView = view.findViewById(R.id.tv_text)
            textView.setBackgroundResource(R.drawable.bg_calendar_material_design_item)
            textView.text = calendarDate.day.toString()

            view
        })
        // Picking a day logs it, hands calendarDate.formatDate() to the callback when one is set,
        // and then closes the popup, so only one date can be reported per showing.
        calendarDateView?.setOnCalendarSelectedListener { view, position, calendarDate
            ->
            LogUtils.e("选中:${calendarDate.formatDate()}")
            if (dateSelectCallback != null) {
                dateSelectCallback?.onDateSelect(calendarDate.formatDate())
            }
            dismiss()
        }
        // Today's cell switches its text to white while it is selected and back to the main theme
        // color when it is not.
        calendarDateView?.setOnTodaySelectStatusChangedListener { todayView, isSelect ->
            val textView = todayView.findViewById<TextView>(R.id.tv_text)
            if (isSelect) {
                textView.setTextColor(context.getColor(R.color.white))
            } else {
                textView.setTextColor(ThemeUtils.getMainThemeColor(context))
            }
        }
        // Keeps the year-and-month header in step with the month being shown.
        calendarDateView?.setOnMonthChangedListener { _, _, calendarDate ->
            tvTitle?.text = String.format("%d年%d月", calendarDate.year, calendarDate.month)

        }

        // The first header text is built from the current date rather than left for the month
        // listener to fill in.
        val today = CalendarDate.get(Date())
        tvTitle?.text = String.format("%d年%d月", today.year, today.month)

    }

    /**
     * Implemented by the caller to receive the formatDate() text of the chosen day.
     */
    interface DateSelectCallback {

        fun onDateSelect(dateStr: String)
    }

}
