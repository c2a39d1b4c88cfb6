/*
 * Talks to the hotline endpoints and turns their replies into local data or plain values. Each
 * request method only builds parameters and starts an asynchronous call, and the result goes to
 * the given callback. The matching handle method then takes the HttpResult that the caller
 * receives. Hotline sync is incremental: getHotLineList sends the time stored in configUtil.
 * handlerHotLineListResult applies the returned changes to the local table and then stores the
 * server time, so the next request asks only for changes after it. Message history parsing decides
 * each message's direction by comparing its sender with the given jid.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.db.daohelper.user.HotLineEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.HotLineEntity;
import com.pelrano.ciq.bean.IMMessage;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点线操作类
 */
public class HotLineApi {
    /**
     * 获取热点线
     * @param context
     * @param configUtil
     * @param responseHandler
     */
    public static void getHotLineList(Context context, UserConfigWithCompanyUtil configUtil, IHttpRequestCallback responseHandler) {
        // The stored sync time is sent as a decimal string under "updateTime", so the reply only
        // needs to contain changes made after it.
        int lastUpdateTime = configUtil.getLastUpdateHotLineTime();
        RequestParams requestParams = new RequestParams();
        requestParams.add("updateTime", "" + lastUpdateTime);
        // POST is asynchronous, so this method returns before any data arrives, and nothing is
        // stored until the handler is called with the result.
        MBAsyncHttpClient.getInstance().post(context, MBApiInterface.HotLine.getListUrl(), requestParams, responseHandler);
    }

    /**
     * 处理热点线数据
     * @param context
     * @param configUtil
     * @param httpResult
     */
    public static void handlerHotLineListResult(Context context, UserConfigWithCompanyUtil configUtil, HttpResult httpResult){
        // "list" carries new or changed hotlines and "del" carries bare hotline ids, each read as
        // a string.
        JSONArray hotLineJsonList = JSONUtils.getJSONArray(httpResult.Data, "list");
        JSONArray deletedHids = JSONUtils.getJSONArray(httpResult.Data, "del");
        //更新或增加的数据
        for(int i = 0;i < hotLineJsonList.length();i++) {
            // Each entry has its own try block. getString throws when any of the six fields is
            // missing, so only that entry is skipped and the rest are still saved.
            try {
                //字段名
                String hotlineId = hotLineJsonList.getJSONObject(i).getString("hotlineId");
                String hotlineName = hotLineJsonList.getJSONObject(i).getString("hotlineName");
                String summary = hotLineJsonList.getJSONObject(i).getString("summary");
                String iconUrl = hotLineJsonList.getJSONObject(i).getString("iconUrl");
                String sortId = hotLineJsonList.getJSONObject(i).getString("sortId");
                String status = hotLineJsonList.getJSONObject(i).getString("status");

                // The entity is filled completely before it reaches addData, so a partly parsed
                // entry is never written.
                HotLineEntity hotLineEntity = new HotLineEntity();
                hotLineEntity.setHotline_id(hotlineId);
                hotLineEntity.setHotline_name(hotlineName);
                hotLineEntity.setIcon_url(iconUrl);
                hotLineEntity.setSummary(summary);
                hotLineEntity.setSort_id(sortId);
                hotLineEntity.setStatus(status);
                //保存热点线至本地数据库
                HotLineEntityDaoHelper hotLineEntityDaoHelper = new HotLineEntityDaoHelper(context);
                hotLineEntityDaoHelper.addData(hotLineEntity);
            } catch (Exception e) {
            }
        }
        //删除的数据
        for(int i = 0; i < deletedHids.length(); i++) {
            // Deletions run after all additions. An id that appears in both "list" and "del" is
            // saved first and then removed, so it ends up absent.
            try {
                String hotlineId = deletedHids.getString(i);
                HotLineEntityDaoHelper hotLineEntityDaoHelper = new HotLineEntityDaoHelper(context);
                hotLineEntityDaoHelper.deleteData(hotlineId);
            }catch (Exception e) {
            }
        }
        //查询当前的数据库中的记录总数
        HotLineEntityDaoHelper hotLineEntityDaoHelper = new HotLineEntityDaoHelper(context);
        // The row count is only logged, and nothing else depends on it.
        int totalCount = (int) hotLineEntityDaoHelper.getTotalCount();
        LogUtil.i("HotLine Table has " + totalCount + " rows record");

        // The sync point moves to ServerTime only after both loops finish. It moves even when some
        // entries were skipped by a caught exception, so those entries are not requested again
        // until the server reports them as changed later.
        configUtil.setLastUpdateHotLineTime(httpResult.ServerTime);
    }


    /**
     * 判断是不是客服，获取详细信息
     * @param context
     * @param hotLineId
     * @param responseHandler
     */
    public static void getManagerHotLineUrl(Context context, String hotLineId, IHttpRequestCallback responseHandler){
        RequestParams requestParams = new RequestParams();
        // String concatenation turns a null id into the text "null" rather than omitting the
        // parameter.
        requestParams.add("hotlineId", "" + hotLineId);

        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.HotLine.getIsAdmin(), requestParams, responseHandler);
    }



    /**
     * Returns an empty string when Data is null, has no "url" key, or the read throws; otherwise
     * it returns the value's string form.
     */
    public static String handleManagerHotLineUrl(Context context , HttpResult httpResult) {
        String url = "";
        try {
            JSONObject dataJo = httpResult.Data;
            if (dataJo != null && dataJo.has("url"))
                url = dataJo.get("url").toString();
        } catch (Exception ex) {

        }
        return url;
    }


    /**
     * 获取离线提示
     * @param context
     * @param hotLineId
     * @param responseHandler
     */
    public static void getOfflineTips(Context context, String hotLineId, IHttpRequestCallback responseHandler){
        RequestParams requestParams = new RequestParams();
        requestParams.add("hotlineId", "" + hotLineId);
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.HotLine.getOfflineTips(), requestParams, responseHandler);
    }


    /**
     * An "isOnline" of 1 gives an empty tip. Any other number gives the "tips" text, for example
     * {"isOnline":0,"tips":"later"} yields "later". A missing "isOnline" or "tips" throws, the
     * exception is swallowed, and "" is returned.
     */
    public static String handleOfflineTips(Context context , HttpResult httpResult) {
        String tips = "";
        try {
            JSONObject dataJo = httpResult.Data;
            if (dataJo != null) {
                int status = dataJo.getInt("isOnline");
                if (status == 1) {
                    tips = "";
                } else {
                    tips = dataJo.get("tips").toString();
                }
            }
        } catch (Exception ex) {

        }
        return tips;
    }




     /**
     * 获取HotLine聊天记录
     * @param context
     */
    public static void getHotLineMsgList(Context context, String hotLineId, IHttpRequestCallback responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("hotlineId", "" + hotLineId);
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.HotLine.getMsgListUrl(), requestParams, responseHandler);
    }

    /**
     * 处理HotLine消息记录
     * @param context
     * @param jid
     * @param httpResult
     */
    public static ArrayList<IMMessage> handlerHotLineMsgListResult(Context context, String jid, HttpResult httpResult) {
        // History comes from DataList, not from Data, and a null list yields an empty result
        // rather than null.
        JSONArray listJA = httpResult.DataList;
        ArrayList<IMMessage> chatHotLineMsgEntities = new ArrayList<>();
        if (listJA != null) {
            for (int i = 0; i < listJA.length() ; i ++) {
                try {
                    IMMessage imMessage = new IMMessage();
                    // A message whose sender equals jid is treated as received, and every other
                    // message as sent. Both branches copy "from" and "to" unchanged, so only the
                    // direction differs.
                    if (listJA.getJSONObject(i).getString("from").equals(jid)) {
                        imMessage.setDirect(IMMessage.DIRECT.RECEIVE);
                        imMessage.setFrom(listJA.getJSONObject(i).getString("from"));
                        imMessage.setTo(listJA.getJSONObject(i).getString("to"));
                    } else {
                        imMessage.setDirect(IMMessage.DIRECT.SEND);
                        imMessage.setFrom(listJA.getJSONObject(i).getString("from"));
                        imMessage.setTo(listJA.getJSONObject(i).getString("to"));
                    }
                    // Messages loaded from the server are marked as successfully sent, since they
                    // already exist there.
                    imMessage.setSendStatus(IMMessage.SEND_STATUS.SUCCESS);
                    imMessage.setMSGType(IMMessage.MSGTYPE.valueOf(listJA.getJSONObject(i).getInt("msgType")));
                    imMessage.setType(IMMessage.TYPE.valueOf(listJA.getJSONObject(i).getInt("type")));
                    imMessage.setMsgID(listJA.getJSONObject(i).getString("msgId"));
                    imMessage.setContent(listJA.getJSONObject(i).getString("content"));
                    imMessage.setMsgTime(listJA.getJSONObject(i).getLong("addTime"));
                    // The message is added only after every field, including "extra", has been
                    // read. Any missing or mistyped field drops that whole message, and the
                    // server's order is kept for the rest.
                    imMessage.decodeExt(listJA.getJSONObject(i).getString("extra"));
                    chatHotLineMsgEntities.add(imMessage);
                } catch (Exception e) {
                }
            }
        }
        return chatHotLineMsgEntities;
    }

    /**
     * 发送消息
     * @param context
     */
    public static void postMsg(Context context, IMMessage entity, IHttpRequestCallback responseHandler) {
        RequestParams requestParams = new RequestParams();
        // A null sender, recipient, content or extra is sent as the text "null", because each
        // value is concatenated onto an empty string.
        requestParams.add("from", "" + entity.getFrom());
        requestParams.add("to", "" + entity.getTo());
        // The message type is sent as its numeric value rather than its name.
        requestParams.add("msgType", ""+ entity.getMSGType().value());
        requestParams.add("content"  ,  ""  + entity.getContent());
        requestParams.add("extra", "" + entity.getExtJson());
        MBAsyncHttpClient.getInstance().post(context, MBApiInterface.HotLine.postMsg(), requestParams, responseHandler);
    }

    /**
     * 删除消息
     * @param context
     * @param msgId
     * @param responseHandler
     */
    public static void deleteMsg(Context context, String msgId, IHttpRequestCallback responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("msgId", "" + msgId);
        // Deletion is a POST keyed only by the message id, and the outcome goes to
        // responseHandler.
        MBAsyncHttpClient.getInstance().post(context, MBApiInterface.HotLine.getDeleteUrl(), requestParams, responseHandler);
    }
}
