/*
 * Shows the favorite course sets in a paged list on WithLoadMoreItemAdapter, with one common row
 * type plus the footer. Every item is a FavoriteCourseSetEntityWithCheckbox whose checked field
 * (-1 hidden, 0 unchecked, 1 checked) drives the row's checkbox. Taps and long presses go to
 * OnFavoriteItemClickListener. The bulk methods cast getEntityList() to a list of wrappers, read
 * or rewrite checked across it, and leave refreshing the view to the caller.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.db.entities.user.FavoriteCourseSetEntity;

import java.util.ArrayList;

public class FavoriteCourseSetAdapter extends WithLoadMoreItemAdapter {
    private OnFavoriteItemClickListener itemClickListener;

    public FavoriteCourseSetAdapter(Context context, OnFavoriteItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every common row uses type 0, so adapter positions map directly onto entityList with no
        // header offset.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the history list. Its summary view shows the category here.
        View itemView = inflater.inflate(R.layout.common_course_list_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.courseCoverView = (ImageView) itemView.findViewById(R.id.course_cover);
        itemHolder.courseNameView = (TextView) itemView.findViewById(R.id.course_name);
        itemHolder.categoryView = (TextView) itemView.findViewById(R.id.course_summary);
        itemHolder.checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
        return itemHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // entityList must contain only wrappers, or this cast throws ClassCastException.
        final FavoriteCourseSetEntityWithCheckbox courseSetEntityWithCheckbox = (FavoriteCourseSetEntityWithCheckbox) entityList.get(position);

        // All branches set visibility, so recycled rows never keep a stale checkbox.
        switch (courseSetEntityWithCheckbox.getChecked()) {
            case 0:
                //未选中
                ((ItemHolder) holder).checkbox.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).checkbox.setImageResource(R.mipmap.icon_common_check_normal);

                break;
            case 1:
                //选中
                ((ItemHolder) holder).checkbox.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).checkbox.setImageResource(R.mipmap.icon_common_check_checked);
                break;
            default:
                //不显示
                ((ItemHolder) holder).checkbox.setVisibility(View.GONE);
                break;
        }
        // Row text and cover come from the wrapped entity, which must be set before binding.
        FavoriteCourseSetEntity courseEntity = courseSetEntityWithCheckbox.getFavoriteCourseSetEntity();
        ((ItemHolder) holder).courseNameView.setText(courseEntity.getTitle());
        ((ItemHolder) holder).categoryView.setText(courseEntity.getCategory());
        imgLoader.displayImage(courseEntity.getThumb(), ((ItemHolder) holder).courseCoverView, imageOptions);
        // Replaced on every bind. Row and checkbox taps both call onClick with the bind-time
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(position, courseSetEntityWithCheckbox);
            }
        });
        ((ItemHolder) holder).checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(position, courseSetEntityWithCheckbox);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onLongClick(position, courseSetEntityWithCheckbox);
                // Consuming the long press keeps Android from also firing a click.
                return true;
            }
        });
    }

    public void hideCheckBox() {
        // The cast is unchecked because of erasure, so a non-wrapper element fails only when the
        // loop assigns it.
        for (FavoriteCourseSetEntityWithCheckbox entity : (ArrayList<FavoriteCourseSetEntityWithCheckbox>) getEntityList()) {
            entity.setChecked(-1);
        }
    }

    /**
     * Showing the checkboxes resets every item to 0 and drops earlier selections.
     */
    public void showCheckBox() {
        for (FavoriteCourseSetEntityWithCheckbox entity : (ArrayList<FavoriteCourseSetEntityWithCheckbox>) getEntityList()) {
            entity.setChecked(0);
        }
    }

    /**
     * Returns the wrapped ids of items in state 1, in list order, or an empty list.
     */
    public ArrayList<Long> getCheckedList() {
        ArrayList<Long> checkedList = new ArrayList<>();
        for (FavoriteCourseSetEntityWithCheckbox categoryEntity : (ArrayList<FavoriteCourseSetEntityWithCheckbox>) getEntityList()) {
            if (categoryEntity.getChecked() == 1) {
                checkedList.add(categoryEntity.getFavoriteCourseSetEntity().getId());
            }
        }
        return checkedList;
    }

    /**
     * True once any item is in state 0 or 1. An empty list gives false.
     */
    public boolean getCheckedEnable() {
        boolean checkedEnable = false;
        for (FavoriteCourseSetEntityWithCheckbox checkboxEntity : (ArrayList<FavoriteCourseSetEntityWithCheckbox>) getEntityList()) {
            if (checkboxEntity.getChecked() != -1) {
                checkedEnable = true;
                break;
            }
        }
        return checkedEnable;
    }

    /**
     * Removes, in place, each entity whose wrapped id is among the checked ids. The caller must
     * notify the adapter afterwards.
     */
    public void deleteCheckedList() {
        ArrayList<Long> checkedList = getCheckedList();
        for (int index = 0; index < checkedList.size(); index++) {
            for (int index2 = 0; index2 < getEntityList().size(); index2++) {
                if (checkedList.get(index) == ((FavoriteCourseSetEntityWithCheckbox) getEntityList().get(index2)).getFavoriteCourseSetEntity().getId()) {
                    getEntityList().remove(index2);
                }
            }
        }
    }

    /**
     * Both methods receive the bind-time position and the wrapper, so the listener can flip
     * checked directly.
     */
    public interface OnFavoriteItemClickListener {
        void onClick(int position, FavoriteCourseSetEntityWithCheckbox data);
        void onLongClick(int position, FavoriteCourseSetEntityWithCheckbox data);
    }

    /**
     * Holds the real favorite entity in a field. As a non-static inner class, it is created
     * through an adapter instance.
     */
    public class FavoriteCourseSetEntityWithCheckbox extends FavoriteCourseSetEntity {
        //-1表示不显示Checkbox，0表示显示Checkbox但未选中，1表示显示Checkbox并且选中
        private int checked = -1;
        private FavoriteCourseSetEntity favoriteCourseSetEntity;

        public int getChecked() {
            return checked;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }

        public FavoriteCourseSetEntity getFavoriteCourseSetEntity() {
            return favoriteCourseSetEntity;
        }

        public void setFavoriteCourseSetEntity(FavoriteCourseSetEntity favoriteCourseSetEntity) {
            this.favoriteCourseSetEntity = favoriteCourseSetEntity;
        }
    }

    /**
     * categoryView holds the layout's course_summary view.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        ImageView courseCoverView;
        TextView courseNameView;
        TextView categoryView;
        ImageView checkbox;
    }
}
