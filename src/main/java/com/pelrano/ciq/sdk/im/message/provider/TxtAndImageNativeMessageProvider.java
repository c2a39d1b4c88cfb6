/*
 * Renders a custom rich message (title, description and remote image) as a chat bubble in the Rong
 * IM conversation list, and opens its attached page when tapped. newView inflates the item layout
 * and stores a ViewHolder in the view's tag. bindView reads that tag back, so it only works on
 * views that newView created. getContentSummary supplies the one-line preview. onItemClick parses
 * the message's native data as JSON and passes it to the web page helper.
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
import com.pelrano.ciq.sdk.im.message.TxtAndImageNativeMessage;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webview.WebOpenPageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation registers this provider for TxtAndImageNativeMessage content, which is how the
 * kit picks it to draw that message type.
 */
@ProviderTag(messageContent = TxtAndImageNativeMessage.class)
public class TxtAndImageNativeMessageProvider extends IContainerItemProvider.MessageProvider<TxtAndImageNativeMessage> {
    /**
     * Holds the looked-up child views so that rebinding a recycled row does not search the layout
     * again.
     */
    public class ViewHolder {
        public View rc_layout;
        public TextView rc_title;
        public TextView rc_content;
        public ImageView rc_img;
    }

    @Override
    public void bindView(View v, int position, TxtAndImageNativeMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // Sent messages get the right-hand bubble and all others the left-hand one. The background
        // is set on every bind because a recycled view may still carry the other side's bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.rc_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        holder.rc_title.setText(content.getTitle());
        holder.rc_content.setText(content.getDesp());
        // The image is loaded through the shared ImageLoader instance, with display options built
        // around the default link icon.
        ImageLoader.getInstance().displayImage(content.getImage(), holder.rc_img,
                ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_link));
    }

    @Override
    public Spannable getContentSummary(TxtAndImageNativeMessage data) {
        // Example: for a title of "Report" the preview reads "[" + the im_message_type_link string
        // + "] Report".
        return new SpannableString("[" +
                MBApplication.getInstance().getResources().getString(R.string.im_message_type_link) + "] "
                + data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, TxtAndImageNativeMessage content, UIMessage message) {
        String nativeData = content.getNativeData();
        try {
            JSONObject jsonObject = new JSONObject(nativeData);
            // The cast assumes the item view was inflated with an Activity context. Malformed JSON
            // in the native data is caught below and shown as a toast, and no page is opened.
            Activity activity = (Activity) view.getContext();
            WebOpenPageHelper.openPage(activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The holder is stored as the view's tag, which is the only place bindView gets its child
        // views from.
        View view = LayoutInflater.from(context).inflate(R.layout.item_txtandimage_message, null);
        ViewHolder holder = new ViewHolder();
        holder.rc_title = (TextView) view.findViewById(R.id.rc_title);
        holder.rc_content = (TextView) view.findViewById(R.id.rc_content);
        holder.rc_img = (ImageView) view.findViewById(R.id.rc_img);
        holder.rc_layout = view.findViewById(R.id.rc_layout);
        view.setTag(holder);
        return view;
    }

    /**
     * Long presses are ignored for this message type.
     */
    @Override
    public void onItemLongClick(View view, int position, TxtAndImageNativeMessage content, UIMessage message) {

    }
}
