/*
 * Builds request parameter maps for the résumé screens and hands each one to the shared
 * MBHttpClient singleton, which runs the call asynchronously and reports to the caller's callback.
 * getResume uses asyncGet, and the other calls use asyncPost, including the hobby and industry
 * lists, which send an empty map. No method here parses replies; that is left to the callback.
 * Each method builds a fresh map, so the calls share no state in this class.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class ResumeApi {

    /**
     * 获取简历信息
     *
     */
    public static void getResume(Context context, int targetUserId, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        // The id is whatever int the caller passes, sent under the key userId.
        data.put("userId", targetUserId);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Resume.getResumeUrl(), data, callback);
    }

    /**
     * 工作经历 添加、编辑
     *
     */
    public static void saveExperience(Context context, String expId, String companyName,
                                      String position, int entryDate, int leaveDate, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        // Adding and editing share this endpoint and payload, with expId under the key id, while
        // delExperience sends the same value under the key expId.
        data.put("id", expId);
        data.put("companyName", companyName);
        data.put("position", position);
        // entryDate and leaveDate are sent as the ints passed in, with no conversion or range
        // check here.
        data.put("entryDate", entryDate);
        data.put("leaveDate", leaveDate);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Resume.updateExperience(), data, callback);
    }

    /**
     * 删除工作经历
     *
     */
    public static void delExperience(Context context, String expId, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("expId", expId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Resume.delExperience(), data, callback);
    }

    /**
     * 自我介绍修改
     */
    public static void updateIntroduce(Context context, String introduce, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("introduce", introduce);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Resume.updateIntroduce(), data, callback);
    }

    /**
     * 获取兴趣爱好列表
     */
    public static void getHobbyList(Context context, IHttpRequestCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Resume.getHobbyListUrl(), data, callback);
    }

    /**
     * 更新兴趣爱好
     */
    public static void updateHobby(Context context, String hobby, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("hobby", hobby);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Resume.updateHobbyUrl(), data, callback);
    }

    /**
     * 保存简历基础信息
     */
    public static void saveResumeProfile(Context context, ResumeBean resumeBean, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        // The server keys differ from the bean's getter names: name comes from getUsername and
        // mobile comes from getPhone.
        data.put("name", resumeBean.getUsername());
        data.put("gender", resumeBean.getGender());
        data.put("avatar", resumeBean.getAvatar());
        data.put("birthday", resumeBean.getBirthday());
        data.put("mobile", resumeBean.getPhone());
        // getComeFrom and getWorkPlace are dereferenced eight times with no null check. Both must
        // be set on the bean, or a NullPointerException is thrown before any request is made.
        data.put("fromCountry", resumeBean.getComeFrom().getCountry());
        data.put("fromProvince", resumeBean.getComeFrom().getProvince());
        data.put("fromCity", resumeBean.getComeFrom().getCity());
        data.put("fromAddress", resumeBean.getComeFrom().getAddress());
        data.put("workCountry", resumeBean.getWorkPlace().getCountry());
        data.put("workProvince", resumeBean.getWorkPlace().getProvince());
        data.put("workCity", resumeBean.getWorkPlace().getCity());
        data.put("workAddress", resumeBean.getWorkPlace().getAddress());
        // industry is sent as the single ID string from getIndustryIDStr, not as a list.
        data.put("industry", resumeBean.getIndustryIDStr());

        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Resume.saveResumeUrl(), data, callback);
    }

    public static void getIndustry(Context context, IHttpRequestCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Resume.getIndustryListUrl(), data, callback);
    }

    public static void updateAvatar(Context context, String url, HttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("avatar",url);
        // Unlike the other methods, this one posts to a literal relative path rather than an
        // MBApiInterface getter, and it takes the concrete HttpRequestCallback type.
        MBHttpClient.getInstance().asyncPost(context, "user/resume/update-avatar",data,callback);
    }
}
