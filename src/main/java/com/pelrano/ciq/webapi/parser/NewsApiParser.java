/*
 * Parses an announcement list response into AnnouncementBean objects. Each has an id, a title and
 * an optional action, whose module type and params are built the same way as in
 * NewMsgApiParser.parserNewMsgActionJo.
 */
package com.pelrano.ciq.webapi.parser;

import com.pelrano.ciq.bean.AnnouncementBean;
import com.pelrano.ciq.bean.NewMsgActionBean;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsApiParser {

    public static ArrayList<AnnouncementBean> parserAnnouncementData(HttpResult result) {
        // Returns null when DataList is absent. An element that is not a JSON object is skipped,
        // so the list can be shorter than the array.
        if (result.DataList != null) {
            ArrayList<AnnouncementBean> announcementBeans = new ArrayList<AnnouncementBean>();
            for (int i = 0; i < result.DataList.length(); i++) {
                try {
                    JSONObject jo = result.DataList.getJSONObject(i);
                    AnnouncementBean announcementBean = new AnnouncementBean();
                    announcementBean.setId(JSONUtils.getString(jo, "id"));
                    announcementBean.setTitle(JSONUtils.getString(jo, "title"));

                    JSONObject actionJo = JSONUtils.getJsonObject(jo, "action");
                    // Announcements without an action object leave the action unset.
                    if (actionJo != null) {
                        NewMsgActionBean actionBean = new NewMsgActionBean();
                        actionBean.setModuleType(JSONUtils.getString(actionJo, "moduleType"));
                        actionBean.setParams(JSONUtils.getJsonObject(actionJo, "params"));
                        announcementBean.setAction(actionBean);
                    }

                    announcementBeans.add(announcementBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return announcementBeans;
        }
        return null;
    }

}
