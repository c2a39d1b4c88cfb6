/*
 * Drives a category menu list in which one row is highlighted. currentSelectedPosition decides the
 * colors in onBindViewHolder. A tap on another row only reports the category and index to the
 * listener. The highlight moves only when setCurrentSelectedPosition is called, which rebinds the
 * old and the new row.
 */
package com.pelrano.ciq.adapter.courseV2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.db.entities.user.CategoryEntity;

public class CourseZoneMenuAdapter extends BaseRecyclerAdapter<CategoryEntity> {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    public int currentSelectedPosition=0;
    public OnMainCategorySelectedListener selectedListener;

    public CourseZoneMenuAdapter(Context context, OnMainCategorySelectedListener listener) {
        super(context);
        selectedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseItemHolder(inflater.inflate(R.layout.adapter_coursev2_zone_menu_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CourseItemHolder courseItemHolder =(CourseItemHolder)holder;
        courseItemHolder.name.setText(mDatas.get(position).getName());
        // Rows are rebound when recycled, so both branches set the text and background colors to
        // replace whatever an earlier binding left.
        if(position== currentSelectedPosition){
            courseItemHolder.name.setTextColor(ContextCompat.getColor(context,R.color.white));
            courseItemHolder.name.setBackgroundColor(ContextCompat.getColor(context,R.color.course_theme_color));
        }else{
            courseItemHolder.name.setTextColor(ContextCompat.getColor(context,R.color.textColorTheme));
            courseItemHolder.name.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the highlighted row is ignored, so the listener only hears about a
                // change of category.
                if(position == currentSelectedPosition){
                    return;
                }
                selectedListener.onMainCategorySelected(mDatas.get(position),position);
            }
        });
    }

    public void setCurrentSelectedPosition(int position){
        int lastSelectedPosition = currentSelectedPosition;
        currentSelectedPosition = position;
        // Both rows are refreshed: moving from 0 to 3 rebinds row 0 in theme text on white and row
        // 3 in white on the course theme color. Passing the current position just refreshes that
        // row twice.
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(currentSelectedPosition);

    }

    public static class CourseItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CourseItemHolder(@NonNull View itemView) {
            super(itemView);
            findView();
        }

        private void findView() {
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface OnMainCategorySelectedListener{
        void onMainCategorySelected(CategoryEntity category,int index);
    }

}
