/*
 * Converts HTTP results for resume screens into beans. Object payloads in Data are mapped with
 * Gson to a ResumeBean or reduced to a single "expId" string. List payloads in DataList are mapped
 * to typed ArrayLists of hobby categories or industry types. Each method returns null when the
 * payload it needs is null.
 */
package com.pelrano.ciq.webapi.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.bean.ResumeHobbyCategoryBean;
import com.pelrano.ciq.bean.ResumeIndustryTypeBean;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class ResumeApiParser {
    public static ResumeBean parserResumeBean(HttpResult result) {
        if (result.Data != null){
            String jsonString = result.Data.toString();
            Gson gson = new Gson();
            ResumeBean resumeBean = gson.fromJson(jsonString, ResumeBean.class);
            return resumeBean;
        }
        return null;
    }

    public static String parserUpdateExperienceResult(HttpResult result){
        if (result.Data != null){
            // Returns only the "expId" field from Data, as a string.
            return JSONUtils.getString(result.Data, "expId");
        }
        return null;
    }

    public static ArrayList<ResumeHobbyCategoryBean> parserHobbyList(HttpResult result){
        if (result.DataList != null){
            String jsonString = result.DataList.toString();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ResumeHobbyCategoryBean elements rather than untyped maps.
            return gson.fromJson(jsonString, new TypeToken<ArrayList<ResumeHobbyCategoryBean>>() {}.getType());
        }
        return null;
    }

    public static ArrayList<ResumeIndustryTypeBean> parserIndustryList(HttpResult result){
        if (result.DataList != null){
            String jsonString = result.DataList.toString();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, new TypeToken<ArrayList<ResumeIndustryTypeBean>>() {}.getType());
        }
        return null;
    }
}
