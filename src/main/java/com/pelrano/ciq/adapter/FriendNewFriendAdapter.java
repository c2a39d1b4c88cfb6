/*
 * Shows incoming friend requests in a load-more list, where each row shows a name, a description,
 * an avatar and either accept/decline buttons or a status text. The choice depends on the entity's
 * status: 0 shows the buttons, and 1, 2 and 3 show the waiting, agreed and refused strings. Accept
 * and decline call FriendsApi, and on success post back to the main handler to change the entity's
 * status and redraw that row. Accept also stores the new friend in the local friends table and
 * flags MainFriendFragment for a refresh. The request callbacks cast the context to
 * FriendNewFriendActivity for the progress dialog, so the adapter must be built with that
 * activity.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendNewFriendEntity;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.friend.FriendNewFriendActivity;
import com.pelrano.ciq.ui.mainV2.MainFriendFragment;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendNewFriendAdapter extends WithLoadMoreItemAdapter {

    /**
     * Kept alongside the inherited context and used only for the row click that opens the user's
     * zone.
     */
    public Context mContext;

    public FriendNewFriendAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // The footer is the shared common footer from the base class, so the parent view group is
        // not used.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and stored on the holder, so binding only sets their
        // contents.
        View view = inflater.inflate(R.layout.adapter_friend_newfriend, parent, false);
        CategoryItemViewHolder classificationItemViewHolder = new CategoryItemViewHolder(view);
        classificationItemViewHolder.name = (TextView) view.findViewById(R.id.name);
        classificationItemViewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
        classificationItemViewHolder.desp = (TextView) view.findViewById(R.id.desp);

        classificationItemViewHolder.agree = (TextView) view.findViewById(R.id.agree);
        classificationItemViewHolder.refuse = (TextView) view.findViewById(R.id.refuse);
        classificationItemViewHolder.status = (TextView) view.findViewById(R.id.txt_blank_view_status);

        // Each holder gets its own skin corner drawable for both buttons at creation time, not on
        // every bind.
        classificationItemViewHolder.agree.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(context, false));
        classificationItemViewHolder.refuse.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(context, false));

        return classificationItemViewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final FriendNewFriendEntity entity = (FriendNewFriendEntity) entityList.get(position);
        final CategoryItemViewHolder holder = (CategoryItemViewHolder) viewHolder;

        holder.name.setText(entity.getName());
        holder.desp.setText(entity.getDesp());

        ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.avatar, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

        // Status 0 is the only state where the user can still act, so only then are the buttons
        // visible and the status text hidden.
        if (entity.getStatus() == 0) {
            holder.agree.setVisibility(View.VISIBLE);
            holder.refuse.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else {
            if (entity.getStatus() == 1) {
                holder.status.setText(context.getResources().getString(R.string.friend_new_friend_waiting));
            } else if (entity.getStatus() == 2) {
                holder.status.setText(context.getResources().getString(R.string.friend_new_friend_agreed));
            } else if (entity.getStatus() == 3) {
                holder.status.setText(context.getResources().getString(R.string.friend_new_friend_refused));
            }
            // Every non-zero status hides both buttons, so a request that was already answered
            // can't be answered again from this row.
            holder.agree.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is read from the list at the bound position when the click happens, then
                // cast to int before it is passed to goToUserZone.
                long uid = ((FriendNewFriendEntity) entityList.get(position)).getUid();
                ModuleHelper.goToUserZone(mContext, (int) uid);
            }
        });

        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alias is needed because the success Runnable declares its own local named
                // entity, which would otherwise hide the row's entity.
                final FriendNewFriendEntity request = entity;
                FriendsApi.acceptMakeFriendRequest(context, request.getUid() + "", new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        ((FriendNewFriendActivity) context).showCommonProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The success result is posted to the main handler, so the database write,
                        // the status change and notifyItemChanged all run on the main thread.
                        IHttpRequestCallback.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The accepted user is saved as a FriendsEntity with status 1 and
                                // an attached UserEntity built from the request's uid, avatar and
                                // name.
                                FriendsEntityDaoHelper dbHelper = new FriendsEntityDaoHelper(context);
                                FriendsEntity entity = new FriendsEntity();
                                entity.setUserId(request.getUid());
                                entity.setStatus(1L);
                                UserEntity userEntity = new UserEntity();
                                userEntity.setId(request.getUid());
                                userEntity.setAvatar(request.getAvatar());
                                userEntity.setName(request.getName());
                                entity.setUserEntity(userEntity);
                                dbHelper.addData(entity);

                                // Status 2 makes the next bind hide the buttons and show the
                                // agreed text. The row is found again with indexOf because the
                                // list may have changed during the request, and an index of -1
                                // skips the redraw.
                                request.setStatus(2);
                                int index = entityList.indexOf(request);
                                if (index >= 0) {
                                    notifyItemChanged(index);
                                }

                                // This static flag is how the friend list screen learns that a new
                                // friend was added.
                                MainFriendFragment.isNeedRefreshFriendList = 1;
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        // On failure the entity is left unchanged, so the buttons stay visible and
                        // the user can retry.
                        PageUtil.DisplayToast(message);
                    }

                    @Override
                    public void onFinish() {
                        ((FriendNewFriendActivity) context).dismissCommonProgressDialog();
                    }

                    @Override
                    public Object onPreSuccess(HttpResult object) {
                        // No preprocessing of the HttpResult is done for this call.
                        return null;
                    }
                });
            }
        });

        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining writes nothing to the local friends table; it only moves the entity to
                // status 3 on success.
                FriendsApi.refuseMakeFriendRequest(context, entity.getUid() + "", new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        ((FriendNewFriendActivity) context).showCommonProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        IHttpRequestCallback.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                entity.setStatus(3);
                                // Same re-lookup as in accept: if the entity is no longer in the
                                // list, no row is redrawn.
                                int index = entityList.indexOf(entity);
                                if (index >= 0) {
                                    notifyItemChanged(index);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        PageUtil.DisplayToast(message);
                    }

                    @Override
                    public void onFinish() {
                        ((FriendNewFriendActivity) context).dismissCommonProgressDialog();
                    }

                    @Override
                    public Object onPreSuccess(HttpResult object) {
                        return null;
                    }
                });
            }
        });
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every row uses the same layout, so one common view type is enough.
        return 0;
    }

    /**
     * The constructor does no view lookups; onCreateCommonViewHolder fills these fields right
     * after construction.
     */
    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView avatar;
        public TextView desp;
        public TextView agree;
        public TextView refuse;
        public TextView status;

        public CategoryItemViewHolder(View v) {
            super(v);

        }
    }

}
