/*
 * Stores and evaluates the current user's do-not-disturb window through UserConfigUtil, keeping
 * times as "H:M" strings in 24-hour form. saveNoDiaturbingTime converts a 12-hour entity into that
 * string and getNoDiaturbingTime converts it back. ifNoDisturbing compares the current minute of
 * the day against the stored range.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.mb.ciq.entities.NoDiaturbingTimeEntity;
import com.mb.ciq.utils.UserConfigUtil;

import java.util.Calendar;

public class NotifacationConfigHelper {
	/**
	 * 判断是否为免打扰时段
	 * @return true: 是免打扰时段; false: 不是免打扰时段
	 */
	public static boolean ifNoDisturbing(Context context){
		UserConfigUtil configUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
		boolean ifNoDiaturbing = configUtil.getIfNoDiaturbing();
		
		// When the switch is off, the method returns false without reading the stored times.
		if(ifNoDiaturbing == true){
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			// Times become minutes since midnight, e.g. 22:30 is 22*60+30 = 1350.
			int currentTime = hour * 60 + minute;
			
			//开始时间minutes
			String startTime = configUtil.getNoDiaturbingStartTime();
			String[] dds1 = startTime.split(":");
			int dhs1 = Integer.parseInt(dds1[0]);
			int dms1 = Integer.parseInt(dds1[1]);
			int start = dhs1 * 60 + dms1;
			
			//结束时间minutes
			String endTime = configUtil.getNoDiaturbingEndTime();
			String[] dds2 = endTime.split(":");
			int dhs2 = Integer.parseInt(dds2[0]);
			int dms2 = Integer.parseInt(dds2[1]);
			int end = dhs2 * 60 + dms2;
			
			// A start later than the end wraps past midnight. With start 22:00 (1320) and end
			// 07:00 (420), 23:15 (1395) and 06:00 (360) are inside and 12:00 (720) is not; both
			// bounds are inclusive.
			if(start > end){
				if((currentTime >= start && currentTime <= 1440) || (currentTime >= 0 && currentTime <= end)){
					ifNoDiaturbing = true;
				}else{
					ifNoDiaturbing = false;
				}
			}else if(start < end){
				if(currentTime >= start && currentTime <= end){
					ifNoDiaturbing = true;
				}else{
					ifNoDiaturbing = false;
				}
			}else{ //如果开始时间与结束时间相同，全天免打扰
				ifNoDiaturbing = true;
			}
		}
		return ifNoDiaturbing;
	}
	
	/**
	 * 保存免打扰设置时间 12小时制
	 * @param timeType timeType == 0为设置免打扰开始时间 , 否则为设置免打扰结束时间
	 */
	public static void saveNoDiaturbingTime(Context context, NoDiaturbingTimeEntity entity, int timeType){
		int hour;
		// An afternoon entity adds 12 to the hour, so 3:05 with ifDay false is stored as "15:5";
		// the minute is not zero-padded.
		if(entity.isIfDay() == false){
			hour = entity.getHour() + 12;
		}else{
			hour = entity.getHour();
		}
		int minute = entity.getMinute();
		String noDiaturbingTime = hour + ":" + minute;
		
		UserConfigUtil configUtil = new UserConfigUtil(context,UserHelper.getCurrentUid(context));
		if(timeType == 0){
			configUtil.setNoDiaturbingStartTime(noDiaturbingTime);
		}else{
			configUtil.setNoDiaturbingEndTime(noDiaturbingTime);
		}
	}
	
	/**
	 * 获取免打扰设置时间
	 * @param timeType timeType == 0为获取免打扰开始时间 , 否则为获取免打扰结束时间
	 * @return 12小时制的免打扰时间
	 */
	public static NoDiaturbingTimeEntity getNoDiaturbingTime(Context context, int timeType){
		NoDiaturbingTimeEntity entity = new NoDiaturbingTimeEntity();
		UserConfigUtil configUtil = new UserConfigUtil(context,UserHelper.getCurrentUid(context));
		
		String noDiaturbingTime;
		if(timeType == 0){
			noDiaturbingTime = configUtil.getNoDiaturbingStartTime();
		}else{
			noDiaturbingTime = configUtil.getNoDiaturbingEndTime();
		}
		
		String[] dds1 = noDiaturbingTime.split(":");
		int hour = Integer.parseInt(dds1[0]);
		int minute;
		// Hours above 12 are read as afternoon, e.g. "15:5" gives hour 3, minute 5, ifDay false.
		// Hour 12 stays 12 with ifDay true.
		if(hour - 12 > 0){
			hour = hour - 12;
			entity.setIfDay(false);
		}else{
			entity.setIfDay(true);
		}
		minute = Integer.parseInt(dds1[1]);
		
		entity.setHour(hour);
		entity.setMinute(minute);
		
		return entity;
	}
}
