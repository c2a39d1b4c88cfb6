package com.mb.ciq.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.entities.FriendMsgEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.helper.PushHelper;
import com.mb.ciq.ui.friend.FriendActivity;
import com.mb.ciq.ui.friend.FriendChatActivity;
import com.mb.ciq.utils.DateUtils;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Conversation list. A tap marks the conversation read and opens the chat, and a long press offers
 * to delete it.
 */
public class FriendMsgAdapter extends WithLoadMoreItemAdapter {


    public FriendMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCommonItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_friend_msg, parent, false);
        CategoryItemViewHolder holder = new CategoryItemViewHolder(view);
        holder.name = (TextView) view.findViewById(R.id.title);
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.msg = (TextView) view.findViewById(R.id.msg);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.redPoint = (ImageView) view.findViewById(R.id.red_point);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FriendMsgEntity friendEntity = (FriendMsgEntity) entityList.get(position);
        ((CategoryItemViewHolder) holder).name.setText(friendEntity.getName());
        ((CategoryItemViewHolder) holder).msg.setText(friendEntity.getMsg());
        ((CategoryItemViewHolder) holder).time.setText(DateUtils.getFormatFriendlyDate(friendEntity.getTime()));
        ImageLoader.getInstance().displayImage(
                friendEntity.getAvatar(),
                ((CategoryItemViewHolder) holder).avatar,
                ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

        // Status 1 shows the red point and any other value hides it. A tap sets the status to 0.
        if (friendEntity.getStatus() == 1) {
            ((CategoryItemViewHolder) holder).redPoint.setVisibility(View.VISIBLE);
        } else {
            ((CategoryItemViewHolder) holder).redPoint.setVisibility(View.GONE);
        }

        ((CategoryItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the read event with the uid as a string.
                EventsStatisticsHelper.readMessageEvent(context, "" + ((FriendMsgEntity) entityList.get(position)).getUid());
                //update red point num
                ((FriendMsgEntity) entityList.get(position)).setStatus(0);
                // The "conversation" count is read before it is cleared, because the same amount
                // is then taken off the "friend" menu count. For example, menu 5 minus
                // conversation 2 gives 3.
                int specialRedPointNum = PushHelper.getSpecialRedPointNum(context, "conversation".toLowerCase());
                PushHelper.clearSpecialRedPointNum(context, "conversation".toLowerCase());
                MenuEntity menuEntity = PushHelper.getMenuEntityByKey(context, "friend".toUpperCase());
                // With no "friend" menu entry, only the conversation count is cleared.
                if (menuEntity != null) {
                    int num = menuEntity.getRedPointNum() - specialRedPointNum;
                    // The count is floored at zero: menu 2 minus conversation 5 gives 0, not -3.
                    num = num > 0 ? num : 0;
                    menuEntity.setRedPointNum(num);
                    PushHelper.setMenuRedPointNum(context, menuEntity);
                }
                //刷新主页面
                PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION);
                //刷新本消息
                FriendMsgAdapter.this.notifyItemChanged(position);

                // The chat receives the name and the uid, passed as a string extra.
                Intent it = new Intent(context, FriendChatActivity.class);
                it.putExtra("name", ((FriendMsgEntity) entityList.get(position)).getName());
                it.putExtra("uid", "" + ((FriendMsgEntity) entityList.get(position)).getUid());
                context.startActivity(it);
            }
        });

        ((CategoryItemViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(context, "会话记录", "你确定要删除此会话记录吗?", "确定", "取消", new MyConfirmDialog.ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        // onStart casts context to FriendActivity, so this adapter must be built
                        // with that activity.
                        FriendsHelper.deleteFriendMsg(context, ((FriendMsgEntity) entityList.get(position)).getMsgId(), new IHttpRequestCallback() {
                            @Override
                            public void onStart() {
                                ((FriendActivity) context).showCommonProgressDialog(true);
                            }

                            @Override
                            public void onSuccess(Object entity) {
                                // The row is removed from the data before notifyItemRemoved, so
                                // the RecyclerView's count matches when it animates.
                                remove(position);
                                notifyItemRemoved(position);
                            }

                            @Override
                            public void onFailure(int status, String msg) {
                                PageUtil.DisplayToast(msg);
                            }

                            @Override
                            public void onFinish() {
                                ((FriendActivity) context).dismissCommonProgressDialog();
                            }

                            @Override
                            public Object onPreSuccess(HttpResult result) {
                                return null;
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
                myConfirmDialog.show();
                return false;
            }
        });
    }

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView redPoint;
        TextView name;
        TextView msg;
        TextView time;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }



}
