/*
 * Holds a month's total minutes, the previous month's total and per-day entries, and formats a
 * minute total for display.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;

public class MonthOverTimeDataBean {
    // 总计时
    public int totalMinutes;
    // 上月总计时
    public int lastMonthTotalMinutes;
    // 天时间
    public ArrayList<OverTimeDayBean> daysList;

    public int getTotalMinutes() {
        return totalMinutes;
    }
    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public ArrayList<OverTimeDayBean> getDaysList() {
        return daysList;
    }
    public void setDaysList(ArrayList<OverTimeDayBean> daysList) {
        this.daysList = daysList;
    }

    public int getLastMonthTotalMinutes() {
        return lastMonthTotalMinutes;
    }

    public void setLastMonthTotalMinutes(int lastMonthTotalMinutes) {
        this.lastMonthTotalMinutes = lastMonthTotalMinutes;
    }

    /**
     * A total of an hour or more becomes hours:minutes with an unpadded minute, so 125 gives 2:5'.
     * Zero gives 0', and 45 gives 45'. Negative input reaches the last line, so -5 gives -5'.
     */
    public static String getTotalOverTimeStr(int totalMinutes) {
        if (totalMinutes >= 60) {
            int h = totalMinutes / 60;
            int mt = totalMinutes % 60;
            return h + ":" + mt + "'";
        } else  if (totalMinutes == 0) {
            return "0'";
        }
        return totalMinutes + "'";
    }

}
