/*
 * Reads the conversation type and target id from the launch URI and logs a send-message statistic
 * after each press of the send toggle.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.net.Uri;
import android.view.View;

import com.pelrano.ciq.helper.EventsStatisticsHelper;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 自定义ConversationFragment，为获取ConversationType和TargetId
 */
public class SelfConversationFragment extends ConversationFragment {

    /*聊天室类型Type*/
    private Conversation.ConversationType type;
    /*聊天室Id*/
    private String mTargetId;

    @Override
    public void initFragment(Uri uri) {
        super.initFragment(uri);
        // The last path segment is upper-cased with Locale.US to match a ConversationType
        // constant, so a segment like private yields PRIVATE; valueOf throws on any other segment.
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        super.onSendToggleClick(v, text);
        //发送消息统计
        EventsStatisticsHelper.recordSendMessage(v.getContext(), type.getName().toLowerCase(), mTargetId);
    }
}
