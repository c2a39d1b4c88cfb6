/*
 * Parses a month's overtime response into a MonthOverTimeDataBean. The bean holds this month's and
 * last month's total minutes, plus a per-day list of day and minutes.
 */
package com.pelrano.ciq.webapi.parser;

import com.pelrano.ciq.bean.MonthOverTimeDataBean;
import com.pelrano.ciq.bean.OverTimeDayBean;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OvertimeApiParser {


    public static MonthOverTimeDataBean parserOvertimeData(HttpResult result) {
        // Returns null when Data is absent; otherwise a bean is returned even if every field is
        // missing.
        if (result.Data != null) {
            MonthOverTimeDataBean bean = new MonthOverTimeDataBean();
            bean.setTotalMinutes(JSONUtils.getInt(result.Data, "totalMinutes"));
            bean.setLastMonthTotalMinutes(JSONUtils.getInt(result.Data, "lastMonthTotalMinutes"));

            JSONArray daysJa = JSONUtils.getJSONArray(result.Data, "daysList");
            // An absent or empty daysList leaves the bean's day list unset rather than empty. A
            // day entry that is not a JSON object is skipped.
            if (daysJa != null && daysJa.length() > 0) {
                ArrayList<OverTimeDayBean> daysList = new ArrayList<OverTimeDayBean>();
                for (int i = 0; i < daysJa.length(); i++) {
                    try {
                        JSONObject tempJo = daysJa.getJSONObject(i);
                        OverTimeDayBean tempBean = new OverTimeDayBean();
                        tempBean.setDay(JSONUtils.getString(tempJo, "day"));
                        tempBean.setMinutes(JSONUtils.getInt(tempJo, "minutes"));
                        daysList.add(tempBean);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                bean.setDaysList(daysList);
            }
            return bean;
        }
        return null;
    }

}
