/*
 * Renders the list of incoming friend requests, with a shared footer row supplied by the load-more
 * base class, and lets the user open a requester's home page or accept or refuse the request.
 * Binding turns each entry's status into either the agree/refuse buttons (status 0) or a status
 * label. Accepting or refusing calls FriendsHelper with an IHttpRequestCallback, and the host
 * activity's progress dialog is shown in onStart and dismissed in onFinish. On success the adapter
 * changes the entry's status in place and refreshes only that row. Accepting also stores the new
 * friend locally and marks the friend list for reload.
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
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.mb.ciq.db.entities.user.FriendsEntity;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.entities.FriendNewFriendEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.ui.friend.FriendActivity;
import com.mb.ciq.ui.friend.FriendNewFriendActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendNewFriendAdapter extends WithLoadMoreItemAdapter {
    /**
     * Kept so the item click can open the home page. The request callbacks instead use the
     * inherited context, which must be a FriendNewFriendActivity because they cast it to one.
     */
    private Context mContext;

    public FriendNewFriendAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // The footer comes from the base class's shared helper, so this list's footer matches the
        // other load-more lists.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every non-footer row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it lets the RecyclerView add the row
        // itself, while the layout's own params are still applied.
        View view = inflater.inflate(R.layout.adapter_friend_newfriend, parent, false);
        CategoryItemViewHolder viewHolder = new CategoryItemViewHolder(view);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
        viewHolder.desp = (TextView) view.findViewById(R.id.desp);
        viewHolder.agree = (TextView) view.findViewById(R.id.agree);
        viewHolder.refuse = (TextView) view.findViewById(R.id.refuse);
        viewHolder.status = (TextView) view.findViewById(R.id.status);
        return viewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer binding is left entirely to the base class.
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The entity is captured as final so that the agree and refuse callbacks can update the
        // same object later, even after the row has been rebound.
        final FriendNewFriendEntity entity = (FriendNewFriendEntity) entityList.get(position);
        ((CategoryItemViewHolder) holder).name.setText(entity.getName());
        ((CategoryItemViewHolder) holder).desp.setText(entity.getDesp());
        // A failed or empty avatar load falls back to the default avatar resource.
        ImageLoader.getInstance().displayImage(entity.getAvatar(), ((CategoryItemViewHolder) holder).avatar, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        // Only status 0 offers agree/refuse. Any other status hides both buttons and shows the
        // status text instead.
        if (entity.getStatus() == 0) {
            ((CategoryItemViewHolder) holder).agree.setVisibility(View.VISIBLE);
            ((CategoryItemViewHolder) holder).refuse.setVisibility(View.VISIBLE);
            ((CategoryItemViewHolder) holder).status.setVisibility(View.GONE);
        } else {
            // Status 1 shows the waiting string, 2 the agreed string and 3 the refused string.
            if (entity.getStatus() == 1) {
                ((CategoryItemViewHolder) holder).status.setText(context.getResources().getString(R.string.friend_new_friend_waiting));
            } else if (entity.getStatus() == 2) {
                ((CategoryItemViewHolder) holder).status.setText(context.getResources().getString(R.string.friend_new_friend_agreed));
            } else if (entity.getStatus() == 3) {
                ((CategoryItemViewHolder) holder).status.setText(context.getResources().getString(R.string.friend_new_friend_refused));
            }
            ((CategoryItemViewHolder) holder).agree.setVisibility(View.GONE);
            ((CategoryItemViewHolder) holder).refuse.setVisibility(View.GONE);
            ((CategoryItemViewHolder) holder).status.setVisibility(View.VISIBLE);
        }
        ((CategoryItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the entity at the position captured at bind time, looked up again in
                // entityList when the row is clicked. It passes that entity's uid and name with
                // the "Other" tag.
                FriendsHelper.jumpToFriendHomePage(mContext, ((FriendNewFriendEntity) entityList.get(position)).getUid(), ((FriendNewFriendEntity) entityList.get(position)).getName(), "Other");
            }
        });
        ((CategoryItemViewHolder) holder).agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FriendNewFriendEntity request = entity;
                // The uid is turned into a string by appending an empty string before it goes to
                // the accept request.
                FriendsHelper.acceptMakeFriendRequest(context, request.getUid() + "", new IHttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult httpResult) {
                        // No extra parsing is done on the result, so onSuccess receives null.
                        return null;
                    }

                    @Override
                    public void onStart() {
                        ((FriendNewFriendActivity) context).showCommonProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // On acceptance a local friend record is built. It holds the requester's
                        // uid with status 1 and a user entry copying the id, avatar and name shown
                        // in the row.
                        FriendsEntityDaoHelper helper = new FriendsEntityDaoHelper(context);
                        FriendsEntity entity = new FriendsEntity();
                        entity.setUserId(request.getUid());
                        entity.setStatus(1l);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setId(request.getUid());
                        userEntity.setAvatar(request.getAvatar());
                        userEntity.setName(request.getName());
                        entity.setUserEntity(userEntity);
                        (new FriendsEntityDaoHelper(context)).addData(entity);
                        // Setting status 2 makes the next bind of this row show the agreed text
                        // and hide the buttons.
                        request.setStatus(2);
                        // The row is found by indexOf on the captured entity rather than by the
                        // bind position. If the list has changed or the entry is gone, index is -1
                        // and no refresh is made.
                        int index = entityList.indexOf(request);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                        // The reload flag is only set while a FriendActivity instance exists, so
                        // that screen can refresh its friend list when it is shown again.
                        if (FriendActivity.instance != null) {
                            FriendActivity.isNeedRefreshFrinedList = 1;
                        }

                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        // Any failure is only reported as a toast. The entry's status stays the
                        // same, so the buttons stay visible and the user can try again.
                        PageUtil.DisplayToast(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        ((FriendNewFriendActivity) context).dismissCommonProgressDialog();
                    }
                });
            }
        });
        ((CategoryItemViewHolder) holder).refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the accept flow, but there is no local database write.
                FriendsHelper.refuseMakeFriendRequest(context, entity.getUid() + "", new IHttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult httpResult) {
                        return null;
                    }

                    @Override
                    public void onStart() {
                        ((FriendNewFriendActivity) context).showCommonProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Status 3 switches the row to the refused text on its next bind.
                        entity.setStatus(3);
                        int index = entityList.indexOf(entity);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }

                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        PageUtil.DisplayToast(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        ((FriendNewFriendActivity) context).dismissCommonProgressDialog();
                    }
                });
            }
        });

    }

    /**
     * The holder's fields are filled once in onCreateCommonViewHolder and reused each time the row
     * is bound.
     */
    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView avatar;
        TextView desp;
        TextView agree;
        TextView refuse;
        TextView status;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
