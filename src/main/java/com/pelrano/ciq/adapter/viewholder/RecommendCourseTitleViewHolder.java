/*
 * Holds the heading row of the recommended-course list; it binds no data, so the inflated layout
 * shows unchanged.
 */
package com.pelrano.ciq.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 推荐章节的标题ViewHolder
 */
public class RecommendCourseTitleViewHolder extends RecyclerView.ViewHolder {
    public RecommendCourseTitleViewHolder(View itemView) {
        super(itemView);
    }
}
