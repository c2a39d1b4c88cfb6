/*
 * Lists favourite course sets in a RecyclerView with a load-more footer supplied by
 * WithLoadMoreItemAdapter. Every ordinary row uses the common_course_list_item layout and shows
 * the title, category and thumbnail of the FavoriteCourseSetEntity at its position. Footer
 * creation and binding are handed to the base class helpers. Taps and long presses forward the
 * bound position and entity to the OnFavoriteItemClickListener supplied at construction.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.db.entities.user.FavoriteCourseSetEntity;

public class FavoriteCourseSetAdapter extends WithLoadMoreItemAdapter {
    public interface OnFavoriteItemClickListener {
        void onClick(int position, FavoriteCourseSetEntity entity);
        void onLongClick(int position, FavoriteCourseSetEntity entity);
    }
    
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView courseCoverView;
        TextView courseNameView;
        TextView categoryView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called from every row's click handlers without a null check, so it must be non-null whenever
     * rows can be tapped.
     */
    private OnFavoriteItemClickListener itemClickListener;

    public FavoriteCourseSetAdapter(Context context, OnFavoriteItemClickListener onClickListener) {
        super(context);
        this.itemClickListener = onClickListener;
    }

    @Override
    public int getCommonItemViewType(int position) {
        // One row type for all ordinary positions; the footer type is left to the base class.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.common_course_list_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        holder.courseCoverView = (ImageView) view.findViewById(R.id.course_cover);
        holder.courseNameView = (TextView) view.findViewById(R.id.course_name);
        holder.categoryView = (TextView) view.findViewById(R.id.course_category);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Entity and position are final so the listeners below report the values from this bind; a
        // later rebind replaces both listeners.
        final FavoriteCourseSetEntity courseEntity = (FavoriteCourseSetEntity) entityList.get(position);
        ((ItemHolder) holder).courseNameView.setText(courseEntity.getTitle());
        ((ItemHolder) holder).categoryView.setText(courseEntity.getCategory());
        // Thumbnail URL is displayed into the cover view through imgLoader with the shared
        // imageOptions.
        imgLoader.displayImage(courseEntity.getThumb(), ((ItemHolder) holder).courseCoverView, imageOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onClick(position, courseEntity);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itemClickListener.onLongClick(position, courseEntity);
                // Returning true consumes the long press, so the ordinary click listener is not
                // also triggered.
                return true;
            }
        });
    }
}
