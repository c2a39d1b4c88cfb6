/*
 * Renders a link message as a chat bubble showing a title, a description and an image. newView
 * caches child views in a ViewHolder tag that bindView reads. The summary is the link label plus
 * the title. A tap opens the message URL in a web page titled with the message title.
 */
package com.pelrano.ciq.sdk.im.message.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.sdk.im.message.TxtAndImageMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = TxtAndImageMessage.class)
public class TxtAndImageMessageProvider extends IContainerItemProvider.MessageProvider<TxtAndImageMessage> {

    public TxtAndImageMessageProvider() {
        super();
    }

    @Override
    public void bindView(View v, int position, final TxtAndImageMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();

        // The bubble side follows the message direction, and both branches set it so a recycled
        // view never keeps the wrong one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {// 消息方向，自己发送的
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);

        } else {
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);

        }

        holder.rc_title.setText(content.getTitle());// 标题
        holder.rc_content.setText(content.getDesp());// 文本
        // The default link icon is given in the display options for a missing or failed image.
        ImageLoader.getInstance().displayImage(content.getImage(), holder.rc_img, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_link));

    }

    @Override
    public Spannable getContentSummary(TxtAndImageMessage data) {
        // Builds "[link label] title" from the localized label and the message title.
        return new SpannableString("[" + MBApplication.getInstance().getResources().getString(R.string.im_message_type_link) + "] " + data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, TxtAndImageMessage content, UIMessage message) {
        // The view's context must be an Activity for this cast to succeed.
        ModuleHelper.goToWebActivity((Activity) view.getContext(), content.getUrl(), content.getTitle());

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated once per view. The holder tag saves repeated lookups when the view is bound
        // again.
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
    public void onItemLongClick(View view, int position, TxtAndImageMessage content, UIMessage message) {

    }

}
