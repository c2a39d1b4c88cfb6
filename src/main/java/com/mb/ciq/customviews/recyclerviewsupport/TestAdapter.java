/*
 * A sample subclass of the load-more adapter. Every regular row inflates a course category list
 * item and shows its own position, and the footer comes from the base class's shared footer
 * helpers. Because the bound text is built from the position, rows show that text whatever
 * entities have been added.
 */
package com.mb.ciq.customviews.recyclerviewsupport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;

public class TestAdapter extends WithLoadMoreItemAdapter {

    public TestAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // A single regular type, 0, which stays distinct from the base class footer type 11.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // The parent is ignored; the shared helper inflates the footer without a parent and then
        // sets its layout params directly.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_course_category_listitem, parent, false);

        CategoryItemViewHolder viewHolder = new CategoryItemViewHolder(itemView);
        // The view holder's constructor only stores the item view, so the text field is filled in
        // here after it is created.
        viewHolder.categoryNameView = (TextView) itemView.findViewById(R.id.course_category_listitem_textview);

        return viewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryItemViewHolder) holder).categoryNameView.setText("position =" + position);
        ((CategoryItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameView;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
