/*
 * Shows saved login accounts as rows with an avatar and the account name, and reports row taps and
 * delete taps to the LoginHistoryClickListener given at construction. The base adapter supplies
 * the entity list, inflater and image loader; this class only builds the rows and wires their
 * clicks. A delete tap first drops the row from the adapter and then hands the removed entity to
 * the listener, so the caller can also erase it from storage.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.db.entities.common.LoginHistoryEntity;

public class LoginHistoryAdapter extends BaseRecyclerAdapter {
    private LoginHistoryClickListener listener;

    public interface LoginHistoryClickListener {
        void delete(LoginHistoryEntity entity);

        void select(LoginHistoryEntity entity);

        void onDismiss();
    }

    /**
     * The view fields are filled once in onCreateViewHolder, so binding a recycled row doesn't
     * repeat the findViewById lookups.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView usernameView;
        ImageView deleteView;

        public ItemHolder(View itemView) {
            super(itemView);

        }
    }


    public LoginHistoryAdapter(Context context, LoginHistoryClickListener listener) {
        super(context);
        this.listener = listener;
        this.setDefaultImgRes(R.mipmap.icon_default_avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = inflater.inflate(R.layout.dialog_login_history_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        holder.avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        holder.usernameView = (TextView) view.findViewById(R.id.user_name);
        holder.deleteView = (ImageView) view.findViewById(R.id.delete);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The entity is captured here so both click handlers give the listener the account that
        // was bound to this row.
        final LoginHistoryEntity historyEntity = (LoginHistoryEntity) entityList.get(position);
        imgLoader.displayImage(historyEntity.getAvatar(), itemHolder.avatarView, imageOptions);
        itemHolder.usernameView.setText(historyEntity.getUserAccount());
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove runs before the callback, but the listener still gets the captured
                // entity, which stays usable after it leaves the list.
                remove(position);
                listener.delete(historyEntity);
            }
        });
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(historyEntity);
            }
        });
    }
}
