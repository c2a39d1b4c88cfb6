package com.pelrano.ciq.sdk.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;

/**
 * 会话页面: opened by RongIM.startPrivateChat/startGroupChat through rong://PACKAGE/conversation/TYPE?targetId=ID&title=TITLE
 */
public class ConversationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong);
        ((TextView) findViewById(R.id.title_top_bar)).setText(getIntent().getData().getQueryParameter("title"));
        ((ImageView) findViewById(R.id.back_btn_top_bar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // the fragment reads its conversation from this activity's URI
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rong_content, new SelfConversationFragment()).commitNow();
        }
    }
}
