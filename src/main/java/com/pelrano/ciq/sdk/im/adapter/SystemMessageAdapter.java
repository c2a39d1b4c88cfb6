/*
 * Shows system notifications in a RecyclerView with a load-more footer, each row a Rong IM Message
 * whose content is a SystemMessage. Binding fills the formatted sent time, title, description and
 * an optional image. Tapping a row parses the message's data string as JSON into an action, stores
 * it on a NewMsgBean and passes that to NewMsgBean.noticeJump, which navigates from the hosting
 * activity.
 */
package com.pelrano.ciq.sdk.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.sdk.im.message.SystemMessage;
import com.pelrano.ciq.utils.MyDateUtils;
import com.pelrano.ciq.webapi.parser.NewMsgApiParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.Message;

import org.json.JSONObject;

public class SystemMessageAdapter extends WithLoadMoreItemAdapter {

    /**
     * Kept as an Activity so the tap handler can pass it to NewMsgBean.noticeJump.
     */
    private Activity mContext;

    public SystemMessageAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_system_message, parent, false);

        CategoryItemViewHolder holder = new CategoryItemViewHolder(view);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.desp = (TextView) view.findViewById(R.id.desp);
        holder.time = (TextView) view.findViewById(R.id.rc_time);
        holder.image = (ImageView) view.findViewById(R.id.image);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(final RecyclerView.ViewHolder vh, int position) {
        // Assumes every entry is a Message with SystemMessage content; anything else fails the
        // cast.
        final Message message = (Message) entityList.get(position);
        final SystemMessage systemMessage = (SystemMessage) message.getContent();
        CategoryItemViewHolder holder = (CategoryItemViewHolder) vh;

        // The time label is produced by MyDateUtils.formatTime from the message's sent timestamp.
        holder.time.setText(MyDateUtils.formatTime(context, message.getSentTime()));
        holder.name.setText(systemMessage.getTitle());
        holder.desp.setText(systemMessage.getDesp());
        // Both branches set visibility because recycled holders may still show an earlier row's
        // image; GONE also frees the image's space, and the link icon serves as placeholder while
        // loading.
        if (systemMessage.getImage() != null && systemMessage.getImage().length() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(systemMessage.getImage(), holder.image, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_link));
        } else {
            holder.image.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from parsing or navigation is caught and printed, so a bad data
                // string makes the tap do nothing.
                try {
                    String data = systemMessage.getData();
                    JSONObject jsonObject = new JSONObject(data);
                    NewMsgBean newMsgBean = new NewMsgBean();
                    newMsgBean.setAction(NewMsgApiParser.parserNewMsgActionJo(jsonObject));
                    NewMsgBean.noticeJump(mContext, newMsgBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getCommonItemViewType(final int position) {
        // All content rows use one layout and one view type.
        return 0;
    }

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView image;
        public TextView desp;
        public TextView time;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
