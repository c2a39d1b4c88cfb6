/*
 * Shows a switch that is checked when the private conversation named by the TargetId extra has
 * do-not-disturb status, as reported by RongIM on creation. Every later change of the switch is
 * passed to OperationRong.setConverstionNotif with the new checked state.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.im.util.OperationRong;
import com.pelrano.ciq.sdk.im.widget.switchbutton.SwitchButton;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class SystemMessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchButton messageTop;
    private SwitchButton messageNotif;
    private TextView headTitle = null;
    private ImageView headLeft = null;
    /**
     * Conversation id read from the TargetId extra; null when the extra is absent.
     */
    private String fromConversationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromConversationId = getIntent().getStringExtra("TargetId");
        setContentView(R.layout.system_message_setting);
        initView();
        // initView runs first so messageNotif exists when the status callback sets it.
        getState2();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.system_notice_setting));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageNotif = (SwitchButton) findViewById(R.id.sw_friend_notfaction);
        messageNotif.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_friend_notfaction:
                if (isChecked) {
                    // Concatenating with an empty string turns a null id into the text null
                    // instead of passing null.
                    OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, "" + fromConversationId, true);
                } else {
                    OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, "" + fromConversationId, false);
                }
                break;
        }
    }

    /**
     * 获取消息免打扰状态
     */
    private void getState2() {
        // When RongIM has no instance no request is made and the switch keeps its layout default.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, "" + fromConversationId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus status) {
                    // Checked means DO_NOT_DISTURB; any other status clears the switch.
                    if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        messageNotif.setChecked(true);
                    } else {
                        messageNotif.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }
}
