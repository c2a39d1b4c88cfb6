package com.pelrano.ciq.utils;

import android.content.Context;

import com.pelrano.ciq.MBApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the lists and answer screens.
 */
public class DateUtils {

    /** Seconds or milliseconds, as MyDateUtils.formatTime shows them. */
    public static String getFormatFriendlyDate(long time) {
        return MyDateUtils.formatTime(MBApplication.getInstance(), time);
    }

    public static String getFormatPkFriendlyDate(long time) {
        return getFormatFriendlyDate(time);
    }

    /** Whether two message times (seconds) are within 5 minutes of each other. */
    public static boolean idEnoughShort(long preTime, long time) {
        return Math.abs(time - preTime) < 5 * 60;
    }

    /** Seconds as h:mm:ss, e.g. 3725 gives "1:02:05". */
    public static String secToTime(int seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds spent answering, as minutes and seconds. */
    public static String getFriendlyAnswerTime(Context context, int seconds) {
        return MyDateUtils.secToTimeWithOutHour(context, seconds);
    }

    /** A file name made of the prefix and the current time. */
    public static String getCreateFileName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    /** "yyyy-MM-dd" to a Calendar; today when it can't be read. */
    public static Calendar str2Calendar(String str) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return c;
    }

    public static Calendar longstr2Calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
