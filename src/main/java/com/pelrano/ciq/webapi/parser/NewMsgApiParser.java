/*
 * Parses new-message responses into NewMsgBean objects, each with a header, raw content and an
 * optional action. It moves them between the network result, a JSON cache file and the message
 * database. parserNewMsgListResult can write the raw array to the file before parsing.
 * parserNewMsgSearchDataToDb parses the same way, converts each bean with toDbEntity and stores it
 * through the DAO helper. parserNewMsgBeanDataEntity goes the other way, from stored entities back
 * to beans. parserNewMsgJsonData is the loop shared by both parsing paths.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.NewMsgActionBean;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.bean.NewMsgHeaderBean;
import com.pelrano.ciq.db.daohelper.user.NewMsgEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgApiParser {

    public static final String NEW_MSG_PAGE_JSON_FILE_NAME = "new_msg.json";

    public static ArrayList<NewMsgBean> parserNewMsgListResult(Context context, HttpResult result, boolean isCache) {
        // Never returns null: an absent DataList yields an empty list and writes no cache. With
        // isCache the raw array is saved before parsing, so the file holds the server data even
        // for entries the parser skips.
        ArrayList<NewMsgBean> cacheData = new ArrayList<NewMsgBean>();

        if (result.DataList != null) {
            if (isCache) {
                cacheNewMsgData(context, result.DataList);
            }
            parserNewMsgJsonData(result.DataList, cacheData);
        }
        return cacheData;
    }

    public static void parserNewMsgJsonData(JSONArray ja, ArrayList<NewMsgBean> cacheData) {
        // Appends to the caller's list rather than replacing it. An element that ja.get rejects
        // with a JSONException is skipped.
        for (int i = 0; i < ja.length(); i++) {
            try {
                cacheData.add(parserNewMsgJo((JSONObject) ja.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存新消息数据
     */
    public static void cacheNewMsgData(final Context context, final JSONArray data) {
        try {
            FileTool.writeToSd(data.toString(), AppFileHelper.getDataCachePath(context), NEW_MSG_PAGE_JSON_FILE_NAME, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCachedNewMsgPageJSON(Context context) {
        try {
            // Returns the cached array text decoded with the platform default charset, or null
            // when the file is missing or cannot be read.
            byte[] byteData = FileTool.readFromSD(AppFileHelper.getDataCachePath(context), NEW_MSG_PAGE_JSON_FILE_NAME);
            if (byteData != null)
                return new String(byteData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static NewMsgBean parserNewMsgJo(JSONObject jo) {
        NewMsgBean tempBean = new NewMsgBean();
        final String HEADER = "header";
        final String CONTENT = "content";
        final String ACTION = "action";

        JSONObject headerJo = JSONUtils.getJsonObject(jo, HEADER);
        JSONObject contentJo = JSONUtils.getJsonObject(jo, CONTENT);
        JSONObject actionJo = JSONUtils.getJsonObject(jo, ACTION);

        if (headerJo != null) {
            tempBean.setHeader(parserNewMsgHeaderJo(headerJo));
        }
        // Content is stored as the raw JSONObject, even when it is null. Header and action are set
        // only when their objects exist.
        tempBean.setContent(contentJo);
        if (actionJo != null) {
            NewMsgActionBean actionBean = parserNewMsgActionJo(actionJo);
            tempBean.setAction(actionBean);
        }

        return tempBean;
    }

    public static NewMsgHeaderBean parserNewMsgHeaderJo(JSONObject jo) {
        final String TITLE = "title";
        final String ICON = "icon";
        final String TPL_TYPE = "tplType";
        final String TIME = "time";
        final String MSG_ID = "msgId";
        final String STATUS= "status";

        NewMsgHeaderBean headerBean = new NewMsgHeaderBean();
        headerBean.setTitle(JSONUtils.getString(jo, TITLE));
        headerBean.setIcon(JSONUtils.getString(jo, ICON));
        headerBean.setTplType(JSONUtils.getString(jo, TPL_TYPE));
        // time and status are read as ints, unlike the string fields around them.
        headerBean.setTime(JSONUtils.getInt(jo, TIME));
        headerBean.setMsgId(JSONUtils.getString(jo, MSG_ID));
        headerBean.setStatus(JSONUtils.getInt(jo, STATUS));
        return headerBean;
    }

    public static NewMsgActionBean parserNewMsgActionJo(JSONObject jo) {
        final String MODULE_TYPE = "moduleType";
        final String PARAMS = "params";

        NewMsgActionBean tempBean = new NewMsgActionBean();
        tempBean.setModuleType(JSONUtils.getString(jo, MODULE_TYPE));
        tempBean.setParams(JSONUtils.getJsonObject(jo, PARAMS));
        return tempBean;
    }

    //数据存入数据库
    public static void parserNewMsgSearchDataToDb(NewMsgEntityDaoHelper helper, HttpResult result, boolean delAllOfDb) {
        ArrayList<NewMsgEntity> entityArrayList = new ArrayList<NewMsgEntity>();
        // Nothing is deleted or added when DataList is absent. With delAllOfDb the table is
        // cleared after parsing and just before the insert, so an empty DataList array still
        // empties the table and adds nothing.
        if (result.DataList != null) {
            ArrayList<NewMsgBean> cacheData = new ArrayList<NewMsgBean>();
            parserNewMsgJsonData(result.DataList, cacheData);
            for (NewMsgBean tempBean : cacheData) {
                entityArrayList.add(tempBean.toDbEntity());
            }
            if (delAllOfDb) {
                helper.deleteAll();
            }
            helper.addData(entityArrayList);
        }
    }

    public static void parserNewMsgBeanDataEntity(List<NewMsgEntity> entityList, ArrayList<NewMsgBean> cacheData) {
        // Appends one bean per stored entity, in list order, through NewMsgBean.dbEntityToBean.
        for (NewMsgEntity tempEntity : entityList) {
            cacheData.add(NewMsgBean.dbEntityToBean(tempEntity));
        }
    }

}
