/*
 * Lists top-level categories with a load-more footer and marks one row as selected. Binding sets
 * each row's selected state by comparing its position with currentSelectedPosition. A tap on a
 * different row goes through setCurrentSelectedPosition, which stores the new index, refreshes the
 * old and new rows and tells OnMainCategorySelectedListener to switch the second-level categories.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.db.entities.user.CategoryEntity;

/**
 * 一级分类适配器
 */

public class CourseSetLibraryCategoryAdapter extends WithLoadMoreItemAdapter {
    /**
     * Starts at 0, so the first row is selected before any tap; it is an index into entityList,
     * not a category ID.
     */
    private int currentSelectedPosition = 0;

    private OnMainCategorySelectedListener selectedListener;


    public CourseSetLibraryCategoryAdapter(Context context, OnMainCategorySelectedListener selectedListener) {
        super(context);
        this.selectedListener = selectedListener;
    }

    @Override
    public int getCommonItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_course_category_listitem, parent, false);
        // Replaces the inflated params so each row fills the list width and wraps its content
        // height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        itemViewHolder.categoryNameView = (TextView) itemView.findViewById(R.id.course_category_listitem_textview);
        return itemViewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final CategoryEntity categoryEntity = (CategoryEntity) entityList.get(position);
        // Both branches are needed because a recycled view keeps the selected state it had for its
        // previous position.
        if (position == currentSelectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        ((ItemViewHolder) holder).categoryNameView.setText(categoryEntity.getName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so the listener is not
                // called again for the same category.
                if (position != currentSelectedPosition) {
                    setCurrentSelectedPosition(position, categoryEntity);
                }
            }
        });
    }

    // 一级分类选中更改处理
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        // Looks up the entity at that index itself. Unlike a tap, this path does not skip the
        // current index, so it notifies the row and calls the listener again.
        setCurrentSelectedPosition(currentSelectedPosition, (CategoryEntity) entityList.get(currentSelectedPosition));
    }

    /**
     * Notifies both the old and the new index; moving from 0 to 3, for example, binds rows 0 and 3
     * again so only row 3 shows as selected. The listener is called afterwards with the given
     * entity.
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition, CategoryEntity categoryEntity) {
        int nowSelectedPosition = this.currentSelectedPosition;
        this.currentSelectedPosition = currentSelectedPosition;

        // 更新上次选中与当前选中条目
        this.notifyItemChanged(nowSelectedPosition);
        this.notifyItemChanged(this.currentSelectedPosition);

        // 切换二级分类
        selectedListener.onMainCategorySelected(categoryEntity);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnMainCategorySelectedListener {
        void onMainCategorySelected(CategoryEntity categoryEntity);
    }


}
