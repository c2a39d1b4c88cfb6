package com.pelrano.ciq.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.bean.FriendMsgEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.ui.friend.FriendActivity;
import com.pelrano.ciq.ui.friend.FriendChatActivity;
import com.pelrano.ciq.utils.DateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsMsgApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.widget.faceview.FaceConversionUtil;

/**
 * Friend conversation list with a load-more footer; each row shows the sender, their last message,
 * its time and an unread dot.
 */
public class FriendMsgAdapter extends WithLoadMoreItemAdapter {
    public FriendMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every row uses the same layout, so all common items share view type 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_friend_msg, parent, false);
        CategoryItemViewHolder viewHolder = new CategoryItemViewHolder(itemView);

        viewHolder.name = (TextView) itemView.findViewById(R.id.title);
        viewHolder.avatar = (ImageView) itemView.findViewById(R.id.avatar);
        viewHolder.msg = (TextView) itemView.findViewById(R.id.msg);
        viewHolder.time = (TextView) itemView.findViewById(R.id.time);
        viewHolder.redPoint = (ImageView) itemView.findViewById(R.id.red_point);
        return viewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FriendMsgEntity friendEntity = (FriendMsgEntity) entityList.get(position);
        ((CategoryItemViewHolder) holder).name.setText(friendEntity.getName());
        ((CategoryItemViewHolder) holder).msg.setText(FaceConversionUtil.getInstace().getExpressionString(context, friendEntity.getMsg()));
        ((CategoryItemViewHolder) holder).time.setText(DateUtils.getFormatFriendlyDate(friendEntity.getTime()));
        ImageLoader.getInstance().displayImage(friendEntity.getAvatar(), ((CategoryItemViewHolder) holder).avatar,
                ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

        // Status 1 marks an unread conversation; any other value hides the dot.
        if (friendEntity.getStatus() == 1) {
            ((CategoryItemViewHolder) holder).redPoint.setVisibility(View.VISIBLE);
        } else {
            ((CategoryItemViewHolder) holder).redPoint.setVisibility(View.GONE);
        }

        ((CategoryItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a conversation marks it read locally and clears the conversation badge
                // count before the chat screen starts.
                EventsStatisticsHelper.readMessageEvent(context,"" + ((FriendMsgEntity) entityList.get(position)).getUid());
                ((FriendMsgEntity) entityList.get(position)).setStatus(0);
                // Read the count before clearing it, because the same amount is then taken off the
                // friend menu badge.
                int pointNum = PushHelper.getSpecialRedPointNum(context, "conversation".toLowerCase());
                PushHelper.clearSpecialRedPointNum(context, "conversation".toLowerCase());

                MenuEntity friendMenuEntity = PushHelper.getMenuEntityByKey(context, "friend".toUpperCase());
                if (friendMenuEntity != null) {
                    // Clamped at zero so the menu badge never goes negative, e.g. menu 5 minus
                    // conversation 7 stores 0, not -2.
                    int number = friendMenuEntity.getRedPointNum() - pointNum;
                    if (number <= 0) {
                        number = 0;
                    }
                    friendMenuEntity.setRedPointNum(number);
                    PushHelper.setMenuRedPointNum(context, friendMenuEntity);
                }

                // The broadcast tells other screens to refresh their conversation badges;
                // notifyItemChanged then rebinds this row so its dot disappears.
                PushHelper.sendBrodcastForPush(context, PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION);
                notifyItemChanged(position);

                // The chat screen reads the extras "name", "uid" and "avatar"; uid and avatar are
                // sent as strings.
                Intent intent = new Intent(context, FriendChatActivity.class);

                intent.putExtra("name", ((FriendMsgEntity) entityList.get(position)).getName());
                intent.putExtra("uid", "" + ((FriendMsgEntity) entityList.get(position)).getUid());
                intent.putExtra("avatar", "" + ((FriendMsgEntity) entityList.get(position)).getAvatar());

                context.startActivity(intent);
            }
        });

        ((CategoryItemViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press asks for confirmation; the row is removed only after the server
                // delete succeeds.
                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(context, "会话记录", "你确定要删除此会话记录吗?",
                        "确定", "取消", new MyConfirmDialog.ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        FriendsMsgApi.deleteFriendMsg(context, ((FriendMsgEntity) entityList.get(position)).getMsgId(), new IHttpRequestCallback() {
                            @Override
                            public Object onPreSuccess(HttpResult result) {
                                // Returning null here means onSuccess receives null; the delete
                                // needs no result body.
                                return null;
                            }

                            @Override
                            public void onStart() {
                                ((FriendActivity) context).showCommonProgressDialog(true);
                            }

                            @Override
                            public void onSuccess(Object entity) {
                                // The item is dropped from the list before the removal is
                                // announced, so the RecyclerView sees the new size.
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
        TextView msg;
        TextView name;
        TextView time;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
