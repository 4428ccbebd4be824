// Stand-in for codbking calendar's CalendarDate (library not served): a day with a 1-based month.
package com.codbking.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarDate {
    public final int year;
    public final int month;
    public final int day;

    CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDate get(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String formatDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    boolean sameDay(CalendarDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }
}
