/*
 * Binds chat message beans into list rows that show a title, content, a formatted creation time
 * and an optional thumbnail, and passes a row tap to the listener given to the constructor.
 * onCreateViewHolder inflates each row, and the holder looks up its four views once.
 * onBindViewHolder takes the bean at the position from the base adapter's mDatas and fills those
 * views.
 */
package com.pelrano.ciq.ui.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.chat.ChatMessageBean;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessageListAdapter extends BaseRecyclerAdapter<ChatMessageBean> {

    /**
     * The loader singleton used for every row's thumbnail.
     */
    public ImageLoader imgLoader = ImageLoader.getInstance();
    public OnClickListen onClickListen;

    public SystemMessageListAdapter(Context context, OnClickListen onClickListen) {
        super(context);
        this.onClickListen = onClickListen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SystemMessageHolder(inflater.inflate(R.layout.activity_system_message_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SystemMessageHolder holder = (SystemMessageHolder) viewHolder;
        ChatMessageBean bean = mDatas.get(i);
        holder.titleView.setText(bean.getDetailBean().getTitle());
        holder.contentView.setText(bean.getDetailBean().getContent());
        holder.dateView.setText(MyDateUtils.formatTime(context, bean.getCreateTime()));
        // Visibility is set in both branches because holders are recycled; a row without an image
        // would otherwise keep a previous row's visible thumbnail.
        if (TextUtils.isEmpty(bean.getDetailBean().getImage())) {
            holder.thumbView.setVisibility(View.GONE);
        } else {
            holder.thumbView.setVisibility(View.VISIBLE);
            // The options show R.mipmap.image_normal as the default image.
            imgLoader.displayImage(bean.getDetailBean().getImage(), holder.thumbView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.image_normal));
        }
        // The click listener is set on each bind so it captures this position's bean; a recycled
        // holder then reports the new bean, not the old one.
        holder.itemView.setOnClickListener(v -> {
            onClickListen.onClick(bean);
        });
    }


    public static class SystemMessageHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public TextView dateView;
        public ImageView thumbView;

        public SystemMessageHolder(View itemView) {
            super(itemView);
            findView();
        }

        /**
         * Called only from the constructor, so each lookup is done once per holder rather than on
         * every bind.
         */
        private void findView() {
            thumbView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            dateView = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnClickListen {
        void onClick(ChatMessageBean chatMessageBean);
    }
}
