/*
 * Shows friend-search results as FriendAddEntity rows (avatar, name, status label) in a load-more
 * RecyclerView. The status label's text and colour follow the entry's status: waiting, added, or
 * otherwise an add action. Tapping the label on a NOTADD entry opens a confirm dialog; confirming
 * calls FriendsHelper.addFriend, which shows the host activity's progress dialog, and on success
 * flips the entry to WAITING and rebinds the list. Tapping anywhere else on the row opens that
 * user's home page. The context is cast to FriendAddActivity, so the adapter must be created by
 * that activity.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.entities.FriendAddEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.ui.friend.FriendAddActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendAddAdapter extends WithLoadMoreItemAdapter {

    /**
     * Same context the base class receives; used here only for home-page navigation.
     */
    private Context mContext;

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView status;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Single row type for every ordinary position.
        return 0;
    }

    public FriendAddAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_friend_add, parent, false);
        CategoryItemViewHolder holder = new CategoryItemViewHolder(view);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.status = (TextView) view.findViewById(R.id.status);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FriendAddEntity friendAddEntity = (FriendAddEntity) entityList.get(position);
        ((CategoryItemViewHolder) holder).name.setText(friendAddEntity.getName());
        // Uses icon_default_avatar as the placeholder image for the avatar.
        ImageLoader.getInstance().displayImage(
                friendAddEntity.getAvatar(),
                ((CategoryItemViewHolder) holder).avatar,
                ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

        // WAITING and ADDED both use the theme text colour. Every other status, including NOTADD,
        // gets the add string and the light theme colour to mark it as an action.
        if (friendAddEntity.getStatus() == FriendAddEntity.STATUS.WAITING) {
            ((CategoryItemViewHolder) holder).status.setText(context.getResources().getString(R.string.friend_search_waiting));
            ((CategoryItemViewHolder) holder).status.setTextColor(context.getResources().getColor(R.color.common_theme_text_color));
        } else if (friendAddEntity.getStatus() == FriendAddEntity.STATUS.ADDED) {
            ((CategoryItemViewHolder) holder).status.setText(context.getResources().getString(R.string.friend_search_added));
            ((CategoryItemViewHolder) holder).status.setTextColor(context.getResources().getColor(R.color.common_theme_text_color));
        } else {
            ((CategoryItemViewHolder) holder).status.setText(context.getResources().getString(R.string.friend_search_add));
            ((CategoryItemViewHolder) holder).status.setTextColor(context.getResources().getColor(R.color.common_theme_color_light));
        }

        ((CategoryItemViewHolder) holder).status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is re-read from entityList at click time, so once an entry has become
                // WAITING further taps do nothing.
                if (((FriendAddEntity) entityList.get(position)).getStatus() == FriendAddEntity.STATUS.NOTADD) {
                    // Message embeds the entry's name; choosing the negative button runs cancel,
                    // which does nothing.
                    MyConfirmDialog myConfirmDialog = new MyConfirmDialog(context, "提示", "是否确认添加" + ((FriendAddEntity) entityList.get(position)).getName() + "为好友?", "确定", "放弃", new MyConfirmDialog.ConfirmDialogCallBack() {
                        // The uid goes through String.valueOf and Integer.parseInt, so it must fit
                        // in an int or the parse throws.
                        @Override
                        public void confirm() {
                            //添加好友
                            FriendsHelper.addFriend(context, Integer.parseInt(String.valueOf(((FriendAddEntity) entityList.get(position)).getUid())), new IHttpRequestCallback() {
                                // Progress dialog belongs to the host activity, reached by casting
                                // context.
                                @Override
                                public void onStart() {
                                    ((FriendAddActivity) context).showCommonProgressDialog();
                                }

                                @Override
                                public void onSuccess(Object entity) {
                                    LogUtil.i("FriendAddAdapter onSuccess");
                                    ((FriendAddEntity) entityList.get(position)).setStatus(FriendAddEntity.STATUS.WAITING);
                                    // Rebinds every row so this entry's label switches to the
                                    // waiting text and colour and stops reacting to taps.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int status, String msg) {
                                    LogUtil.i("FriendAddAdapter onFailure");
                                    // Shows the server message; the entry stays NOTADD, so the
                                    // user can tap again to retry.
                                    PageUtil.DisplayToast(msg);
                                }

                                // Closes the progress dialog opened in onStart.
                                @Override
                                public void onFinish() {
                                    ((FriendAddActivity) context).dismissCommonProgressDialog();
                                }

                                @Override
                                public Object onPreSuccess(HttpResult result) {
                                    // No parsing of the result is needed, since onSuccess ignores
                                    // the object it receives.
                                    return null;
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    myConfirmDialog.show();
                }
            }
        });

        ((CategoryItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes uid, name and the "Search" tag, reading the entry from entityList at tap
                // time.
                FriendsHelper.jumpToFriendHomePage(mContext, ((FriendAddEntity) entityList.get(position)).getUid()
                        , ((FriendAddEntity) entityList.get(position)).getName(), "Search");
            }
        });
    }
}
