/*
 * Web page screen that adds an agree/refuse bar for the page shown. Refusing exits the app through
 * MyActivityManager, while agreeing stores the accepted flag through ConfigUtil and closes only
 * this screen.
 */
package com.pelrano.ciq.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.MyActivityManager;

public class UserPolicyActivity extends WebViewActivity {


    public LinearLayout specialPolicyLay;
    public TextView refuseBtn;
    public TextView agreeBtn;
    public ConfigUtil baseConfigUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseConfigUtil = new ConfigUtil(this);

        // These views are looked up after super.onCreate, which must already have set a layout
        // containing these ids.
        specialPolicyLay =findViewById(R.id.specialPolicyLay);
        specialPolicyLay.setVisibility(View.VISIBLE);

        refuseBtn = findViewById(R.id.specialPolicyRefuseBtn);
        agreeBtn = findViewById(R.id.specialPolicyAgreeBtn);

        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不同意，直接退出
                MyActivityManager.getInstance().AppExit(UserPolicyActivity.this);
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意，保存状态
                baseConfigUtil.setCheckedAgreement(true);
                // The flag is saved before finish, so it is already stored when the screen closes.
                finish();
            }
        });
    }
}
