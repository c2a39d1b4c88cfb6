/*
 * Renders a group notice message as a chat bubble in the same layout as the group card. newView
 * caches child views in a ViewHolder tag, and bindView fills the bubble side, a fixed title, the
 * notice text and a fixed icon. A tap opens the notice URL in a web page titled with the group
 * notice label.
 */
package com.pelrano.ciq.sdk.im.message.provider;

import android.app.Activity;
import android.content.Context;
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
import com.pelrano.ciq.sdk.im.message.GroupNoticeCardMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = GroupNoticeCardMessage.class)
public class GroupNoticeCardMessageProvider extends IContainerItemProvider.MessageProvider<GroupNoticeCardMessage> {

    public GroupNoticeCardMessageProvider() {
        super();
    }

    @Override
    public void bindView(View v, int position, final GroupNoticeCardMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();

        // The bubble side follows the message direction, and both branches set it so recycled
        // views are reset.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {// 消息方向，自己发送的
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);

        } else {
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);

        }

        holder.rc_title.setText(v.getResources().getString(R.string.group_notice));// 标题
        holder.rc_content.setText(content.getGroupNoticeContent());// 文本
        // The image is always the bundled notice icon. No image is loaded from the message.
        holder.rc_img.setImageResource(R.mipmap.icon_group_notice_card);

    }

    @Override
    public Spannable getContentSummary(GroupNoticeCardMessage data) {
        // The summary is always the bracketed notice label, whatever the message contains.
        return new SpannableString("[" + MBApplication.getInstance().getResources().getString(R.string.group_notice) + "]");
    }

    @Override
    public void onItemClick(View view, int position, GroupNoticeCardMessage content, UIMessage message) {
        // Requires the view's context to be an Activity because of this cast. The notice URL comes
        // straight from the message.
        ModuleHelper.goToWebActivity((Activity) view.getContext(), content.getGroupNoticeUrl(), view.getResources().getString(R.string.group_notice));
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Reuses the group card layout, so it needs the same view ids.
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
    public void onItemLongClick(View view, int position, GroupNoticeCardMessage content, UIMessage message) {

    }

}
