/*
 * Overtime for one day: the day text and its minutes.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 某一天的加班
 */
@Data
public class OverTimeDayBean {

    private String day;
    private Integer minutes;

    /** day 为 "yyyy-MM-dd" 或日期数字 */
    public int getCurrentDayOfMonth() {
        // Parses the text after the last '-', so a value ending in "-07" gives 7. Plain "15" has
        // no dash and is parsed whole. Non-numeric text throws NumberFormatException.
        return Integer.parseInt(day.substring(day.lastIndexOf('-') + 1).trim());
    }

    public static String getOverTimeStr(int minutes) {
        // Formatting is delegated to MonthOverTimeDataBean.
        return MonthOverTimeDataBean.getTotalOverTimeStr(minutes);
    }

}
