/*
 * Stores and checks a per-user quiet-hours window, kept in UserConfigUtil as "H:M" strings for its
 * start and end. ifNoDisturbing turns the current time and both bounds into minutes of the day and
 * tests whether now falls inside the window, including windows that cross midnight. The save and
 * get methods convert between the stored 24-hour form and a 12-hour hour plus a day flag in
 * NoDiaturbingTimeEntity.
 */
package com.pelrano.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.bean.NoDiaturbingTimeEntity;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;

import java.util.Calendar;

/**
 * 通知帮助类
 */
public class NotifacationConfigHelper {

    /**
     * 是否为免打扰时间
     */
    public static boolean ifNoDisturbing(Context context) {
        // Settings are read for the current user's uid.
        UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
        boolean ifNoDiaturbing = userConfigUtil.getIfNoDiaturbing();
        // When quiet hours are switched off, false is returned without reading the times.
        if (ifNoDiaturbing) {
            Calendar c = Calendar.getInstance();
            int nowTimeHour = c.get(Calendar.HOUR_OF_DAY);
            int nowTimeMinute = c.get(Calendar.MINUTE);

            int startTime = 0;
            String StartTime = userConfigUtil.getNoDiaturbingStartTime();
            // "22:30" becomes 22 * 60 + 30 = 1350 minutes.
            String[] dds = StartTime.split(":");
            int dhs = Integer.parseInt(dds[0]);
            int dms = Integer.parseInt(dds[1]);
            startTime = (dhs * 60) + dms;


            int endTime = 0;
            String EndTime = userConfigUtil.getNoDiaturbingEndTime();
            String[] dd = EndTime.split(":");
            int dh = Integer.parseInt(dd[0]);
            int dm = Integer.parseInt(dd[1]);
            endTime = (dh * 60) + dm;

            // Current minute of the day, from 0 to 1439.
            int newTime = nowTimeHour * 60 + nowTimeMinute;
            int end = 24 * 60;

            // A start later than the end wraps past midnight. With 22:00 (1320) to 07:00 (420),
            // 23:10 (1390) and 06:00 (360) are inside and 12:00 (720) is not. The upper limit of
            // 1440 is never reached, so the first test is just newTime >= startTime.
            if (startTime > endTime) {
                if ((newTime >= startTime && newTime <= end) || (newTime >= 0 && newTime <= endTime)) {
                    ifNoDiaturbing = true;
                } else {
                    ifNoDiaturbing = false;
                }

            } else if (startTime < endTime) {
                // Both ends are inclusive, so with 09:00 to 17:00 the minute 17:00 is still quiet.
                if (newTime >= startTime && newTime <= endTime) {
                    ifNoDiaturbing = true;
                } else {
                    ifNoDiaturbing = false;
                }

            } else {
                // Equal start and end make the whole day quiet.
                ifNoDiaturbing = true;
            }


        }
        return ifNoDiaturbing;
    }

    /**
     * 保存免打扰时间设置
     *
     * @param entity     时间实体类
     * @param timeType   时间类型 0：startTime 1:endTime
     */
    public static void saveNoDiaturbingTime(Context context, NoDiaturbingTimeEntity entity, int timeType) {
        int hour;
        // A night entry adds 12, so hour 9 with ifDay false becomes 21. Minutes are not
        // zero-padded, so 21:05 is stored as "21:5", which still parses back.
        if (!entity.isIfDay()) {
            hour = entity.getHour() + 12;
        } else {
            hour = entity.getHour();
        }
        int minute = entity.getMinute();
        String noDiaturbingTime = hour + ":" + minute;
        UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
        // 0 selects the start time, and any other value selects the end.
        if (timeType == 0) {
            userConfigUtil.setNoDiaturbingStartTime(noDiaturbingTime);
        } else {
            userConfigUtil.setNoDiaturbingEndTime(noDiaturbingTime);
        }
    }

    /**
     * 获取免打扰时间
     *
     * @param timeType 时间类型 0：startTime 1:endTime
     */
    public static NoDiaturbingTimeEntity getNoDiaturbingTime(Context context, int timeType) {
        NoDiaturbingTimeEntity entity = new NoDiaturbingTimeEntity();
        UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
        String  noDiaturbingTime ;
        if (timeType == 0) {
            noDiaturbingTime = userConfigUtil.getNoDiaturbingStartTime();
        } else {
            noDiaturbingTime = userConfigUtil.getNoDiaturbingEndTime();
        }
        String [] dd = noDiaturbingTime.split(":");
        int hour = Integer.parseInt(dd[0]);
        // Only hours above 12 count as night, so 21 reads back as 9 with ifDay false. Hour 12 is
        // returned as 12 with ifDay true.
        if (hour - 12 > 0) {
            hour = hour - 12;
            entity.setIfDay(false);
        } else {
            entity.setIfDay(true);
        }
        int minute = Integer.parseInt(dd[1]);
        entity.setHour(hour);
        entity.setMinute(minute);
        return entity;
    }
}
