/*
 * Shows the chat list in a RecyclerView. Each UserChatListBean row gets the partner's name, the
 * last message, a date string from MyDateUtils, an avatar loaded through the shared ImageLoader
 * instance and an unread badge. A tap on a row passes that row's bean to the OnClickListen given
 * to the constructor.
 */
package com.pelrano.ciq.ui.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.chat.UserChatListBean;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChatListAdapter extends BaseRecyclerAdapter<UserChatListBean> {

    public ImageLoader imgLoader;
    /**
     * Called directly on every row tap, so the constructor must be given a non-null listener.
     */
    public OnClickListen onClickListen;

    public ChatListAdapter(Context context, OnClickListen onClickListen) {
        super(context);
        this.onClickListen = onClickListen;
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatListHolder(inflater.inflate(R.layout.fragment_chat_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatListHolder chatListHolder = (ChatListHolder) holder;

        // mDatas comes from BaseRecyclerAdapter, and position must lie within its range.
        UserChatListBean chatInfo = mDatas.get(position);

        chatListHolder.nameView.setText(chatInfo.getUsername());
        chatListHolder.remarkView.setText(chatInfo.getMessage());
        chatListHolder.dateView.setText(MyDateUtils.getChatListDateStr(context, chatInfo.getUpdateTime()));

        imgLoader.displayImage(chatInfo.getAvatar(), chatListHolder.thumbView,
                ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar)
        );

        // A fresh listener is set on each bind and captures this position's bean, so a recycled
        // row reports the item it now shows.
        chatListHolder.itemView.setOnClickListener(v -> {
            onClickListen.onClick(chatInfo);
        });
        // Badge rules: a count from 1 to 99 shows the number, a count above 99 shows an ellipsis
        // (150 gives "···"), and 0 or less hides the badge. Hiding also clears the text so a
        // recycled row keeps no old count.
        if (chatInfo.getMessageCount() > 0) {
            chatListHolder.redPointView.setVisibility(View.VISIBLE);
            if (chatInfo.getMessageCount() > 99) {
                chatListHolder.redPointView.setText("···");
            } else {
                chatListHolder.redPointView.setText(chatInfo.getMessageCount() + "");
            }
        } else {
            chatListHolder.redPointView.setVisibility(View.GONE);
            chatListHolder.redPointView.setText("");
        }
    }

    public static class ChatListHolder extends RecyclerView.ViewHolder {

        public LinearLayout llChatBg;
        public TextView redPointView;
        public ImageView thumbView;
        public TextView nameView;
        public TextView dateView;
        public TextView remarkView;

        public ChatListHolder(View itemView) {
            super(itemView);
            findView();
        }

        private void findView() {
            llChatBg = itemView.findViewById(R.id.ll_chat);
            redPointView = itemView.findViewById(R.id.tv_red_point);
            thumbView = itemView.findViewById(R.id.img_avatar);
            nameView = itemView.findViewById(R.id.txt_name);
            dateView = itemView.findViewById(R.id.txt_time);
            remarkView = itemView.findViewById(R.id.txt_remark);
        }
    }

    /**
     * Receives the bean of the tapped row.
     */
    public static interface OnClickListen {
        void onClick(UserChatListBean chatInfo);
    }
}
