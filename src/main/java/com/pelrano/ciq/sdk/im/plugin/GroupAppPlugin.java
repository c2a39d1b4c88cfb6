/*
 * Adds a group app entry to the chat input panel that opens a web page for the current group.
 * onClick builds the page address by appending the conversation's target ID to the group app base
 * URL. It then opens that address in the in-app web activity, titled with the group_app string.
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

public class GroupAppPlugin implements IPluginModule {
    private static final String TAG = GroupAppPlugin.class.getSimpleName();

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_groupapp);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.group_app);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Outside a group conversation the click does nothing, because the target ID is then not a
        // group ID.
        if (extension.getConversationType().equals(Conversation.ConversationType.GROUP)) {

            String userId = RongIMClient.getInstance().getCurrentUserId();

            // For a target ID of g42, the URL is the base URL with g42 appended directly; no
            // separator is added here, so the base URL must already end where the ID belongs.
            String receiptUrl = IMApiInterface.getGroupAppUrl() + extension.getTargetId();

            ModuleHelper.goToWebActivity(
                    currentFragment.getActivity(),
                    receiptUrl,
                    currentFragment.getResources().getString(R.string.group_app));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
