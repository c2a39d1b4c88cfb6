/*
 * Both methods build a Calendar set to the 1st of the given month, then read either the month's
 * length or its weekday. month - 1 converts to Calendar's 0-based months, and the lenient Calendar
 * rolls the resulting -1 for month 0 into the previous year.
 */
package com.pelrano.ciq.customviews.recordovertimecalendar;

import java.util.Calendar;

/**
 * 日历计算：某月天数、某月 1 号是星期几。月份 1~12，0 表示上一年 12 月。
 */
public class CalendarDateUtil {

    public static int getMonthDays(int year, int month) {
        Calendar c = firstDay(year, month);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 0 为周日，6 为周六。 */
    public static int getWeekDayFromDate(int year, int month) {
        return firstDay(year, month).get(Calendar.DAY_OF_WEEK) - 1;
    }

    private static Calendar firstDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time fields, so only the date set next counts.
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }
}
