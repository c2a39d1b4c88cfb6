/*
 * Handles a tap on a system notification opened through the push SDK's popup activity. With a
 * stored session it forwards the notification's extra map as JSON to MainActivity and closes
 * itself; without a session it logs the user out instead.
 */
package com.pelrano.ciq.helper.alipush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.pelrano.ciq.common.IntentActions;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.utils.JSONUtils;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {

        try {
            // 检查登录态
            String sessionId = UserHelper.getSessionId(this);
            // An empty session id means nobody is logged in, so the notification is routed
            // nowhere.
            if (TextUtils.isEmpty(sessionId)) {
                UserHelper.logOut(this);
                return;
            }
            // 跳转不同页面
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(IntentActions.NOTIFICATION_CLICK);
            intent.putExtra("Notice_Open", "1");
            // The map is serialized here, and MainActivity receives it as a string under Push_Data
            // together with the Notice_Open marker.
            intent.putExtra("Push_Data", JSONUtils.toJson(extMap));
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }
}
