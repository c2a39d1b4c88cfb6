/*
 * Shows friend search results in a load-more RecyclerView. Each row has an avatar, a name and a
 * status label that reads waiting, added or add depending on the entity's STATUS. Tapping the
 * label of a NOTADD row opens a confirmation dialog. Confirming calls FriendsApi.addFriend, which
 * shows and hides the hosting FriendAddActivity's progress dialog around the request and, on
 * success, sets the row to WAITING on the main thread and refreshes the list. Tapping elsewhere on
 * the row opens that user's zone through ModuleHelper.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendAddEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.friend.FriendAddActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendAddAdapter extends WithLoadMoreItemAdapter {
    /**
     * The same Context given to the base constructor. It is used for string lookups and
     * navigation, while the progress dialog casts go through the base class's context field.
     */
    public Context mContext;

    public FriendAddAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // Footer creation and binding are delegated to the base class's common footer helpers.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_friend_add, parent, false);
        CategoryItemViewHolder pkItemViewHolder = new CategoryItemViewHolder(v);
        pkItemViewHolder.name = v.findViewById(R.id.name);
        pkItemViewHolder.avatar = v.findViewById(R.id.avatar);
        pkItemViewHolder.status = v.findViewById(R.id.txt_blank_view_status);
        return pkItemViewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindCommonFootViewHolder(viewHolder, position);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // All data rows share one view type and therefore one holder layout.
        return 0;
    }

    @Override
    public void onBindCommonViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        FriendAddEntity pkEntity = (FriendAddEntity) entityList.get(position);
        ((CategoryItemViewHolder) viewHolder).name.setText(pkEntity.getName());
        ImageLoader.getInstance().displayImage(pkEntity.getAvatar(), ((CategoryItemViewHolder) viewHolder).avatar
                , ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        // Any status other than WAITING or ADDED, including NOTADD, falls into the last branch and
        // shows the add prompt in the lighter theme color.
        if (pkEntity.getStatus() == FriendAddEntity.STATUS.WAITING) {
            ((CategoryItemViewHolder) viewHolder).status.setText(context.getResources().getString(R.string.friend_search_waiting));
            ((CategoryItemViewHolder) viewHolder).status.setTextColor(context.getResources().getColor(R.color.textColorTheme));
        } else if (pkEntity.getStatus() == FriendAddEntity.STATUS.ADDED) {

            ((CategoryItemViewHolder) viewHolder).status.setText(context.getResources().getString(R.string.friend_search_added));
            ((CategoryItemViewHolder) viewHolder).status.setTextColor(context.getResources().getColor(R.color.textColorTheme));
        } else {
            ((CategoryItemViewHolder) viewHolder).status.setText(context.getResources().getString(R.string.friend_search_add));
            ((CategoryItemViewHolder) viewHolder).status.setTextColor(context.getResources().getColor(R.color.colorThemeLight));
        }

        ((CategoryItemViewHolder) viewHolder).status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the entity from entityList at click time instead of using pkEntity. A
                // row already switched to WAITING after binding therefore cannot start a second
                // request.
                if (((FriendAddEntity) entityList.get(position)).getStatus() == FriendAddEntity.STATUS.NOTADD) {
                    // Kept as a final local so the nested callbacks can cast it to
                    // FriendAddActivity. The casts throw ClassCastException if the adapter was
                    // built with any other Context type.
                    final Context context = FriendAddAdapter.this.context;
                    String title = mContext.getResources().getString(R.string.prompt);
                    // The confirm_add_friend string is a format pattern that receives the user's
                    // name.
                    String content = String.format(mContext.getResources().getString(R.string.confirm_add_friend), ((FriendAddEntity) entityList.get(position)).getName());
                    String confirm = mContext.getResources().getString(R.string.confirm_ok);
                    String cancel = mContext.getResources().getString(R.string.confirm_cancel);

                    MyConfirmDialog.ConfirmDialogCallBack callBack = new MyConfirmDialog.ConfirmDialogCallBack() {
                        @Override
                        public void confirm() {
                            // The long uid becomes an int by parsing its decimal string, so a
                            // value outside the int range makes parseInt throw
                            // NumberFormatException.
                            FriendsApi.addFriend(context, Integer.parseInt(String.valueOf(((FriendAddEntity) entityList.get(position)).getUid())), "", new HttpRequestCallback() {
                                @Override
                                public void onStart() {
                                    ((FriendAddActivity)context).showCommonProgressDialog();
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    LogUtil.i("FriendAddAdapter onSuccess");
                                    // The status change and notifyDataSetChanged are posted to
                                    // IHttpRequestCallback.mainHandler so the list is modified on
                                    // the UI thread that RecyclerView requires.
                                    IHttpRequestCallback.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((FriendAddEntity) entityList.get(position)).setStatus(FriendAddEntity.STATUS.WAITING);
                                            FriendAddAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    LogUtil.i("FriendAddAdapter onFailure");
                                    // The failure path only shows the server message. The row
                                    // stays NOTADD, so the user can tap add again.
                                    PageUtil.DisplayToast(error_msg);
                                }

                                @Override
                                public void onFinish() {
                                    ((FriendAddActivity)context).dismissCommonProgressDialog();
                                }

                                @Override
                                public Object onPreSuccess(HttpResult result) {
                                    // No payload is extracted from the result, and onSuccess does
                                    // not use its data argument.
                                    return null;
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    };
                    // The dialog opens only for NOTADD rows. Tapping the label of a waiting or
                    // added row does nothing.
                    new MyConfirmDialog(context,  title, content, confirm, cancel, callBack).show();
                }
            }
        });

        ((CategoryItemViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uid = ((FriendAddEntity) entityList.get(position)).getUid();
                // Here the uid is narrowed with a plain cast, which keeps only the low 32 bits
                // instead of throwing on overflow.
                ModuleHelper.goToUserZone(mContext, (int)uid);
            }
        });
        ((CategoryItemViewHolder) viewHolder).status.setVisibility(View.VISIBLE);
    }

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView status;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
