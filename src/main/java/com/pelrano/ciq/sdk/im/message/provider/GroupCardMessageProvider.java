/*
 * Renders a group card message as a chat bubble. newView inflates the layout and stores a
 * ViewHolder as its tag, and bindView relies on that tag being present. bindView shows the group
 * name and icon, the summary is a fixed bracketed label, and a tap opens the "GROUP_CARD" module
 * with the group id in a Bundle.
 */
package com.pelrano.ciq.sdk.im.message.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.sdk.im.message.GroupCardMessage;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = GroupCardMessage.class)
public class GroupCardMessageProvider extends IContainerItemProvider.MessageProvider<GroupCardMessage> {

    public GroupCardMessageProvider() {
        super();
    }

    @Override
    public void bindView(View v, int position, final GroupCardMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();

        // Sent messages get the right-hand bubble and received ones the left-hand bubble. Both
        // branches set a background, so a recycled view never keeps the wrong one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {// 消息方向，自己发送的
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);

        } else {
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);

        }

        holder.rc_title.setText(v.getResources().getString(R.string.group_card));// 标题
        holder.rc_content.setText(content.getGroupName());// 文本
        // With a null or empty icon URL, an avatar URL is generated from the group name and id. No
        // display options are passed here, unlike the image calls in the other providers.
        if(content.getGroupIcon()!=null&&!content.getGroupIcon().equals("")){
            ImageLoader.getInstance().displayImage(content.getGroupIcon(), holder.rc_img);
        }else{
            String  url = RongGenerate.generateDefaultAvatar(content.getGroupName(), content.getGroupId());
            ImageLoader.getInstance().displayImage(url, holder.rc_img);

        }


    }

    @Override
    public Spannable getContentSummary(GroupCardMessage data) {
        // The summary does not depend on the message. It is always the localized group card label
        // in square brackets.
        return new SpannableString("[" + MBApplication.getInstance().getResources().getString(R.string.group_card) + "]");
    }

    @Override
    public void onItemClick(View view, int position, GroupCardMessage content, UIMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", content.getGroupId());

        // The view's context is cast to Activity, so the view must be hosted directly by an
        // Activity or the cast throws.
        ModuleHelper.jumpToModule((Activity) view.getContext(), "GROUP_CARD", bundle);

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent. The holder is created once here and reused through the tag
        // on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.item_groupcard_message, null);

        ViewHolder holder = new ViewHolder();
        holder.rc_title = (TextView) view.findViewById(R.id.rc_title);
        holder.rc_content = (TextView) view.findViewById(R.id.rc_content);
        holder.rc_img = (CircleImageView) view.findViewById(R.id.rc_img);
        holder.rc_layout = view.findViewById(R.id.rc_layout);
        view.setTag(holder);

        return view;
    }

    public class ViewHolder {
        public TextView rc_title;
        public TextView rc_content;
        public CircleImageView rc_img;
        public View rc_layout;
    }

    /**
     * Long clicks are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position, GroupCardMessage content, UIMessage message) {

    }

}
