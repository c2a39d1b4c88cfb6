/*
 * Single-choice list of second-level categories: each row shows a CategoryEntity name, and the row
 * at currentSelectedPosition is drawn as selected. Clicking a different row, or calling
 * setCurrentSelectedPosition from outside, moves the selection, rebinds the old and new rows and
 * then reports the chosen entity to the listener given at construction. Selection starts at row 0
 * without any callback until one of those two routes runs.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.db.entities.user.CategoryEntity;

public class CourseSetLibrarySecondCategoryAdapter extends BaseRecyclerAdapter {
    public interface OnSecondCategorySelectedListener {
        void onSecondCategorySelected(CategoryEntity categoryEntity);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView categoryNameView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Starts at 0, so the first row is highlighted on first bind even though the listener has not
     * been called yet.
     */
    private int currentSelectedPosition = 0;
    private OnSecondCategorySelectedListener selectedListener;

    public CourseSetLibrarySecondCategoryAdapter(Context context, OnSecondCategorySelectedListener secondCategorySelectedListener) {
        super(context);
        this.selectedListener = secondCategorySelectedListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_course_second_category_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        holder.categoryNameView = (TextView) view.findViewById(R.id.course_second_category_textView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both branches set the flag because a recycled view keeps the selected state from
        // whatever row it showed before.
        if (position == currentSelectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        final CategoryEntity categoryEntity = (CategoryEntity) entityList.get(position);
        ((ItemHolder) holder).categoryNameView.setText(categoryEntity.getName());
        ((ItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the click route skips a tap on the already-selected row; position is the
                // value captured when this row was bound.
                if (position == currentSelectedPosition) {
                    return;
                }
                setCurrentSelectedPosition(position, categoryEntity);
            }
        });
    }

    public void setCurrentSelectedPosition(int position, CategoryEntity categoryEntity) {
        int oldPosition = currentSelectedPosition;
        currentSelectedPosition = position;
        // Rebinding the old row clears its highlight and rebinding the new one sets it; moving
        // from 0 to 3 rebinds rows 0 and 3, then fires the listener. An external call with the
        // current position still notifies the listener.
        notifyItemChanged(oldPosition);
        notifyItemChanged(currentSelectedPosition);
        selectedListener.onSecondCategorySelected(categoryEntity);
    }

    /**
     * Looks the entity up in entityList, so position must be a valid index there.
     */
    public void setCurrentSelectedPosition(int position) {
        setCurrentSelectedPosition(position, (CategoryEntity) entityList.get(position));
    }
}
