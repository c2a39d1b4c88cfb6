/*
 * Renders a SystemMessage as a chat bubble with its title, description and image. newView builds
 * the view and a ViewHolder tag, and bindView reads that tag to fill it. Taps and long taps do
 * nothing, and the summary combines the title and the description.
 */
package com.pelrano.ciq.sdk.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.sdk.im.message.SystemMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = SystemMessage.class)
public class SystemMessageProvider extends IContainerItemProvider.MessageProvider<SystemMessage> {

    public SystemMessageProvider() {
        super();
    }

    @Override
    public void bindView(View v, int position, final SystemMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();

        // Picks the bubble side from the message direction, and both branches set it for recycled
        // views.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {// 消息方向，自己发送的
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);

        } else {
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);

        }

        holder.rc_title.setText(content.getTitle());// 标题
        holder.rc_content.setText(content.getDesp());// 文本
        // Loads the message image URL. The options name the default link icon, which covers an
        // empty or failed image.
        ImageLoader.getInstance().displayImage(content.getImage(), holder.rc_img, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_link));

    }

    @Override
    public Spannable getContentSummary(SystemMessage data) {
        // Builds "[title] desc". A message decoded with missing keys yields "[] " because those
        // fields are empty strings.
        return new SpannableString("[" + data.getTitle() + "] " + data.getDesp());
    }

    /**
     * Taps are ignored for system messages.
     */
    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Shares the text-and-image layout with TxtAndImageMessageProvider.
        View view = LayoutInflater.from(context).inflate(R.layout.item_txtandimage_message, null);

        ViewHolder holder = new ViewHolder();
        holder.rc_title = (TextView) view.findViewById(R.id.rc_title);
        holder.rc_content = (TextView) view.findViewById(R.id.rc_content);
        holder.rc_img = (ImageView) view.findViewById(R.id.rc_img);
        holder.rc_layout = view.findViewById(R.id.rc_layout);
        view.setTag(holder);

        return view;
    }

    public class ViewHolder {
        public TextView rc_title;
        public TextView rc_content;
        public ImageView rc_img;
        public View rc_layout;
    }

    /**
     * Long clicks are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position, SystemMessage content, UIMessage message) {

    }

}
