/*
 * Client calls for the PK feature, stateless and all static. Each request method packs its
 * arguments into RequestParams as strings and sends a GET or POST to a URL from MBApiInterface.PK
 * through the shared MBAsyncHttpClient singleton. The answer goes to the IHttpRequestCallback. The
 * matching handler method then turns that HttpResult's Data or DataList into entities or hands the
 * raw JSON back. Request and handler are not linked in code: the caller picks the handler that
 * fits the request it made.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.entities.PkChooseKindsEntity;
import com.pelrano.ciq.entities.PkHistoryEntity;
import com.pelrano.ciq.entities.PkPropsEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.PkUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * PK对战相关接口：对手、题目、成绩、战绩、收到的PK和道具
 */
public class PKApi {

    /**
     * PK战绩(分页)
     */
    public static void getPkHistory(Context context, int page, int pageSize, IHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        // RequestParams takes strings, so the ints are joined to "" to convert them; page 2 is
        // sent as "2".
        params.add("page", "" + page);
        params.add("pageSize", "" + pageSize);
        // Sent as GET, so page and pageSize go into the query string.
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.PK.getPkHistory(), params, callback);
    }

    /**
     * Builds one PkHistoryEntity for each object in DataList and keeps the server's order. A null
     * DataList gives an empty list.
     */
    public static ArrayList<PkHistoryEntity> handlerPkHistory(HttpResult result) {
        ArrayList<PkHistoryEntity> list = new ArrayList<>();
        JSONArray ja = result.DataList;
        // The null check is part of the loop condition, so a missing list simply yields no
        // iterations.
        for (int i = 0; ja != null && i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the whole page.
            if (jo == null) {
                continue;
            }
            PkHistoryEntity entity = new PkHistoryEntity();
            entity.setPkId(JSONUtils.getString(jo, "pkId"));
            // optLong and optInt give 0 for a missing or non-numeric field, so absent numbers read
            // as 0.
            entity.setCategoryId(jo.optLong("categoryId"));
            entity.setCategoryName(JSONUtils.getString(jo, "categoryName"));
            entity.setCategoryNameParent(JSONUtils.getString(jo, "categoryNameParent"));
            entity.setIsSponsor(jo.optInt("isSponsor"));
            entity.setScore(jo.optInt("score"));
            entity.setOpponentScore(jo.optInt("opponentScore"));
            entity.setGolds(jo.optInt("golds"));
            entity.setLevel(jo.optInt("level"));
            entity.setExps(jo.optInt("exps"));
            entity.setRightUid(jo.optLong("rightUid"));
            entity.setRightName(JSONUtils.getString(jo, "rightName"));
            entity.setRightAvatar(JSONUtils.getString(jo, "rightAvatar"));
            entity.setTime(jo.optLong("time"));
            // Must come after setScore and setOpponentScore, because it reads them back from the
            // entity. The result combines opponentStatus with both scores through
            // PkUtil.calPkResult.
            entity.setResultStatus(PkUtil.calPkResult(jo.optInt("opponentStatus"), entity.getScore(), entity.getOpponentScore()));
            list.add(entity);
        }
        return list;
    }

    /**
     * 收到的PK邀请
     */
    public static void getPkReceived(Context context, IHttpRequestCallback callback) {
        // Passing null params sends the request with no query arguments.
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.PK.getPkReceived(), null, callback);
    }

    /**
     * Turns each received invitation into a PkChooseKindsEntity. Every entry gets the same kind
     * name from the resources and parent id -2.
     */
    public static ArrayList<PkChooseKindsEntity> handlerGetPkReceived(Context context, HttpResult result) {
        ArrayList<PkChooseKindsEntity> list = new ArrayList<>();
        JSONArray ja = result.DataList;
        for (int i = 0; ja != null && i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo == null) {
                continue;
            }
            PkChooseKindsEntity entity = new PkChooseKindsEntity();
            entity.setKindName(context.getString(R.string.pk_category_received));
            entity.setParentId(-2);
            // The sender's uid becomes the entity id. The PK itself is identified by the separate
            // pkId below.
            entity.setId(jo.optLong("uid"));
            entity.setName(JSONUtils.getString(jo, "name"));
            entity.setIcon(JSONUtils.getString(jo, "avatar"));
            entity.setDesp(JSONUtils.getString(jo, "desp"));
            // categoryId is read as a string here, while handlerPkHistory reads it as a long.
            entity.setCategoryId(JSONUtils.getString(jo, "categoryId"));
            entity.setCategoryName(JSONUtils.getString(jo, "categoryName"));
            entity.setPkId(JSONUtils.getString(jo, "pkId"));
            list.add(entity);
        }
        return list;
    }

    /**
     * 快速开始：找一个对手
     */
    public static void getSearchPkUser(Context context, IHttpRequestCallback callback) {
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.PK.getSearchPkUser(), null, callback);
    }

    /**
     * Builds the opponent from Data's id, name and avatar. The int id is widened to long for the
     * UserEntity constructor.
     */
    public static UserEntity handlerSearchPkUserResult(HttpResult result) {
        UserEntity user = new UserEntity((long) JSONUtils.getInt(result.Data, "id"));
        user.setName(JSONUtils.getString(result.Data, "name"));
        user.setAvatar(JSONUtils.getString(result.Data, "avatar"));
        return user;
    }

    /**
     * 发起PK，获得pkId (spendType 1：花金币)
     */
    public static void getPkId(Context context, String categoryId, String pkUid, String pkFrom, int spendType, IHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.add("categoryId", categoryId);
        params.add("pkUid", pkUid);
        params.add("pkFrom", pkFrom);
        params.add("spendType", "" + spendType);
        // A POST, unlike the reads in this file. Every argument is sent as a form field.
        MBAsyncHttpClient.getInstance().post(context, MBApiInterface.PK.getPkId(), params, callback);
    }

    /**
     * Returns Data unchanged. The caller reads the fields it needs.
     */
    public static JSONObject handlerPkIdResult(HttpResult result) {
        return result.Data;
    }

    /**
     * PK的题目；需要花金币时返回 {isNeedGoldsCharge, golds}
     */
    public static void getPkDataByPkId(Context context, String pkId, int isSponsor, int spendType, IHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.add("pkId", pkId);
        params.add("isSponsor", "" + isSponsor);
        params.add("spendType", "" + spendType);
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.PK.getPkData(), params, callback);
    }

    /**
     * The return type is Object because the answer takes two shapes. It is a JSONArray when
     * DataList is present, otherwise the JSONObject Data, so the caller must check which one it
     * got.
     */
    public static Object handlerPkDataByPkIdResult(HttpResult result) {
        if (result.DataList != null) {
            return result.DataList;
        }
        return result.Data;
    }

    /**
     * 提交答题数据
     */
    public static void submitPkData(Context context, String pkId, int onlineMode, int isSponsor, String data, IHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.add("pkId", pkId);
        params.add("onlineMode", "" + onlineMode);
        params.add("isSponsor", "" + isSponsor);
        // data is sent as one string that the caller has already built.
        params.add("data", data);
        MBAsyncHttpClient.getInstance().post(context, MBApiInterface.PK.submitPkData(), params, callback);
    }

    public static JSONObject handlerSubmitPkDataResult(HttpResult result) {
        return result.Data;
    }

    /**
     * PK结果
     */
    public static void getPkResult(Context context, String pkId, int isSponsor, IHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.add("pkId", pkId);
        params.add("isSponsor", "" + isSponsor);
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.PK.getPkResult(), params, callback);
    }

    public static JSONObject handlerGetPkResult(HttpResult result) {
        return result.Data;
    }

    /**
     * 拒绝PK
     */
    public static void refusePk(Context context, String pkId, IHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.add("pkId", pkId);
        // This request has no handler method; the callback alone sees the answer.
        MBAsyncHttpClient.getInstance().post(context, MBApiInterface.PK.refusePk(), params, callback);
    }

    /**
     * 我的PK道具
     */
    public static void getPkProps(Context context, IHttpRequestCallback callback) {
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.PK.getPkProps(), null, callback);
    }

    /**
     * Each object in DataList becomes a PkPropsEntity with its id and count. A missing count reads
     * as 0, and a null list gives an empty result.
     */
    public static ArrayList<PkPropsEntity> handlerPkProps(HttpResult result) {
        ArrayList<PkPropsEntity> list = new ArrayList<>();
        JSONArray ja = result.DataList;
        for (int i = 0; ja != null && i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo == null) {
                continue;
            }
            PkPropsEntity entity = new PkPropsEntity();
            entity.setId(JSONUtils.getString(jo, "id"));
            entity.setNum(jo.optInt("num"));
            list.add(entity);
        }
        return list;
    }

    /**
     * 使用PK道具
     */
    public static void consumePkProps(Context context, String pkId, String questionId, String index, String propCode, String balanceQty, IHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.add("pkId", pkId);
        params.add("questionId", questionId);
        params.add("index", index);
        params.add("propCode", propCode);
        params.add("balanceQty", balanceQty);
        // All five arguments, index and balanceQty included, are passed and sent as strings.
        MBAsyncHttpClient.getInstance().post(context, MBApiInterface.PK.consumePkProps(), params, callback);
    }
}
