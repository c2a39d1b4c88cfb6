/*
 * Renders the top-level course categories as tabs in a RecyclerView, styling the row at
 * currentSelectedPosition with the pressed color, bold text and a visible marker view. Tapping
 * another row does not move the highlight. It only reports the entity and position to
 * OnMainCategorySelectedListener. The highlight moves when setCurrentSelectedPosition is called,
 * and that method rebinds the old and new rows. isFull decides at bind time whether each row's
 * container fills the parent width or wraps its text.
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

/**
 * @package: com.pelrano.ciq.adapter
 * @description: 课程库页面 分类 Adapter
 */
public class CourseSetLibraryCategoryAdapter extends BaseRecyclerAdapter<CategoryEntity> {
    /**
     * When true, each bound row's parent container gets MATCH_PARENT width, otherwise
     * WRAP_CONTENT. setFull makes no notify call, so a change only reaches rows bound afterwards.
     */
    public boolean isFull;
    public OnMainCategorySelectedListener selectedListener;
    /**
     * Index into mDatas of the highlighted row. It starts at 0, so the first category is
     * highlighted before any selection is made.
     */
    public int currentSelectedPosition = 0;

    public CourseSetLibraryCategoryAdapter(Context context, OnMainCategorySelectedListener selectedListener, boolean isFull) {
        super(context);
        this.isFull = isFull;
        this.selectedListener = selectedListener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryNameView;
        public TextView choosed;
        public boolean isSelected = false;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.fragment_course_category_listitem, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        holder.categoryNameView = (TextView) v.findViewById(R.id.course_category_listitem_textview);
        holder.choosed = (TextView) v.findViewById(R.id.choosed);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final CategoryEntity categoryEntity = mDatas.get(position);
        // Both branches set color, bold and marker visibility, so a recycled holder never keeps
        // the styling of the row it showed before.
        if (position == currentSelectedPosition) {
            ((ItemViewHolder) viewHolder).categoryNameView.setTextColor(ContextCompat.getColor(context, R.color.course_category_tab_text_pressed_color));
            ((ItemViewHolder) viewHolder).categoryNameView.getPaint().setFakeBoldText(true);
            ((ItemViewHolder) viewHolder).choosed.setVisibility(View.VISIBLE);
        } else {
            ((ItemViewHolder) viewHolder).categoryNameView.setTextColor(ContextCompat.getColor(context, R.color.textColorTheme));
            ((ItemViewHolder) viewHolder).categoryNameView.getPaint().setFakeBoldText(false);
            ((ItemViewHolder) viewHolder).choosed.setVisibility(View.INVISIBLE);
        }

        ((ItemViewHolder) viewHolder).categoryNameView.setText(categoryEntity.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already highlighted is ignored, so the listener only
                // hears about real changes. position is the value captured when this row was
                // bound.
                if (position == currentSelectedPosition) return;
                selectedListener.onMainCategorySelected(categoryEntity, position);
            }
        });
        // The width is written into the existing LayoutParams of the name view's parent on every
        // bind, so recycled rows follow the current isFull value.
        if (isFull){
            ((View) ((ItemViewHolder) viewHolder).categoryNameView.getParent()).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        }else{
            ((View) ((ItemViewHolder) viewHolder).categoryNameView.getParent()).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

    }

    public void setFull(boolean full) {
        isFull = full;
    }

    /**
     * Notifies both the previous and the new index so that only those two rows rebind. For
     * example, moving from 2 to 5 refreshes rows 2 and 5. Passing the same index notifies that row
     * twice.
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
     * Returns the name of the highlighted category, or an empty string when the slot at that index
     * holds null.
     */
    public String getCurrentCategory() {
        CategoryEntity categoryEntity = mDatas.get(currentSelectedPosition);
        if (categoryEntity != null) {
            return categoryEntity.getName();
        }
        return "";
    }

    public interface OnMainCategorySelectedListener {
        void onMainCategorySelected(CategoryEntity entity, int position);
    }
}
