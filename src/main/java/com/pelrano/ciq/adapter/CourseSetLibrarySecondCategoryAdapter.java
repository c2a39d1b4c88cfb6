/*
 * Renders the second-level course categories as a RecyclerView list in which the row at
 * currentSelectedPosition is marked selected, colored and bolded. It follows the same pattern as
 * the main category adapter. A tap on another row is passed to OnSecondCategorySelectedListener
 * with its entity and position, and the highlight moves only through setCurrentSelectedPosition,
 * which rebinds the old and new rows. isFull decides whether each row's container fills the parent
 * width or wraps its text.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.CategoryEntity;

public class CourseSetLibrarySecondCategoryAdapter extends BaseRecyclerAdapter<CategoryEntity> {
    /**
     * Read on every bind to pick MATCH_PARENT or WRAP_CONTENT for the row container. setFull
     * changes it without notifying, so only later binds see the new value.
     */
    public boolean isFull;
    /**
     * Index of the highlighted row. It defaults to 0, so the first category starts out
     * highlighted.
     */
    public int currentSelectedPosition = 0;
    public OnSecondCategorySelectedListener selectedListener;

    public CourseSetLibrarySecondCategoryAdapter(Context context, OnSecondCategorySelectedListener selectedListener, boolean isFull) {
        super(context);
        this.isFull = isFull;
        this.selectedListener = selectedListener;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView categoryNameView;

        public ItemHolder(View view) {
            super(view);
        }
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    /**
     * Returns the concrete ItemHolder as a covariant override. onBindViewHolder still receives the
     * generic holder and casts it back.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.fragment_course_second_category_item, parent, false);
        ItemHolder holder = new ItemHolder(v);
        holder.categoryNameView = (TextView) v.findViewById(R.id.course_second_category_textView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (position == currentSelectedPosition) {
            // Sets the row view's selected state alongside the text styling, so state-dependent
            // drawables in the row layout can reflect it. The else branch clears it again for
            // recycled holders.
            viewHolder.itemView.setSelected(true);
            ((ItemHolder) viewHolder).categoryNameView.setTextColor(ContextCompat.getColor(context, R.color.course_category_tab_text_pressed_color));
            ((ItemHolder) viewHolder).categoryNameView.getPaint().setFakeBoldText(true);
        } else {
            viewHolder.itemView.setSelected(false);
            ((ItemHolder) viewHolder).categoryNameView.setTextColor(ContextCompat.getColor(context, R.color.textColorTheme));
            ((ItemHolder) viewHolder).categoryNameView.getPaint().setFakeBoldText(false);
        }
        final CategoryEntity categoryEntity = mDatas.get(position);
        ((ItemHolder) viewHolder).categoryNameView.setText(categoryEntity.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row that is already highlighted does nothing, and the position used
                // is the one captured at bind time.
                if (position == currentSelectedPosition) return;
                selectedListener.onSecondCategorySelected(categoryEntity, position);
            }
        });

        // The parent's LayoutParams are changed in place on each bind, so a recycled row always
        // matches the current isFull value.
        if (isFull){
            ((View) ((ItemHolder) viewHolder).categoryNameView.getParent()).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        }else{
            ((View) ((ItemHolder) viewHolder).categoryNameView.getParent()).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Refreshes only the old and the new row. For example, moving from 0 to 3 rebinds rows 0 and
     * 3, and those binds apply and remove the highlight.
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        int old = this.currentSelectedPosition;
        this.currentSelectedPosition = currentSelectedPosition;
        notifyItemChanged(old);
        notifyItemChanged(this.currentSelectedPosition);
    }

    public int getCurrentSelectedPosition() {
        return currentSelectedPosition;
    }

    /**
     * Gives the highlighted category's name, or an empty string when the entry at that index is
     * null.
     */
    public String getCurrentCategory() {
        CategoryEntity categoryEntity = mDatas.get(currentSelectedPosition);
        if (categoryEntity != null) {
            return categoryEntity.getName();
        }
        return "";
    }

    public interface OnSecondCategorySelectedListener {
        void onSecondCategorySelected(CategoryEntity entity, int position);
    }
}
