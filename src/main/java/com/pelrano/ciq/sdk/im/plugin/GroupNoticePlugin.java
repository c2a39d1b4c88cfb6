/*
 * Adds a group notice entry to the chat input panel that opens the group's notice list as a web
 * page. onClick only acts in group conversations. It appends the target group ID to the notice
 * list base URL and opens the result in the in-app web activity under the group_notice title.
 */
package com.pelrano.ciq.sdk.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.webapi.url.IMApiInterface;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class GroupNoticePlugin implements IPluginModule {
    private static final String TAG = GroupNoticePlugin.class.getSimpleName();

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_groupnotice);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.group_notice);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Private and other conversation types ignore the click.
        if (extension.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            String userId = RongIMClient.getInstance().getCurrentUserId();
            // The ID is appended with no separator; for example, target g7 gives the base URL
            // followed directly by g7.
            String receiptUrl = IMApiInterface.getGroupNoticeListUrl() + extension.getTargetId();
            ModuleHelper.goToWebActivity(
                    currentFragment.getActivity(),
                    receiptUrl,
                    currentFragment.getResources().getString(R.string.group_notice));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
