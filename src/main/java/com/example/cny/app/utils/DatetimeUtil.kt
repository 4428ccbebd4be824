/*
 * Converts between dates, date strings, epoch millis and localized duration text. Most
 * string-to-date helpers go through formatDate(pattern, String), which falls back to today at
 * midnight when parsing fails, so their callers never see a parse exception. The duration helpers
 * build labels from the App string resources hour, min and second, so they need the App instance
 * to be initialized. Every SimpleDateFormat is created per call in the default locale and time
 * zone.
 */
package com.example.cny.app.utils

import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DatetimeUtil {

    const val DATE_PATTERN = "yyyy-MM-dd"
    const val DATE_PATTERN_A_H = "yyyy-MM-dd a hh:mm"
    const val DATE_PATTERN_HHMMSS = "HH:mm:ss"
    const val DATE_PATTERN_HHMM = "HH:mm"
    const val DATE_PATTERN_MM = "yyyy-MM-dd HH:mm"
    const val DATE_PATTERN_SS = "yyyy-MM-dd HH:mm:ss"
    const val DATE_PATTERN_EE = "yyyy-MM-dd EEEE"
    const val DATE_EE = "EEEE"
    const val DATE_MD2 = "MM-dd"
    const val DATE_MD = "MM/dd"

    fun getNow(): Date {
        // Copies the current instant into a new Date.
        return Date(Date().time)
    }

    fun getNows(): Date {
        // Formatting and reparsing with DATE_PATTERN drops the time fields, so the result is today
        // at 00:00 local time.
        return formatDate(DATE_PATTERN, getNow())
    }

    /**
     * 时间格式转时分
     */
    fun formatHHMM(elapseSec: Int): String {
        val durationBuffer = StringBuffer()
        var hour: String = ""
        var minute: String = ""
        // The input is split as minutes: 125 gives 2 hours and 5 minutes, shown as
        // "2"+hour+"5"+min.
        var tmpHour = elapseSec / 60
        var tmpMinute = if (elapseSec > 0) {
            elapseSec % 60
        } else {
            0
        }
        if (tmpHour > 0) {
            hour = String.format("%d", tmpHour)
        }

        // tmpMinute is never negative, so the minute text is always set and the minute label
        // always appears, even for 0.
        if (tmpMinute >= 0 || tmpHour > 0) {
            minute = String.format("%d", tmpMinute)
        }

        if (tmpHour != 0)
            durationBuffer.append(hour).append(App.instance.getString(R.string.hour))
        durationBuffer.append(minute).append(App.instance.getString(R.string.min))

        return durationBuffer.toString()
    }

    /**
     *@Description  获取某年某月的最后一天的日期是几号， 注意：月份是从1开始的。
     */
    @JvmStatic
    fun getMonthLastDay(year: Int, month: Int): Int {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month - 1
        c[Calendar.DAY_OF_MONTH] = 1
        // Rolling day 1 back by one wraps to the end of the same month without changing the month,
        // so (2024, 2) gives 29.
        c.roll(Calendar.DAY_OF_MONTH, -1)
        return c[Calendar.DAY_OF_MONTH]
    }

    /**
     * 格式化日期
     */
    @JvmStatic
    fun formatDate(date: Date?, formatStyle: String): String {
        var dateStr = ""
        if (date != null) {
            val sdf = SimpleDateFormat(formatStyle)
            dateStr = sdf.format(date)
        }
        return dateStr
    }


    /**
     * 格式化日期
     */
    @JvmStatic
    fun formatDate(formatStyle: String, date: Date?): Date {
        if (date != null) {
            val sdf = SimpleDateFormat(formatStyle)
            val format = sdf.format(date)
            // Reparsing the formatted text drops every field the pattern lacks; with DATE_PATTERN
            // the result is midnight of that day.
            return try {
                sdf.parse(format)
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }

        }
        // A null date yields the current time, not midnight.
        return Date()
    }

    /**
     * 格式化日期
     */
    @JvmStatic
    fun formatDate(formatStyle: String, formatStr: String): Date {
        val sdf = SimpleDateFormat(formatStyle)
        var date: Date
        try {
            date = Date()
            date.time = sdf.parse(formatStr).time
        } catch (e: Exception) {
            println(e.message)
            // Any parse failure yields today at midnight instead of throwing.
            date = getNows()
        }

        return date
    }

    /**时间戳转日期字符串
     * */
    @JvmStatic
    fun stampToDate(s: String): Date {
        // The string must be decimal epoch milliseconds; a non-numeric string throws
        // NumberFormatException.
        val lt: Long = java.lang.Long.parseLong(s)
        return Date(lt)
    }

    /**
     * 获取自定义时间
     */
    @JvmStatic
    fun getCustomTime(dateStr: String): Date {
        return formatDate(DATE_PATTERN, dateStr)
    }


    /**
     * 获取今天是星期几
     * 星期日为number1以此类推
     */
    @JvmStatic
    fun getWeekIndexToDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * 获取传入时间是星期几
     */
    @JvmStatic
    fun getWeekIndexToDay(dateStr: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = formatDate(DATE_PATTERN, dateStr)
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * 获取传入时间是几月（两位）
     */
    @JvmStatic
   fun getMonthIndexToDay(dateStr: String): String {
        val calendar = Calendar.getInstance()
        calendar.time = formatDate(DATE_PATTERN, dateStr)
        // Calendar.MONTH is zero-based, so 1 is added, and the result is zero-padded, e.g.
        // "2024-03-09" gives "03".
        val month = calendar.get(Calendar.MONTH) + 1
        return if(month<10){
            "0$month"
        }else {
            month.toString()
        }
    }


    /**补0补全格式变成yyyy-mm-dd
     * */
    @JvmStatic
    fun getDateToStr(dateStr: String): String {
        val calendar = Calendar.getInstance()
        calendar.time = formatDate(DATE_PATTERN, dateStr)
        // Because MONTH is zero-based, a value below 9 means months 1 to 9, which get a leading
        // zero.
        val mm = if(calendar.get(Calendar.MONTH)<9){
            "0" + (calendar.get(Calendar.MONTH) + 1)
        }else{
            "${calendar.get(Calendar.MONTH) + 1}"
        }
        val dd = if(calendar.get(Calendar.DAY_OF_MONTH)<10){
            "0" + calendar.get(Calendar.DAY_OF_MONTH)
        }else{
            "${calendar.get(Calendar.DAY_OF_MONTH)}"
        }

        // A lenient parse like "2024-3-9" comes back as "2024-03-09".
        val result = "${calendar.get(Calendar.YEAR)}-$mm-$dd"
        LogUtils.e("处理后的日期："+result)
        return result
    }

    /**
     * 获取传入时间是年份
     */
    @JvmStatic
    fun getYearIndexToDay(dateStr: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = formatDate(DATE_PATTERN, dateStr)
        return calendar.get(Calendar.YEAR)
    }

    /**
     * date2比date1多的天数
     */
   fun getGapCount(startDate: String, endDate: String): Int {
        val fromCalendar = Calendar.getInstance()
        fromCalendar.time = formatDate(DATE_PATTERN, startDate)
        // Clearing the time fields on both sides makes the difference whole days, and the rounding
        // absorbs a daylight-saving hour, so 2024-03-01 to 2024-03-05 gives 4, and a reversed
        // order gives a negative count.
        fromCalendar[Calendar.HOUR_OF_DAY] = 0
        fromCalendar[Calendar.MINUTE] = 0
        fromCalendar[Calendar.SECOND] = 0
        fromCalendar[Calendar.MILLISECOND] = 0

        val toCalendar = Calendar.getInstance()
        toCalendar.time = formatDate(DATE_PATTERN, endDate)
        toCalendar[Calendar.HOUR_OF_DAY] = 0
        toCalendar[Calendar.MINUTE] = 0
        toCalendar[Calendar.SECOND] = 0
        toCalendar[Calendar.MILLISECOND] = 0

        return Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24)).toInt()
    }
  /**
     * date2比date1多的天数
     */
   fun getGapCount(startDate: Date?, endDate: Date?): Int {
        val fromCalendar = Calendar.getInstance()
        // The same midnight normalization as the String overload, applied directly to the given
        // Dates.
        fromCalendar.time = startDate
        fromCalendar[Calendar.HOUR_OF_DAY] = 0
        fromCalendar[Calendar.MINUTE] = 0
        fromCalendar[Calendar.SECOND] = 0
        fromCalendar[Calendar.MILLISECOND] = 0

        val toCalendar = Calendar.getInstance()
        toCalendar.time = endDate
        toCalendar[Calendar.HOUR_OF_DAY] = 0
        toCalendar[Calendar.MINUTE] = 0
        toCalendar[Calendar.SECOND] = 0
        toCalendar[Calendar.MILLISECOND] = 0

        return Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24)).toInt()
    }

    /**
     * 当前时间比endTime多的分钟数
     */
    fun dateDiff(endTime: String?): Long {
        // Both times are cut to whole minutes by the "yyyy-MM-dd HH:mm" pattern, so if endTime is
        // 10:00 today and it is now 10:30, the result is 30.
        val sdf = SimpleDateFormat(DATE_PATTERN_MM)
        val nowStr = sdf.format(Date(System.currentTimeMillis()))
        return try {
            val nowTime = sdf.parse(nowStr).time
            val unit: Long = 1000
            (nowTime / unit - sdf.parse(endTime ?: "").time / unit) / 60
        } catch (e: ParseException) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * 获取当前系统时间
     */
    @JvmStatic
    fun getNowDate(formatStr: String): String {
        val dateFormat = SimpleDateFormat(formatStr)
        //现在的日期
        val curDate = Date(System.currentTimeMillis())
        return dateFormat.format(curDate)
    }

    /**
     * 获取传入date后的第distance天的日期
     */
    @JvmStatic
    fun getOldDate(beginDate: Date, distanceDay: Int): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        //日历
        val beginDate1 = Calendar.getInstance()
        beginDate1.time = beginDate
        // Calendar is lenient, so a day past the month's end carries into the next month: Jan 30
        // plus 5 gives Feb 4, and a negative distance goes backwards.
        beginDate1.set(Calendar.DATE, beginDate1.get(Calendar.DATE) + distanceDay)

        val date = try {
            //转成字符串
            formatter.parse(formatter.format(beginDate1.time))
        } catch (e: ParseException) {
            e.printStackTrace()
            return getDateToStr(formatter.format(null))
        }

        val days = formatter.format(date)

        return getDateToStr(days)
    }

    /**
     * 获取今天后的第distance天的日期
     */
    @JvmStatic
    fun getOldDate(distanceDay: Int): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        //现在的日期
        val curDate = Date(System.currentTimeMillis())
        //日历
        val cal = Calendar.getInstance()
        //使用给定的 Date 设置此 Calendar 的时间
        cal.time = curDate
        //distanceDay将当前日期天（天）
        cal[Calendar.DATE] = cal.get(Calendar.DATE) + distanceDay

        val date = try {
            //转成字符串
            formatter.parse(formatter.format(cal.time))
        } catch (e: ParseException) {
            e.printStackTrace()
            return getDateToStr(formatter.format(null))
        }

        val days = formatter.format(date)
        return getDateToStr(days)
    }

    /**
     * 分钟转小时分钟
     */
    @JvmStatic
    fun minToHourAndMin(min: Int): String {
        val hours = min / 60
        // Splits minutes into hours and the remainder, so 125 gives "2 hour 5 min" with the
        // localized labels.
        return hours.toString() + " " + App.instance.getString(R.string.hour) + " " + (min - hours * 60) + " " + App.instance.getString(R.string.min)
    }

    @JvmStatic
    fun secondToFormat(second: Int): String {
        val buffer = StringBuffer()
        // For 3725 seconds this gives 1 hour, then 125 remaining seconds give 2 minutes, and the
        // residue is 5.
        val hour = second / (60 * 60)
        //当时 大于0 的时候显示小时
        if (hour > 0)
            buffer.append(hour.toString()).append(App.instance.getString(R.string.hour))

        val minute = (second - hour * 60 * 60) / 60
        //当剩余秒数大于59的时候显示分钟
        if (second - hour * 60 * 60 > 59)
            buffer.append((minute).toString()).append(App.instance.getString(R.string.min))
        //余数
        val residue = second - hour * 60 * 60 - minute * 60
        // For non-negative input the residue is never negative, so the seconds part is always
        // appended, even as 0.
        if (residue >= 0)
            buffer.append(residue.toString()).append(App.instance.getString(R.string.second))

        return buffer.toString()
    }


    /**
     * 时间戳转字符串
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun dateToStamp(s: String?, formatStr: String): String {
        val simpleDateFormat = SimpleDateFormat(formatStr)
        val date = simpleDateFormat.parse(s)
        val ts = date.time
        return ts.toString()
    }

    /*
    * 格式化时间格式将秒转为时分秒的显示
    * */
    @JvmStatic
    fun formatTimeToSecond(time: Int): String {
        // 3725 gives "1 时 2 分 5 秒". Leading zero units are left out, so 65 gives "1 分 5 秒".
        val hour = time / 3600
        val min = (time % 3600) / 60
        val sec = time % 3600 % 60
        return if (hour > 0) {
            "$hour 时 $min 分 $sec 秒"
        } else if (min > 0) {
            "$min 分 $sec 秒"
        } else {
            "$sec 秒"
        }
    }

    /**
     * 时间戳转字符串 时分
     */
    fun getDateCoverString(time: Long): String {
        val date = Date(time)
        // The pattern uses a 12-hour clock with the locale's AM/PM marker before it, and epoch
        // millis are read in the default time zone.
        return SimpleDateFormat("a hh:mm").format(date)
    }

    /**
     *@Description 格式化时分秒时间
     */
    fun formatSeconds(time: Int): String {

        // Each unit is zero-padded to two digits: 3725 gives "01:02:05", and hours over 99 print
        // in full.
        val h =(time/3600)

        val hour = if(h>9){
            "$h"
        }else{
            "0$h"
        }

        val m = (time%3600)/60

        val minute = if(m>9){
            "$m"
        }else{
            "0$m"
        }
        val s = time%3600%60

        val second = if(s>9){
            "$s"
        }else{
            "0$s"
        }

        // The hour part is dropped when it is zero, so 125 gives "02:05".
        return if(hour.toInt() >0){
            "$hour:$minute:$second"
        }else{
            "$minute:$second"
        }
    }

}
