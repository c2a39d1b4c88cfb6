/*
 * Parses the tapped user's id as an int, opens that user's friend page with source "IM", and
 * finishes straight away.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.os.Bundle;

import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imlib.model.UserInfo;

/**
 * 聊天中点头像: 打开该用户的主页 (extras "userinfo" UserInfo, "conversationType" int).
 */
public class PersonalProfileActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = getIntent().getParcelableExtra("userinfo");
        try {
            // A non-numeric id or a missing extra throws here; the catch lets finish still run.
            ModuleHelper.goToFriendZone(this, Integer.parseInt(userInfo.getUserId()), "IM");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
