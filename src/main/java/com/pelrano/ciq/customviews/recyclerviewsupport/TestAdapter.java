/*
 * Feeds a RecyclerView through WithLoadMoreItemAdapter, which decides where common rows and the
 * footer go and calls the hooks here. The hooks build one kind of common row that shows its own
 * position, and hand the footer to the base class's shared footer holder. Rows of both kinds are
 * inflated with the inherited inflater.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;

public class TestAdapter extends WithLoadMoreItemAdapter {

    public TestAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the row's TextView, which is looked up once at creation so that binding does not
     * search the view tree again.
     */
    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameView;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Every common row gets type 0, so onCreateCommonViewHolder always builds the same holder.
     */
    @Override
    public int getCommonItemViewType(int position) {
        // 这里可以根据position返回不同的类型值，如LoadMore 和CommonItem的
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so that the row's layout params are resolved against it.
        View itemView = inflater.inflate(R.layout.fragment_course_category_listitem,
                parent, false);
        CategoryItemViewHolder viewHolder = new CategoryItemViewHolder(itemView);
        viewHolder.categoryNameView = (TextView) itemView.findViewById(R.id.course_category_listitem_textview);
        return viewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }
    /**
     * The casts rely on onCreateCommonViewHolder having built every common holder; at position 3
     * the row reads "position =3".
     */
    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryItemViewHolder) holder).categoryNameView.setText("position =" + position);

        ((CategoryItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
