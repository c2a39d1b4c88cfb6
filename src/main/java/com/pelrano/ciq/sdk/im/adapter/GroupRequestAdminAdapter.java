/*
 * Shows group-join notifications in a RecyclerView with a load-more footer, where each row is a
 * Rong IM Message whose content is a ContactNotificationMessage. Binding parses the message's JSON
 * extra into ids and group details, picks which buttons or status text to show from the operation
 * string, and fills the name and avatar either from Rong's user-info cache (for "Request") or from
 * the group's name and thumb. Agree and refuse send the decision through IMHttpApi, with the host
 * activity's progress dialog shown from onStart to onFinish. On success, or on one specific
 * failure status per action, the local message is deleted, its row removed, and the whole
 * conversation removed once no items remain. The inherited context is cast to
 * GroupRequestAdminActivity in those callbacks, so the adapter must be hosted by that activity.
 */
package com.pelrano.ciq.sdk.im.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.helper.FriendsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.sdk.im.message.ContactNotificationMessage;
import com.pelrano.ciq.sdk.im.ui.GroupRequestAdminActivity;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRequestAdminAdapter extends WithLoadMoreItemAdapter {

    /**
     * Kept as an Activity because the navigation helpers used on row tap take it as their launch
     * context.
     */
    private Activity mContext;

    public GroupRequestAdminAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // Every footer uses the base adapter's shared footer holder; the parent argument is not
        // needed.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself; parent is passed only for
        // layout params.
        View view = inflater.inflate(R.layout.adapter_friend_newfriend, parent, false);

        CategoryItemViewHolder holder = new CategoryItemViewHolder(view);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
        holder.desp = (TextView) view.findViewById(R.id.desp);
        holder.agree = (TextView) view.findViewById(R.id.agree);
        holder.refuse = (TextView) view.findViewById(R.id.refuse);
        // The status label comes from the txt_blank_view_status view in the same row layout.
        holder.status = (TextView) view.findViewById(R.id.txt_blank_view_status);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    /**
     * Written from the JSON extra on every bind and read later in that same bind to fill the name
     * and avatar.
     */
    String uid, groupId;
    private String groupName;
    private String groupIcon;

    @Override
    public void onBindCommonViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        // Assumes every entry in entityList is a Message with ContactNotificationMessage content;
        // any other type fails the casts with a ClassCastException.
        final Message message = (Message) entityList.get(position);
        final ContactNotificationMessage contactMessage = (ContactNotificationMessage) message.getContent();
        try {
            // The extra must be a JSON object carrying the keys id, groupId, groupName and thumb,
            // read in that order.
            JSONObject extraJsonObject = new JSONObject(contactMessage.getExtra());
            uid = extraJsonObject.getString("id");
            groupId = extraJsonObject.getString("groupId");
            groupName = extraJsonObject.getString("groupName");
            groupIcon = extraJsonObject.getString("thumb");
        } catch (JSONException e) {

        }
        // Keep this item's ids for its click handlers; the fields are overwritten by later binds
        final String itemUid = uid;
        final String itemGroupId = groupId;
        final CategoryItemViewHolder holder = (CategoryItemViewHolder) vh;

        holder.desp.setText(((ContactNotificationMessage) message.getContent()).getMessage());

        // Every branch sets all three views' visibility because holders are recycled and may still
        // show a previous row's state; any operation other than the three named ones hides all of
        // them.
        if (contactMessage.getOperation().equals("Request")) {
            holder.agree.setVisibility(View.VISIBLE);
            holder.refuse.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else if (contactMessage.getOperation().equals("AcceptResponse")) {
            holder.status.setText(context.getResources().getString(R.string.friend_new_friend_agreed));
            holder.agree.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
        } else if (contactMessage.getOperation().equals("RejectResponse")) {
            holder.status.setText(context.getResources().getString(R.string.friend_new_friend_refused));
            holder.agree.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.agree.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactMessage.getOperation().equals("Request")) {
                    // The id must parse as a long or Long.parseLong throws; an uncached user is
                    // opened with an empty name.
                    UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(itemUid);
                    FriendsHelper.jumpToFriendHomePage(mContext, Long.parseLong(itemUid),
                            userInfo != null ? userInfo.getName() : "",
                            "", "Other");
                } else {
                    // Rows that are not requests open the group card module with just the group
                    // id.
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", itemGroupId);
                    ModuleHelper.jumpToModule(mContext, "GROUP_CARD", bundle);
                }
            }
        });

        // Request rows describe the requesting user, so their name and portrait come from Rong's
        // local user cache.
        if(contactMessage.getOperation().equals("Request")) {
            final UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(uid);
            if (userInfo != null) {
                holder.name.setText(userInfo.getName());

                // With no portrait, an avatar is generated from the user's name and id; the
                // default avatar drawable serves as placeholder while loading.
                if (userInfo.getPortraitUri() == null) {
                    String imageUrl = RongGenerate.generateDefaultAvatar(userInfo.getName(), userInfo.getUserId());
                    ImageLoader.getInstance().displayImage(imageUrl, holder.avatar, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                } else {
                    ImageLoader.getInstance().displayImage(userInfo.getPortraitUri().toString(), holder.avatar, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                }

            } else {
                // Until the cache holds this user, the raw id stands in for the name.
                holder.name.setText(uid);
                try {
                    // User info not cached yet; refresh this item shortly
                    Handler handler = new Handler();
                    // Each rebind that still finds no cached user posts another refresh, so this
                    // repeats about once per second until the info arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    }, 1000);
                } catch (Exception exception) {

                }
            }
        } else {
            // Group-side rows (accepted, rejected or other) show the group instead of a user.
            holder.name.setText(groupName);
            // 头像
            String imageUrl = "";
            // A non-empty thumb URL is used as is; a null or empty one falls back to an avatar
            // generated from the group name and id.
            if(groupIcon != null && !groupIcon.equals("")) {
                imageUrl = groupIcon;
                ImageLoader.getInstance().displayImage(imageUrl, holder.avatar, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            } else {
                imageUrl = RongGenerate.generateDefaultAvatar(groupName, groupId);
                ImageLoader.getInstance().displayImage(imageUrl, holder.avatar, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            }
        }

        // Approval sends this row's group id and user id, captured at bind time, rather than the
        // shared fields.
        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMHttpApi.agreeJoinGroup(context, itemGroupId, itemUid, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // The result body is not parsed; onSuccess below ignores its argument.
                        return null;
                    }

                    // Paired with onFinish, which dismisses the same dialog.
                    @Override
                    public void onStart() {
                        ((GroupRequestAdminActivity)context).showCommonProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // Only the local copy of this one message is deleted, looked up by its
                        // message id.
                        int[] deleteMessageIds = {message.getMessageId()};
                        RongIM.getInstance().deleteMessages(deleteMessageIds, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // The position captured at bind time is removed, and
                                // notifyDataSetChanged rebinds every remaining row so their click
                                // handlers pick up the shifted positions.
                                remove(position);
                                notifyDataSetChanged();
                                // When the last request is gone, the conversation is removed using
                                // the message's conversation type and target id; both outcomes of
                                // that call are ignored.
                                if(getItemCount() <= 0) {
                                    RongIM.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {}

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {}
                                    });
                                }
                            }

                            // A failed local delete leaves the row on screen.
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(int state, String errorMessage) {
                        // Every failure shows the server's error message as a toast.
                        PageUtil.DisplayToast(errorMessage);
                        // Status 301 is handled like success: the message is deleted and its row
                        // removed.
                        if (state == 301) {
                            int[] deleteMessageIds = {message.getMessageId()};
                            RongIM.getInstance().deleteMessages(deleteMessageIds, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    remove(position);
                                    notifyDataSetChanged();
                                    if(getItemCount() <= 0) {
                                        RongIM.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {}

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {}
                                        });
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }

                    // Runs after either outcome, so the dialog shown in onStart is closed on
                    // success and on failure.
                    @Override
                    public void onFinish() {
                        ((GroupRequestAdminActivity)context).dismissCommonProgressDialog();
                    }
                });
            }
        });

        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the agree flow but calls refuseJoinGroup with the same bind-time ids.
                IMHttpApi.refuseJoinGroup(context, itemGroupId, itemUid, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return null;
                    }

                    @Override
                    public void onStart() {
                        ((GroupRequestAdminActivity)context).showCommonProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // Refusal, like approval, deletes just this one message locally.
                        int[] deleteMessageIds = {message.getMessageId()};
                        RongIM.getInstance().deleteMessages(deleteMessageIds, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                remove(position);
                                notifyDataSetChanged();
                                if(getItemCount() <= 0) {
                                    RongIM.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {}

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {}
                                    });
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(int state, String errorMessage) {
                        PageUtil.DisplayToast(errorMessage);
                        // On this path status 302, not 301, is the one that still deletes the
                        // message and removes the row.
                        if (state == 302) {
                            int[] deleteMessageIds = {message.getMessageId()};
                            RongIM.getInstance().deleteMessages(deleteMessageIds, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    remove(position);
                                    notifyDataSetChanged();
                                    if(getItemCount() <= 0) {
                                        RongIM.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {}

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {}
                                        });
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {}
                            });
                        }
                    }

                    // Closes the progress dialog on both outcomes.
                    @Override
                    public void onFinish() {
                        ((GroupRequestAdminActivity)context).dismissCommonProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    public int getCommonItemViewType(final int position) {
        // All content rows share a single layout, so one view type covers them.
        return 0;
    }

    /**
     * Fields are filled in onCreateCommonViewHolder, not in the constructor, so they stay null if
     * a holder is built elsewhere.
     */
    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView agree;
        public TextView refuse;
        public TextView desp;
        public TextView status;
        public ImageView avatar;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
