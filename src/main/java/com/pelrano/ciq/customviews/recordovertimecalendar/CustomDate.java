/*
 * Holds one calendar day as mutable year, month (1–12), day and weekday fields, built either from
 * the device clock or from explicit values whose month may spill one step past either end of the
 * year. The month-turning methods change this same instance and shrink the day to fit the new
 * month, using the length from CalendarDateUtil.getMonthDays. The string methods render a year and
 * month through a pattern read from a string resource.
 */
package com.pelrano.ciq.customviews.recordovertimecalendar;

import android.content.Context;

import com.pelrano.ciq.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历上的一天：年、月（1~12）、日，以及所在列的星期（0 为周日）。
 */
public class CustomDate {
    public int year;
    public int month;
    public int day;
    public int week;

    /** 今天。 */
    public CustomDate() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to keep this class's months at 1–12.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
        // for Sunday and 6 for Saturday.
        week = c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** 月份可以越界一个月（0 表示上一年 12 月，13 表示下一年 1 月）。 */
    public CustomDate(int year, int month, int day) {
        // Only one step of wrap is handled: month 0 becomes December of the year before and 13
        // becomes January of the year after, while 25 or -1 would stay out of range. This
        // constructor never sets week, so it keeps the default 0.
        if (month < 1) {
            month += 12;
            year -= 1;
        } else if (month > 12) {
            month -= 12;
            year += 1;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CustomDate modifiDayForObject(CustomDate date, int day) {
        return new CustomDate(date.year, date.month, day);
    }

    public void turnToNextMonth() {
        if (month == 12) {
            month = 1;
            year += 1;
        } else {
            month += 1;
        }
        // The day is capped at the length of the new month, so a 31st moved into a month that
        // getMonthDays reports as 30 days becomes the 30th.
        day = Math.min(day, CalendarDateUtil.getMonthDays(year, month));
    }

    public void turnToLastMonth() {
        if (month == 1) {
            month = 12;
            year -= 1;
        } else {
            month -= 1;
        }
        day = Math.min(day, CalendarDateUtil.getMonthDays(year, month));
    }

    /** 年月，如 2026.12。 */
    public String getDateStr(Context context) {
        return format(context, year, month);
    }

    /** 上个月的年月。 */
    public String getLastMonthDateStr(Context context) {
        // January's previous month is December of the year before.
        return month == 1 ? format(context, year - 1, 12) : format(context, year, month - 1);
    }

    private static String format(Context context, int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() removes the current time fields, so only the year, the zero-based month and day
        // 1 set next make up the date that gets formatted.
        c.clear();
        c.set(year, month - 1, 1);
        return new SimpleDateFormat(context.getString(R.string.year_format2)).format(c.getTime());
    }

    /** 如 2026-12-05。 */
    @Override
    public String toString() {
        return String.format("%d-%02d-%02d", year, month, day);
    }
}
