/*
 * Uploads the push token only when it differs from the one stored for this device under the
 * current user. The token is saved in onPreSuccess, and push tags are set in onSuccess. A failed
 * upload saves nothing, so the next registration tries again. Storage is keyed by device id within
 * each user's config, so a different user on the same device uploads again.
 */
package com.pelrano.ciq.helper.xinge.handler;

import android.content.Context;

import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.webapi.XinGeTokenApi;
import com.tencent.android.tpush.XGPushManager;

public class XinGeTokenHelper {

    public static void sendToken(final Context context, final String token) {
        final String deviceId = DeviceUuidFactory.getDeviceId();
        // Example: a stored "abc" and a new "abc" give false, so no request is sent.
        if ( isTokenChanged(context, deviceId, token)) {
            XinGeTokenApi.setXingGeToken(context.getApplicationContext(), deviceId, token, new HttpRequestCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object entity) {
                    setTag(context);
                }

                @Override
                public void onFailure(final int errorCode, final String errorString) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    // Saving here means a repeated registration with the same token is skipped
                    // from now on.
                    saveToken(context, deviceId, token);
                    return null;
                }
            });
        }
    }

    private static void setTag(Context context) {
        try {
            // Tags the device with the current company id, then keeps only the tag for the user's
            // current gender.
            XGPushManager.setTag(context, "company_tag:" + UserHelper.getCurrentCid(context));
            //只保留当前性别的标签
            if (UserHelper.getCurrentUserEntity(context).getGender() == 0){
                XGPushManager.deleteTag(context, "user_gender_tag:1");
                XGPushManager.deleteTag(context, "user_gender_tag:2");
                XGPushManager.setTag(context, "user_gender_tag:0");
            }else if (UserHelper.getCurrentUserEntity(context).getGender() == 1){
                XGPushManager.deleteTag(context, "user_gender_tag:0");
                XGPushManager.deleteTag(context, "user_gender_tag:2");
                XGPushManager.setTag(context, "user_gender_tag:1");
            }
            else if (UserHelper.getCurrentUserEntity(context).getGender() == 2){
                XGPushManager.deleteTag(context, "user_gender_tag:0");
                XGPushManager.deleteTag(context, "user_gender_tag:1");
                XGPushManager.setTag(context, "user_gender_tag:2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void saveToken(Context context, String deviceId, String token) {
        int uid = UserHelper.getCurrentUid(context);
        UserConfigUtil userConfigUtil = new UserConfigUtil(context,uid);
        userConfigUtil.put(deviceId,token);
    }

    private static boolean isTokenChanged(Context context, String deviceId, String token) {
        int uid = UserHelper.getCurrentUid(context);
        UserConfigUtil userConfigUtil = new UserConfigUtil(context,uid);
        // token must be non-null. A missing stored value never equals a real token, so the first
        // call always uploads.
        return !token.equals(userConfigUtil.get(deviceId));
    }

}
