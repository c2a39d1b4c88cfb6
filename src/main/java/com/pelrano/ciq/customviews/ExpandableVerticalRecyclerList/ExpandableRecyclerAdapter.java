/*
 * Flattens a two-level list of course categories into RecyclerView rows: each category is one row,
 * followed by its subcategory rows only while its checked flag is set. getItemCount and
 * getItemStatusByPosition walk the same flag-dependent layout, so a change to how rows are counted
 * must be made in both. The checked flag serves as both expansion and selection. Clicks clear
 * every flag through initGroupItemStatus before setting new ones, and the chosen ids go to the
 * OnClickListen callback. setData must run before the list is laid out, since mDataListTrees
 * starts null.
 */
package com.pelrano.ciq.customviews.ExpandableVerticalRecyclerList;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.courseV2.CourseCategoryEntity;

import java.util.List;

public class ExpandableRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * View type for category rows; subcategory rows use PART_SUB_ITEM, and onCreateViewHolder
     * inflates a different layout for each.
     */
    private static final int PART_GROUP_ITEM = 0;
    private static final int PART_SUB_ITEM = 1;

    public Context mContext;
    public List<CourseCategoryEntity> mDataListTrees;
    public OnClickListen onClickListen;


    /**
     * Receives the category id and subcategory id of a selection; a category with no subcategories
     * is reported with "0" as its subcategory id.
     */
    public interface OnClickListen {
        void onClick(String categoryId, String subCategoryId);
    }

    public ExpandableRecyclerAdapter(Context context, OnClickListen onClickListen) {
        mContext = context;
        this.onClickListen = onClickListen;
    }

    /**
     * Replaces the whole tree and redraws every row; the adapter then mutates the checked flags of
     * these entities in place.
     */
    public void setData(List<CourseCategoryEntity> dataListTrees) {
        mDataListTrees = dataListTrees;
        notifyDataSetChanged();
    }

    /**
     * Clears the checked flag of every category and subcategory, collapsing all groups and
     * removing any selection mark.
     */
    public final void initGroupItemStatus() {
        for (int i = 0; i < mDataListTrees.size(); i++) {
            mDataListTrees.get(i).setChecked(false);
            for (int j = 0; j < mDataListTrees.get(i).getSubCategoryList().size(); j++) {
                mDataListTrees.get(i).getSubCategoryList().get(j).setChecked(false);
            }
        }
    }

    /**
     * Maps a flat adapter position to a category index, a view type and, for subcategory rows, the
     * index within that category. index holds the flat position of category i's row; once it
     * passes position, the target lies among the previous category's subrows, whose first row is
     * index minus that category's sub count. Example: A checked with 3 subs, then B; B's row is at
     * 4, so position 2 gives group 0, sub 2 - (4 - 3) = 1.
     */
    public final ItemStatus getItemStatusByPosition(int position) {
        int index = 0;
        int i = 0;
        ItemStatus itemStatus = new ItemStatus();
        for (; i < mDataListTrees.size(); i++) {
            if (index == position) {
                itemStatus.setViewType(PART_GROUP_ITEM);
                itemStatus.setGroupItemIndex(i);
                break;
            }
            if (index > position) {
                itemStatus.setViewType(PART_SUB_ITEM);
                itemStatus.setGroupItemIndex(i - 1);
                itemStatus.setSubItemIndex(position - (index - mDataListTrees.get(i - 1).getSubCategoryList().size()));
                break;
            }
            index++;
            if (mDataListTrees.get(i).getIsChecked()) {
                index += mDataListTrees.get(i).getSubCategoryList().size();
            }
        }
        // The loop passed every category row without a match, so position lies among the last
        // category's subrows; with A unchecked and B checked with 2 subs, index ends at 4 and
        // position 3 maps to sub 3 - (4 - 2) = 1.
        if (i >= mDataListTrees.size()) {
            itemStatus.setViewType(PART_SUB_ITEM);
            itemStatus.setGroupItemIndex(i - 1);
            itemStatus.setSubItemIndex(position - (index - mDataListTrees.get(i - 1).getSubCategoryList().size()));
        }
        return itemStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        if (viewType == PART_GROUP_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.expandalberecyle_group_item, parent, false);
            holder = new GroupItemViewHolder(view);
        } else if (viewType == PART_SUB_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.expandalberecyle_sub_item, parent, false);
            holder = new SubItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemStatus itemStatus = getItemStatusByPosition(position);
        final CourseCategoryEntity dataListTree = mDataListTrees.get(itemStatus.getGroupItemIndex());
        if (itemStatus.getViewType() == PART_GROUP_ITEM) {
            ((GroupItemViewHolder) holder).mGroupItemTitle.setText(dataListTree.getName());
            final int groupItemIndex = itemStatus.getGroupItemIndex();
            // Open groups with subcategories show an up arrow and open groups without them show
            // the selection mark; closed groups show a down arrow or a transparent image.
            if (mDataListTrees.get(groupItemIndex).getIsChecked()) {
                if (dataListTree.getSubCategoryList().size() <= 0) {
                    ((GroupItemViewHolder) holder).rightIcon.setImageResource(R.mipmap.icon_course_sel);
                } else {
                    ((GroupItemViewHolder) holder).rightIcon.setImageResource(R.mipmap.icon_course_arrow_up);
                }

                // Context.getColor(int) exists only from API 23, so older devices keep the
                // layout's text color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((GroupItemViewHolder) holder).mGroupItemTitle.setTextColor(mContext.getColor(R.color.course_theme_color));
                }
            } else {
                if (dataListTree.getSubCategoryList().size() <= 0) {
                    ((GroupItemViewHolder) holder).rightIcon.setImageResource(R.drawable.transparent_divider);
                } else {
                    ((GroupItemViewHolder) holder).rightIcon.setImageResource(R.mipmap.icon_course_arrow_down);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ((GroupItemViewHolder) holder).mGroupItemTitle.setTextColor(mContext.getColor(R.color.black));
            }
            ((GroupItemViewHolder) holder).itemView.setOnClickListener(v -> {

                // Tapping an open group closes it and hides its subrows; tapping a closed one
                // first clears all flags, so only this group stays open.
                if (mDataListTrees.get(groupItemIndex).getIsChecked()) {
                    mDataListTrees.get(groupItemIndex).setChecked(false);
                    notifyDataSetChanged();
                    notifyItemRangeRemoved(holder.getAdapterPosition() + 1, dataListTree.getSubCategoryList().size());
                } else {
                    initGroupItemStatus();
                    mDataListTrees.get(groupItemIndex).setChecked(true);
                    notifyDataSetChanged();
                    // A category with no subcategories is itself the selection, so it is reported
                    // at once with "0".
                    if (dataListTree.getSubCategoryList().size() <= 0) {
                        onClickListen.onClick(dataListTree.getId(), "0");
                    }
                }

            });
        } else if (itemStatus.getViewType() == PART_SUB_ITEM) {
            ((SubItemViewHolder) holder).mSubItemTitle.setText(dataListTree.getSubCategoryList().get(itemStatus.getSubItemIndex()).getName());

            if (dataListTree.getSubCategoryList().get(itemStatus.getSubItemIndex()).getIsChecked()) {
                ((SubItemViewHolder) holder).rightIcon.setImageResource(R.mipmap.icon_course_sel);
            } else {
                ((SubItemViewHolder) holder).rightIcon.setImageResource(R.drawable.transparent_divider);
            }
            ((SubItemViewHolder) holder).itemView.setOnClickListener(v -> {
                // Clears all flags, then marks both this subcategory and its parent, so the group
                // stays expanded and the mark shows on this row.
                initGroupItemStatus();
                mDataListTrees.get(itemStatus.getGroupItemIndex()).setChecked(true);
                dataListTree.getSubCategoryList().get(itemStatus.getSubItemIndex()).setChecked(true);
                notifyDataSetChanged();
                if (dataListTree.getSubCategoryList().get(itemStatus.getSubItemIndex()).getIsChecked()) {
                    onClickListen.onClick(dataListTree.getId(), dataListTree.getSubCategoryList().get(itemStatus.getSubItemIndex()).getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts one row per category plus the subcategories of each checked category; for
        // example, 3 categories where the second is checked with 4 subs gives 7.
        if (mDataListTrees.size() == 0) return 0;
        int count = 0;
        for (int i = 0; i < mDataListTrees.size(); i++) {
            count++;
            if (mDataListTrees.get(i).getIsChecked())
                count += mDataListTrees.get(i).getSubCategoryList().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemStatusByPosition(position).getViewType();
    }

    /**
     * Holds the title and right-hand icon of a category row; both holders look up the icon under
     * the same view id.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mGroupItemTitle;
        public ImageView rightIcon;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            mGroupItemTitle = (TextView) itemView.findViewById(R.id.group_item_title);
            rightIcon = (ImageView) itemView.findViewById(R.id.checked);
        }
    }

    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mSubItemTitle;
        public ImageView rightIcon;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            mSubItemTitle = (TextView) itemView.findViewById(R.id.sub_item_title);
            rightIcon = (ImageView) itemView.findViewById(R.id.checked);
        }
    }
}
