/*
 * Hosts one conversation screen. It takes the conversation type and target id from the launching
 * URI and registers itself with SealAppContext under that pair until onDestroy. On first creation
 * it adds SelfConversationFragment into R.id.rong_content.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 会话页面: opened by RongIM.startPrivateChat/startGroupChat through rong://PACKAGE/conversation/TYPE?targetId=ID&title=TITLE
 */
public class ConversationActivity extends BaseActivity {

    private Conversation.ConversationType type;
    private String targetId;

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
        // the conversation shown here, open for SealAppContext.containsInQue until onDestroy
        type = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
        targetId = getIntent().getData().getQueryParameter("targetId");
        if (SealAppContext.getInstance() != null) {
            SealAppContext.getInstance().pushActivity(type, targetId, this);
        }
        // the fragment reads its conversation from this activity's URI
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the old fragment, so adding one again
            // would stack a duplicate.
            getSupportFragmentManager().beginTransaction().add(R.id.rong_content, new SelfConversationFragment()).commitNow();
        }
    }

    @Override
    public void onDestroy() {
        if (SealAppContext.getInstance() != null) {
            // Passes the same type, targetId and instance that pushActivity got, so the matching
            // entry is removed.
            SealAppContext.getInstance().popActivity(type, targetId, this);
        }
        super.onDestroy();
    }
}
