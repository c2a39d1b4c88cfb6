/*
 * Shows message entries in a RecyclerView, with every row inflated from one layout and backed by a
 * MessageMixViewHolder. Binding takes the item at the position from the base class's data list and
 * hands it to the holder. The click listener stored here goes into each holder when it is created,
 * so set it before rows appear; holders built earlier keep the listener they got.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.interfaces.OnViewHolderClickListener;
import com.pelrano.ciq.adapter.viewholder.MessageMixViewHolder;
import com.pelrano.ciq.bean.MessageEntity;

public class MessageCenterAdapter extends BaseRecyclerAdapter {
    private OnViewHolderClickListener onViewHolderClickListener;

    public MessageCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = inflater.inflate(R.layout.activity_message_center_item1, parent, false);

        return new MessageMixViewHolder(v, onViewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item in mDatas must be a MessageEntity, or this cast throws ClassCastException.
        MessageEntity entity = (MessageEntity) mDatas.get(position);

        ((MessageMixViewHolder) holder).refreshView(entity);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setOnViewHolderClickListener(OnViewHolderClickListener onViewHolderClickListener) {
        this.onViewHolderClickListener = onViewHolderClickListener;
    }
}
