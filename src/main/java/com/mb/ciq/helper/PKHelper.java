/*
 * Wraps the server calls of the PK feature as pairs of static methods. A request method fills
 * RequestParams and posts them through the shared MBAsyncHttpClient singleton to a WebApi.Pk
 * endpoint, then returns the RequestHandle. A matching handler turns the HttpResult given to the
 * callback into a JSONObject, an entity or an entity list. No state is kept between calls; the
 * data, submit, result, refuse and prop-consume requests all send a pkId, which the
 * received-invitation parser reads from each entry. A status of 210 on the pk id and pk data
 * replies is marked by adding isNeedGoldsCharge=true to the returned object.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.R;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.entities.PkChooseKindsEntity;
import com.mb.ciq.entities.PkHistoryEntity;
import com.mb.ciq.entities.PkPropsEntity;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKHelper {

    // 随机匹配 -看别人
    public static RequestHandle getSearchPkUser(Context context, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        // Posts an empty RequestParams, so the body carries no fields from the caller.
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getSearchPkUser(), params, responseHandler);
    }

    // 随机匹配 -结果
    public static UserEntity handlerSearchPkUserResult(HttpResult result) {
        JSONObject data = result.Data;
        // A null Data returns a UserEntity whose fields were never set.
        UserEntity mUserEntity = new UserEntity();
        try {
            if (data != null) {
                // Only JSONException is caught. A missing key stops filling midway and returns the
                // fields set so far, while a non-numeric userId or gender throws
                // NumberFormatException out to the caller.
                mUserEntity.setId(Long.parseLong(data.getString("userId")));
                mUserEntity.setName(data.getString("realName"));
                mUserEntity.setAvatar(data.getString("avatar"));
                mUserEntity.setGender(Integer.parseInt(data.getString("gender")));
            }
        } catch (JSONException e) { 
        }
        return mUserEntity;
    }

    // PK-获取PKId
    public static RequestHandle getPkId(Context context, String categoryId, String userId, String userCategoryId, int spensType, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        params.put("categoryId", categoryId);
        params.put("userId", userId);
        // The userCategoryId argument goes out under the key source, and spensType goes out under
        // spendType.
        params.put("source", userCategoryId);
        params.put("spendType", spensType);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getPkid(), params, responseHandler);
    }

    // PK-获取PKId-结果
    public static JSONObject handlerPkIdResult(HttpResult result) {
        JSONObject data = result.Data;
        try {
            // The flag is written into the same object that result.Data holds, so result.Data
            // carries it afterwards too. Any other status returns Data unchanged and without the
            // key.
            if (result.Status == 210) {
            data.put("isNeedGoldsCharge", true);// 按金币的方式
            }
        } catch (JSONException e) {
        }
        return data;
    }

    // 获取PK的数据信息
    public static RequestHandle getPkDataByPkId(Context context, String pkId, int isSponsor, int spensType, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        params.put("pkId", pkId);
        params.put("isSponsor", isSponsor);
        params.put("spendType", spensType);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getPkDataBypkid(), params, responseHandler);
    }

    // 获取PK的数据信息-结果
    public static Object handlerPkDataByPkIdResult(HttpResult result) {
        JSONObject data = null;
        JSONArray dataList = null;
        try {
            // The return type depends on the status: 210 gives the Data JSONObject with
            // isNeedGoldsCharge=true, and any other status gives the DataList JSONArray, so
            // callers must check the runtime type. Any exception, such as a null Data on status
            // 210, makes the method return null, and a null DataList is also returned as null.
            if (result.Status == 210) {
                data = result.Data;
                data.put("isNeedGoldsCharge", true);// 按金币的方式
                return data;
            } else {
                dataList= result.DataList;
                return dataList;
            }
        } catch (Exception e) {
            return null;
        }
    }

    // 提交PK的数据信息
    public static RequestHandle submitPkData(Context context, String pkId, int isOnline, int isSponsor, String questonsArray, IHttpRequestCallback responseHandler) {

        // 请求参数
        RequestParams params = new RequestParams();
        params.put("pkId", pkId);
        params.put("isOnline", isOnline);
        params.put("isSponsor", isSponsor);
        // questionList is sent as one string, so the caller must already have serialized the
        // question list into it.
        params.put("questionList", questonsArray);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getSubmitPkData(), params, responseHandler);
    }

    // 提交PK的数据信息-结果
    public static JSONObject handlerSubmitPkDataResult(HttpResult result) {
        // Returns Data as it is, which may be null; nothing is parsed here.
        JSONObject data = result.Data;
        return data;
    }

    // 获取PK的结果
    public static RequestHandle getPkResult(Context context, String pkId, int isSponsor, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        params.put("pkId", pkId);
        params.put("isSponsor", isSponsor);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getPkResult(), params, responseHandler);
    }

    // 获取PK的结果-结果
    public static JSONObject handlerGetPkResult(HttpResult result) {
        // Returns Data untouched, null included, leaving all field reads to the caller.
        JSONObject data = result.Data;
        return data;
    }

    // 返回收到的PK邀请
    public static RequestHandle getPkReceived(Context context, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getPkReceived(), params, responseHandler);
    }

    // 返回收到的PK邀请-结果
    public static ArrayList<PkChooseKindsEntity> handlerGetPkReceived(Context mContext, HttpResult result) {
        JSONArray dataList = result.DataList;
        ArrayList<PkChooseKindsEntity> pkChooseKindsList = new ArrayList<PkChooseKindsEntity>();
        // A malformed entry is skipped and the remaining entries are still parsed. A null DataList
        // yields an empty list.
        try {
            // Walks from the last index to the first, so the list comes back in reverse of the
            // server order; for example, entries A, B, C are returned as C, B, A.
            for (int i = dataList.length() - 1; i >= 0; i--) {
                try {
                PkChooseKindsEntity mPkChooseKindsEntity = new PkChooseKindsEntity();
                mPkChooseKindsEntity.setName(dataList.getJSONObject(i).getString("fromUserName"));
                mPkChooseKindsEntity.setIcon(dataList.getJSONObject(i).getString("fromUserIcon"));
                // A non-numeric fromUserId throws NumberFormatException, and the inner catch turns
                // that into one skipped entry.
                mPkChooseKindsEntity.setId(Long.valueOf(dataList.getJSONObject(i).getString("fromUserId")));
                // Every entry gets the same localized label from resources, so mContext must be
                // able to resolve the app's string resources.
                mPkChooseKindsEntity.setKindName(mContext.getResources().getString(R.string.pk_category_received));
                // The description joins the two names with " - "; for example, parentCategoryName
                // "A" and categoryName "B" give "A - B".
                String categoryData = dataList.getJSONObject(i).getString("parentCategoryName") + " - " + dataList.getJSONObject(i).getString("categoryName");
                mPkChooseKindsEntity.setDesp(categoryData);
                mPkChooseKindsEntity.setPkId(dataList.getJSONObject(i).getString("pkId"));
                mPkChooseKindsEntity.setCategoryName(dataList.getJSONObject(i).getString("categoryName"));
                mPkChooseKindsEntity.setCategoryId(dataList.getJSONObject(i).getString("categoryId"));
                pkChooseKindsList.add(mPkChooseKindsEntity);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return pkChooseKindsList;
    }

    // 拒绝PK邀请
    public static RequestHandle refusePk(Context context, String pkId, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        // Only the pk id is sent.
        params.put("pkId", pkId);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getRefusePk(), params, responseHandler);
    }

    // 返回PK历史
    public static RequestHandle getPkHistory(Context context, int pageNum, int pageSize, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        // The paging values go out unchecked, so zero or negative values reach the server as
        // given.
        params.put("page", pageNum);
        params.put("pageSize", pageSize);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getPkHistory(), params, responseHandler);
    }

    // 返回PK历史-结果
    public static ArrayList<PkHistoryEntity> handlerPkHistory(HttpResult result) {
        JSONArray dataList = result.DataList;
        ArrayList<PkHistoryEntity> pkHistoryList = new ArrayList<PkHistoryEntity>();

        // An entry with a missing key or a non-numeric field is skipped, and the others are kept. A
        // null DataList gives an empty list.
        try {
            // Unlike the received-invitation parser, this loop runs forward, so entries keep the
            // server's order.
            for (int i = 0; i < dataList.length(); i++) {
                try {
                PkHistoryEntity mPkHistoryEntity = new PkHistoryEntity();
                mPkHistoryEntity.setPkId(dataList.getJSONObject(i).getString("pkId"));
                // Every numeric field arrives as a string and is parsed here.
                mPkHistoryEntity.setCategoryId(Long.parseLong(dataList.getJSONObject(i).getString("categoryId")));
                mPkHistoryEntity.setCategoryName(dataList.getJSONObject(i).getString("categoryName"));
                mPkHistoryEntity.setCategoryNameParent(dataList.getJSONObject(i).getString("parentCategoryName"));
                mPkHistoryEntity.setTime(Long.parseLong(dataList.getJSONObject(i).getString("updateTime")));
                mPkHistoryEntity.setIsSponsor(Integer.parseInt(dataList.getJSONObject(i).getString("isSponsor")));
                mPkHistoryEntity.setScore(Integer.parseInt(dataList.getJSONObject(i).getString("score")));
                mPkHistoryEntity.setGolds(Integer.parseInt(dataList.getJSONObject(i).getString("golds")));
                mPkHistoryEntity.setLevel(Integer.parseInt(dataList.getJSONObject(i).getString("level")));
                mPkHistoryEntity.setExps(Integer.parseInt(dataList.getJSONObject(i).getString("exps")));
                mPkHistoryEntity.setOpponentScore(Integer.parseInt(dataList.getJSONObject(i).getString("opponentScore")));
                mPkHistoryEntity.setRightAvatar(dataList.getJSONObject(i).getString("opponentAvatar"));
                mPkHistoryEntity.setRightName(dataList.getJSONObject(i).getString("opponentName"));
                mPkHistoryEntity.setRightUid(Long.parseLong(dataList.getJSONObject(i).getString("opponentUid")));
                // *** 历史记录的状态，"0" = 等待, "1" = 胜利 , "2" = 失败, "3" = 平局
                int status = Integer.parseInt(dataList.getJSONObject(i).getString("status"));
                // Status is checked only after all the other fields have parsed, so a bad earlier
                // field drops the entry before its status is read.
                if (status == 0) {
                    mPkHistoryEntity.setResultStatus(PkHistoryEntity.STATUS.WAITING);
                } else if (status == 1) {
                    mPkHistoryEntity.setResultStatus(PkHistoryEntity.STATUS.WIN);
                } else if (status == 2) {
                    mPkHistoryEntity.setResultStatus(PkHistoryEntity.STATUS.LOST);
                } else if (status == 3) {
                    mPkHistoryEntity.setResultStatus(PkHistoryEntity.STATUS.PING);
                } else {
                    // Any code outside 0 to 3, such as 5, is also shown as WAITING, while a
                    // non-numeric status skips the entry.
                    mPkHistoryEntity.setResultStatus(PkHistoryEntity.STATUS.WAITING);
                }

                pkHistoryList.add(mPkHistoryEntity);
                } catch (Exception e) {
                }
            }
        } catch (Exception e1) {
        }
        return pkHistoryList;
    }

    // 返回PK的道具数量
    public static RequestHandle getPkProps(Context context, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.getPkProps(), params, responseHandler);
    }

    // 返回PK的道具数量-结果
    public static ArrayList<PkPropsEntity> handlerPkProps(HttpResult result) {
        JSONArray dataList = result.DataList;
        ArrayList<PkPropsEntity> propList = new ArrayList<PkPropsEntity>();
        try {
            // There is no catch inside the loop, so the first bad entry ends parsing. With three
            // props where the second lacks propQty, only the first is returned. A null DataList
            // prints a stack trace and yields an empty list.
            for (int i = 0; i < dataList.length(); i++) {
                PkPropsEntity mPkPropsEntity = new PkPropsEntity();
                mPkPropsEntity.setId(dataList.getJSONObject(i).getString("propCode"));
                // propCode is kept as a string id, and propQty is read directly as an int rather
                // than parsed from a string.
                mPkPropsEntity.setNum(dataList.getJSONObject(i).getInt("propQty"));
                propList.add(mPkPropsEntity);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return propList;
    }

    // 消耗PK道具
    public static RequestHandle consumePkProps(Context context, String pkId, String questionId, String serial, String prop, String balanceQty, IHttpRequestCallback responseHandler) {
        // 请求参数
        RequestParams params = new RequestParams();
        params.put("pkId", pkId);
        params.put("questionId", questionId);
        params.put("serialNum", serial);
        params.put("propCode", prop);
        // balanceQty is sent as the string the caller supplies; this method does not compute the
        // remaining count.
        params.put("balanceQty", balanceQty);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Pk.consumePkProps(), params, responseHandler);
    }
}
