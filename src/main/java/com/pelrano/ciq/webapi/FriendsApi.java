/*
 * Static wrappers for friend requests: list, delete, accept, refuse, add, search, new-friend feed,
 * people you may know and nearby people. Every method builds a parameter map, converts most values
 * to strings with + "", and posts it through the shared MBHttpClient instance to the caller's
 * callback. Only getFriendList reads stored state: it takes the last friend-list update time from
 * SyncDataTimeConfigUtil and asks for changes since then. addFriend also records a statistics
 * event before sending.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class FriendsApi {
    /**
     * 联系人
     */
    public static void getFriendList(Context context, SyncDataTimeConfigUtil timeConfigUtil, IHttpRequestCallback requestCallback) {
        // The stored time is compared with the current time in seconds, so it is a seconds value.
        // A value of 0 already means a full fetch.
        int lastUpdateFriendTime = timeConfigUtil.getLastUpdateFriendTime();
        Map<String, Object> params = new HashMap<String, Object>();
        // 259200 seconds is 72 hours. For example, with a stored 1,000,000 and a current time of
        // 1,300,000, the gap of 300,000 exceeds 259,200, so 0 is sent and the whole list comes
        // back instead of a delta. The update time itself is not changed here.
        if (lastUpdateFriendTime > 0 && (((System.currentTimeMillis() / 1000) - lastUpdateFriendTime) > 259200)) {
            lastUpdateFriendTime = 0;//有一段时间未拉取朋友列表，则进行全量更新。
        }
        params.put("updateTime", lastUpdateFriendTime + "");
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getListUrl(), params, requestCallback);
    }

    public static void deleteFriend(Context context, String userId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getDeleteUrl(), params, requestCallback);
    }

    public static void refuseMakeFriendRequest(Context context, String userId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getRefuseUrl(), params, requestCallback);
    }

    public static void acceptMakeFriendRequest(Context context, String userId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getACCEPT(), params, requestCallback);
    }

    public static void addFriend(Context context, int userId, String extraInfo, IHttpRequestCallback requestCallback) {
        // The event is logged before the request, so it is counted even if the add fails or is
        // rejected.
        EventsStatisticsHelper.addFriendsEvent(context, userId + "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId + "");
        // A null extraInfo is sent as the string "null", because + "" turns null into "null".
        params.put("extraInfo", extraInfo + "");
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getADD(), params, requestCallback);
    }

    public static void searchFriendForAdd(Context context, String keyword, int page, int pageSize, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getSEARCH(), params, requestCallback);
    }

    /**
     * timestamp is sent as given together with pageSize. A null timestamp becomes "null".
     */
    public static void getNewFriend(Context context, String timestamp, int pageSize, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("timestamp", timestamp + "");
        params.put("pageSize", pageSize + "");
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getNewFriend(), params, requestCallback);
    }

    /**
     * This method takes the concrete HttpRequestCallback type, while the other methods here take
     * IHttpRequestCallback.
     */
    public static void getMayKnown(Context context, int page, int pageSize, HttpRequestCallback httpRequestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getMayKnown(), params, httpRequestCallback);
    }

    public static void getNearPerson(Context context, Double lat, Double lng, int page, int pageSize, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        // Boxed Double values are converted with Double.toString, for example 31.2 becomes "31.2".
        // A null coordinate is sent as "null".
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.Friend.getNearPerson(), params, requestCallback);
    }
}
