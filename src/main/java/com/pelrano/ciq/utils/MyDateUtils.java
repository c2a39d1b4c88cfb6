/*
 * Converts between date strings, Date objects and epoch timestamps with SimpleDateFormat, formats
 * countdowns, and builds relative labels for message lists. The relative-label methods read
 * timestamps that are not 13 digits as seconds. Formatters are created per call in the default
 * time zone. Parse failures are printed and turned into null or an empty string instead of being
 * thrown.
 */
package com.pelrano.ciq.utils;

import android.content.Context;

import com.pelrano.ciq.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyDateUtils {


    public static final int SECONDS_IN_DAY = 60 * 60 * 24;

    /**
     * Equals 86,400,000 ms. toDay divides by it, and isSameDayOfMillis uses it as a quick range
     * bound.
     */
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    public static Date str2Date(String str) {
        if (null == str) {
            // A null string is replaced by a fixed default and parsed. Blank text returns null, as
            // does text the pattern cannot parse.
            str = "2000-1-1";
        }
        Date date = null;
        if (!"".equals(str.trim())) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = formatter.parse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static String format(String str, String oriFormat, String resultFormat) {
        String output = "";
        // Null, blank or unparseable input gives an empty string, never null.
        if (null != str && !"".equals(str.trim())) {
            SimpleDateFormat sdf1 = new SimpleDateFormat(oriFormat);
            SimpleDateFormat sdf2 = new SimpleDateFormat(resultFormat);
            try {
                Date date = sdf1.parse(str);
                output = sdf2.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    public static String format(Date date) {
        // Unlike the string overload, this returns null for null input.
        if (null != date) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf1.format(date);
        }
        return null;
    }

    /**
     * 获取简单的当前日期
     */
    public static String getSimpleToday() {
        // Eight digits, year then month then day, with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }


    /**
     * 格式化时间日期
     *
     * @param ctx             调用此方法的context
     * @param srcMilliSeconds 起始时间毫秒
     * @return 返回友好型的日期格式
     */
    public static String getFormatFriendlyDate(Context ctx, long srcMilliSeconds) {
        return formatTime(ctx, srcMilliSeconds);
    }

    /**
     * 将秒转换为 yyyy-MM-dd 的格式
     *
     * @param srcSeconds 总秒数
     * @return yyyy-MM-dd 的格式
     */
    public static String toDate(int srcSeconds) {
        // Widened to long before multiplying: 3,000,000 s times 1000 is 3,000,000,000, which is
        // past the int maximum of 2,147,483,647.
        return toDate(((long) srcSeconds) * (long) 1000, "yyyy-MM-dd");
    }

    /**
     * 判断是否是闰年
     * <p>
     * (year % 4 == 0 && year % 100 != 0)||(year % 400 == 0)
     *
     * @param year 年份
     * @return true 闰年
     */
    public static boolean isLeapYear(int year) {
        // Worked: 100 is divisible by 4 and by 100 but not by 400, so it is false; 400 is
        // divisible by 400, so it is true.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }


    /**
     * 取得月天数
     *
     * @param year  年份
     * @param month 月份
     * @return 返回指定年份和月份对应的天数
     */
    public static int getDayByMonth(int year, int month) {
        // The month is a zero-based index, so 1 means February, giving 29 in a leap year and 28
        // otherwise. Values outside 0 to 11 throw ArrayIndexOutOfBoundsException.
        int[] day = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (isLeapYear(year) == false) {
            day[1] = 28;
        }
        return day[month];
    }


    /**
     * 将毫秒转换为 1990-01-01 12:00的格式
     *
     * @param srcMilliSeconds 毫秒
     * @return 1990-01-01 12:00格式
     */
    public static String toDateTimeWithOutSecond(long srcMilliSeconds) {
        return toDate(srcMilliSeconds, "yyyy-MM-dd HH:mm");
    }


    // 将毫秒数按指定格式转换
    public static String toDate(long milliSeconds, String format) {
        Date date = new Date(milliSeconds);
        // Locale.CHINA fixes the language of any month or weekday names in the pattern; the time
        // zone stays the device default.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 将剩余秒数转换为时间字符串，不足一小时时不显示小时
     *
     * @param remainSecond 剩余秒数
     */
    public static String secToTimeWithOutHour(Context context, int remainSecond) {
        /**时，分，秒*/
        int hour = 0, minute = 0, second = 0;
        // Non-positive input returns three fields, while a positive count under an hour returns
        // only minutes and seconds.
        if (remainSecond <= 0) {
            return "00:00:00";
        } else {
            // Worked: 3725 s gives 62 minutes, so hour 1, minute 2 and second 3725 - 3600 - 120 =
            // 5, printed as 01:02:05. 75 s prints as 01:15, and 360000 s reaches 100 hours and is
            // capped at 99:59:59.
            minute = remainSecond / 60;
            if (minute < 60) {
                second = remainSecond % 60;
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = remainSecond - hour * 3600 - minute * 60;
            }
        }
        if (hour == 0) {
            return unitFormat(minute) + ":" + unitFormat(second);
        } else {
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Pads 0 to 9 to two digits. Values of 10 and above, and negative values, are printed as
        // they are, so -5 becomes '-5'.
        if (i == 0) {
            retStr = "00";
        } else if (i > 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        // The range check rejects instants 24 hours or more apart before toDay compares local day
        // numbers.
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    public static long getCurrentMillis() {
        // Returns whole seconds since the epoch, dropping the millisecond remainder.
        return System.currentTimeMillis() / 1000;
    }

    public static long getCurrentMillis13() {
        return System.currentTimeMillis();
    }

    /**
     * 时间单位转换
     * <p>
     * MILLIS_IN_DAY
     *
     * @param millis 毫秒时间戳
     * @return 天数
     */
    public static long toDay(final long millis) {
        // Shifts by the zone offset at that instant so the division counts local days. With +8 h,
        // 57,600,000 ms becomes 86,400,000 and falls in day 1.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * 消息页主页的日期处理工具
     *
     * @param ctx             调用此方法的context
     * @param srcMilliSeconds 起始时间毫秒
     * @return 返回友好型的日期格式
     */
    public static String getMainMsgDateStr(Context ctx, long srcMilliSeconds) {
        return formatTime(ctx, srcMilliSeconds);
    }

    public static String getChatListDateStr(Context ctx, long srcMilliSeconds) {
        if (0 == srcMilliSeconds) {
            return "";
        }

        // Any value not exactly 13 digits long is taken as seconds and multiplied by 1000, so a
        // 10-digit value becomes milliseconds.
        if (String.valueOf(srcMilliSeconds).length() != 13) {
            srcMilliSeconds *= 1000;
        }
        // Year compares calendar years, and Day compares %tj day-of-year numbers from 1 to 366.
        // Day matters only when the years match, and a later timestamp in the same year gives a
        // negative Day.
        Integer Year = Integer.parseInt(String.format("%tY", new Date()))
                - Integer.parseInt(String.format("%tY", new Date(srcMilliSeconds)));
        Integer Day = Integer.parseInt(String.format("%tj", new Date()))
                - Integer.parseInt(String.format("%tj", new Date(srcMilliSeconds)));
        String formatFullYear = ctx.getString(R.string.year_format3);
        String formatMonth = ctx.getString(R.string.month_format);
        String formatTime = ctx.getString(R.string.day_format);
        String result;

        // Worked: in the same year, with today as day 100, a message on day 98 gives Day 2 and the
        // month format. Day 99 gives the yesterday label, and day 100 or later gives the time
        // format.
        if (Year > 0) {
            result = new SimpleDateFormat(formatFullYear).format(new Date(srcMilliSeconds));
        } else if (Day <= 0) {
            result = new SimpleDateFormat(formatTime).format(new Date(srcMilliSeconds));
        } else if (Day == 1) {
            SimpleDateFormat dd = new SimpleDateFormat(formatTime);
            result = ctx.getString(R.string.yesterday) + " " + dd.format(new Date(srcMilliSeconds));
        } else {
            result = new SimpleDateFormat(formatMonth).format(new Date(srcMilliSeconds));
        }
        return result;
    }

    /**
     * 格式化时间日期
     *
     * @param ctx             调用此方法的context
     * @param srcMilliSeconds 起始时间毫秒
     * @return 返回友好型的日期格式
     */
    public static String formatTime(Context ctx, long srcMilliSeconds) {
        // Same branching as getChatListDateStr; the only difference is the year_format string used
        // when the year differs.
        if (0 == srcMilliSeconds) {
            return "";
        }

        if (String.valueOf(srcMilliSeconds).length() != 13) {
            srcMilliSeconds *= 1000;
        }
        Integer Year = Integer.parseInt(String.format("%tY", new Date()))
                - Integer.parseInt(String.format("%tY", new Date(srcMilliSeconds)));
        Integer Day = Integer.parseInt(String.format("%tj", new Date()))
                - Integer.parseInt(String.format("%tj", new Date(srcMilliSeconds)));
        String formatFullYear = ctx.getString(R.string.year_format);
        String formatMonth = ctx.getString(R.string.month_format);
        String formatTime = ctx.getString(R.string.day_format);
        String result;

        if (Year > 0) {
            result = new SimpleDateFormat(formatFullYear).format(new Date(srcMilliSeconds));
        } else if (Day <= 0) {
            result = new SimpleDateFormat(formatTime).format(new Date(srcMilliSeconds));
        } else if (Day == 1) {
            SimpleDateFormat dd = new SimpleDateFormat(formatTime);
            result = ctx.getString(R.string.yesterday) + " " + dd.format(new Date(srcMilliSeconds));
        } else {
            result = new SimpleDateFormat(formatMonth).format(new Date(srcMilliSeconds));
        }
        return result;
    }
}
