/*
 * Adds a group-notice button to the chat input's extension panel that opens the current group's
 * notice list as a web page. The icon and title come from resources. A click in a group
 * conversation appends the group id to the notice-list URL and opens it with the notice title. In
 * other conversation types the click does nothing.
 */
package com.pelrano.ciq.sdk.im.provide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.webapi.url.IMApiInterface;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 群公告
 */
public class GroupNoticeInputProvider extends InputProvider.ExtendProvider {
    private static final String TAG = "GroupNoticeInputProvider";

    public GroupNoticeInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_groupnotice);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.group_notice);
    }

    @Override
    public void onPluginClick(View view) {
        Conversation conversation = getCurrentConversation();
        if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            RongIMClient.getInstance().getCurrentUserId();
            // The cast requires the view to be hosted in an Activity, and the target id is
            // appended directly to the end of the base URL.
            ModuleHelper.goToWebActivity((Activity) view.getContext(),IMApiInterface.getGroupNoticeListUrl()+conversation.getTargetId(),view.getResources().getString(R.string.group_notice));
        }
    }

}
