package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class OvertimeApi {

    /**
     * 获取指定月份的数据统计
     *
     * @param mContext 上下文
     * @param year     年份
     * @param month    月份
     * @param callback 回调
     */
    public static void getMonthData(Context mContext, int year, int month, IHttpRequestCallback callback) {
        //请求参数
        Map<String, Object> params = new HashMap<String, Object>();
        // 年份
        params.put("year", year);
        // 月份
        params.put("month", month);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.Overtime.getMonthDataUrl(), params, callback);
    }

    /**
     * 保存加班数据
     *
     * @param mContext 上下文
     * @param dateStr  时间字符串
     * @param minutes  时长（分钟）
     * @param callback 回调
     */
    public static void saveOverTime(Context mContext, String dateStr, int minutes, IHttpRequestCallback callback) {
        //请求参数
        Map<String, Object> params = new HashMap<String, Object>();
        // 时间
        params.put("day", dateStr);
        // 时长
        params.put("minutes", minutes);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.Overtime.saveMonthDataUrl(), params, callback);
    }
}
