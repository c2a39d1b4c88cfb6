/*
 * Builds the requests that link and unlink sign-in accounts and parses the matching responses.
 * Each request method fills a parameter map and posts it through the shared MBHttpClient, and the
 * handle methods take the HttpResult that comes back. handleAccountListData also refreshes the
 * local AccountEntity table, while the bind handlers return only a nickname or a partly filled
 * entity. Every password is passed through Utils.md5 before it goes into a map.
 */
package com.pelrano.ciq.webapi;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.dao.user.AccountEntityDao;
import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.wxapi.WXTokenEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountApi {

    /**
     * Posts with a null parameter map instead of an empty one.
     */
    public static void getAccountList(Context context, IHttpRequestCallback callback) {
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getAccountListUrl(), null, callback);
    }

    /**
     * Entries that throw JSONException are skipped. The table is cleared and refilled only when at
     * least one entry parsed, so an empty or null list keeps the accounts already stored.
     */
    public static ArrayList<AccountEntity> handleAccountListData(Context context, HttpResult result) {
        ArrayList<AccountEntity> list = new ArrayList<>();
        if (result.DataList != null) {
            for (int i = 0; i < result.DataList.length(); i++) {
                try {
                    JSONObject item = result.DataList.getJSONObject(i);
                    AccountEntity accountEntity = new AccountEntity();
                    accountEntity.setKey(JSONUtils.getString(item, "key"));
                    accountEntity.setType(JSONUtils.getInt(item, "type"));
                    accountEntity.setNickName(JSONUtils.getString(item, "nickName"));
                    accountEntity.setBindTime(JSONUtils.getInt(item, "bindTime"));
                    accountEntity.setUserId(JSONUtils.getInt(item, "userId"));
                    list.add(accountEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (list.size() > 0) {
                BaseStringIdDaoHelper<AccountEntity, AccountEntityDao> helper = new AccountDaoHelper(context);
                helper.deleteAll();
                helper.addData(list);
            }
        }
        return list;
    }

    public static void bindWx(Context context, String openId, String nickName, String unionId, IHttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("openId", openId);
        map.put("nickName", nickName);
        map.put("unionId", unionId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getBindWxUrl(), map, callback);
    }

    /**
     * Reads the lower-case key nickname, unlike the nickName parameter that bindWx sends. Returns
     * null when Data is missing or lacks that key; in the second case getString throws and the
     * exception is logged.
     */
    public static String handleBindWxData(HttpResult result) {
        JSONObject item = result.Data;
        if (item != null) {
            try {
                return item.getString("nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void unbindWx(Context context, String openId, IHttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("openId", openId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getUnbindWxUrl(), map, callback);
    }

    /**
     * Unlike the Wx methods, this takes an Activity and a concrete HttpRequestCallback, and it
     * sends an access token together with the openId.
     */
    public static void bindQQ(Activity activity, String openId, String accessToken, HttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("openId", openId);
        map.put("accessToken", accessToken);
        MBHttpClient.getInstance().asyncPost(activity, MBApiInterface.openUser.getBindQQUrl(), map, callback);
    }

    public static String handleBindQQData(HttpResult result) {
        JSONObject item = result.Data;
        if (item != null) {
            try {
                return item.getString("nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void unbindQQ(Context context, String openId, IHttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("openId", openId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getUnbindQQUrl(), map, callback);
    }

    public static void bindPhone(Activity activity, String phone, HttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        MBHttpClient.getInstance().asyncPost(activity, MBApiInterface.openUser.getBindPhoneUrl(), map, callback);
    }

    /**
     * Builds the new phone account locally instead of fetching the list again. Type 1 is used here
     * for phone bindings, the phone number becomes the key, and the server time becomes bindTime.
     * Returns null when the result or its Data is missing.
     */
    public static AccountEntity handleBindPhoneData(HttpResult result) {
        if (result == null || result.Data == null) return null;
        AccountEntity item = new AccountEntity();
        item.setNickName(JSONUtils.getString(result.Data, "nickname"));
        item.setType(1);
        item.setKey(JSONUtils.getString(result.Data, "phone"));
        item.setBindTime(result.ServerTime);
        return item;
    }

    public static void unbindPhone(Activity activity, String phone, HttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        MBHttpClient.getInstance().asyncPost(activity, MBApiInterface.openUser.getUnbindPhoneUrl(), map, callback);
    }

    public static void bindEmployee(Activity activity, String username, String pwd, IHttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", Utils.md5(pwd));
        MBHttpClient.getInstance().asyncPost(activity, MBApiInterface.openUser.getBindEmployeeUrl(), map, callback);
    }

    public static String handleBindEmployeeData(HttpResult result) {
        JSONObject item = result.Data;
        if (item != null) {
            try {
                return item.getString("nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the same username and password pair as bindEmployee, so unbinding needs the
     * credentials again.
     */
    public static void unbindEmployee(Activity activity, String username, String pwd, IHttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", Utils.md5(pwd));
        MBHttpClient.getInstance().asyncPost(activity, MBApiInterface.openUser.getUnbindEmployeeUrl(), map, callback);
    }

    /**
     * Key, type, username and password are always sent. Only type 2 adds accessToken, and only
     * type 3 with a non-null wxEntity adds nickName, openId and unionId. For example, type 3 with
     * a null wxEntity sends just the four base fields.
     */
    public static void companyBind(Activity activity, String key, int type, String username, String pwd,
                                   String accessToken, WXTokenEntity wxEntity, IHttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", key);
        map.put("type", type);
        map.put("username", username);
        map.put("password", Utils.md5(pwd));
        // 2: QQ
        if (type == 2) {
            map.put("accessToken", accessToken);
        }
        // 3: 微信
        if (type == 3 && wxEntity != null) {
            map.put("nickName", wxEntity.getNickName());
            map.put("openId", wxEntity.getOpenid());
            map.put("unionId", wxEntity.getUnionid());
        }
        MBHttpClient.getInstance().asyncPost(activity, MBApiInterface.openUser.getRelateUserNameUrl(), map, callback);
    }

    /**
     * Posts only the key to the change-account URL.
     */
    public static void changeAccount(Activity activity, String key, IHttpRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        MBHttpClient.getInstance().asyncPost(activity, MBApiInterface.openUser.getChangeAccountUrl(), map, callback);
    }
}
