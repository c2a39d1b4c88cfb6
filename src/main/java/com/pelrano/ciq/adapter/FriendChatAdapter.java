/*
 * Holds one chat's messages in display order and draws each as a row. The current user's messages
 * show in the right bubble and the friend's in the left. History can be added in front or new
 * messages at the end, and messages can be removed by id. None of these methods notify the list
 * view; the caller must refresh it.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendChatEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Messages of a chat with one friend, oldest first: the current user's on the right, the friend's
 * on the left (rows of activity_chat_item).
 */
public class FriendChatAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<FriendChatEntity> list = new ArrayList<>();

    public FriendChatAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Older history goes in front of what is shown. */
    public void addItemTop(List<FriendChatEntity> items) {
        // The batch keeps its own order and goes before the first shown message, so older history
        // given oldest-first stays in time order.
        list.addAll(0, items);
    }

    public void addItemLast(List<FriendChatEntity> items) {
        list.addAll(items);
    }

    public void deleteMsg(String msgId) {
        // The id is turned into a String before comparing, and every matching message is removed.
        // The iterator's remove avoids a ConcurrentModificationException. A null msgId matches
        // nothing.
        for (Iterator<FriendChatEntity> it = list.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next().getMsgId()).equals(msgId)) {
                it.remove();
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_chat_item, parent, false);
        }
        FriendChatEntity entity = list.get(position);
        // The sender decides which side is shown and which message and avatar views are filled.
        boolean mine = entity.getUid() == UserHelper.getCurrentUid(context);
        ((TextView) convertView.findViewById(R.id.txt_time)).setText(MyDateUtils.formatTime(context, entity.getTime()));
        // The unused side is hidden, so a recycled row's old text and avatar on that side never
        // show.
        convertView.findViewById(R.id.ll_left_bg).setVisibility(mine ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.ll_right_bg).setVisibility(mine ? View.VISIBLE : View.GONE);
        TextView msgView = convertView.findViewById(mine ? R.id.txt_msg_right : R.id.txt_msg_left);
        msgView.setText(entity.getMsg());
        ImageView avatarView = convertView.findViewById(mine ? R.id.img_avatar_right : R.id.img_avatar_left);
        // The default avatar icon goes into the image options, so missing or failed avatars show
        // that icon.
        ImageLoader.getInstance().displayImage(entity.getAvatar(), avatarView,
                ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        return convertView;
    }
}
