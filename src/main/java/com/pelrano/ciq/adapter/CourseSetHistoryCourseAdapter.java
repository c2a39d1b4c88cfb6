/*
 * Shows the history course sets in a RecyclerView, with a selection mark on each row whose state
 * lives in each wrapper item's checked field: -1 hides it, 0 shows it unchecked and 1 shows it
 * checked. Binding reads that field to pick the icon. Taps and long presses on a row or its
 * checkbox hand the bind-time position and the wrapper to HistoryCallback, which decides what to
 * change. The bulk methods read or rewrite the same field across getData() and call no notify
 * method, so the caller must refresh the list after using them.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.db.entities.user.HistoryCourseSetEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CourseSetHistoryCourseAdapter extends BaseRecyclerAdapter<CourseSetHistoryCourseAdapter.HistoryCourseSetEntityWithCheckbox> {

    private HistoryCallback callback;
    /**
     * Built once in the constructor from the default book icon and reused for every row bind.
     */
    private DisplayImageOptions imageOptions;

    public CourseSetHistoryCourseAdapter(Context context, HistoryCallback callback) {
        super(context);
        this.callback = callback;
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = inflater.inflate(R.layout.common_course_list_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        // The view lookups are cached in the holder so binding does not repeat findViewById for
        // each row.
        itemHolder.courseCoverView = (ImageView) itemView.findViewById(R.id.course_cover);
        itemHolder.courseNameView = (TextView) itemView.findViewById(R.id.course_name);
        itemHolder.summaryView = (TextView) itemView.findViewById(R.id.course_summary);
        itemHolder.checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // mDatas must hold only HistoryCourseSetEntityWithCheckbox items, or reading one throws
        // ClassCastException when the row is bound.
        final HistoryCourseSetEntityWithCheckbox historyCourseSetEntityWithCheckbox = mDatas.get(position);

        // Every branch sets visibility because holders are recycled, and a row could otherwise
        // keep the previous item's checkbox state. Any value other than 0 or 1, such as the -1 set
        // by hideCheckBox, falls to default and hides the checkbox.
        switch (historyCourseSetEntityWithCheckbox.getChecked()) {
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
        // Title, category and thumb come from the wrapped entity, not the wrapper's inherited
        // fields. The wrapped entity must be set before binding, or the getTitle call throws
        // NullPointerException.
        HistoryCourseSetEntity historyCourseSetEntity = historyCourseSetEntityWithCheckbox.getHistoryCourseSetEntity();
        ((ItemHolder) holder).courseNameView.setText(historyCourseSetEntity.getTitle());
        ((ItemHolder) holder).summaryView.setText(historyCourseSetEntity.getCategory());

        ImageLoader.getInstance().displayImage(historyCourseSetEntity.getThumb(), ((ItemHolder) holder).courseCoverView, imageOptions);
        // Listeners are replaced on every bind so a recycled view never reports the item it showed
        // before. The position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(position, historyCourseSetEntityWithCheckbox);
            }
        });
        ((ItemHolder) holder).checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checkbox tap raises the same onClick as a row tap, so the callback handles
                // both in one place.
                callback.onClick(position, historyCourseSetEntityWithCheckbox);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.onLongClick(position, historyCourseSetEntityWithCheckbox);
                // Returning true consumes the long press, so Android does not also deliver a click
                // for it.
                return true;
            }
        });
    }

    /**
     * Sets -1 on every item, leaving selection mode. The view changes only after the caller
     * notifies the adapter.
     */
    public void hideCheckBox() {
        for (HistoryCourseSetEntityWithCheckbox entity : getData()) {
            entity.setChecked(-1);
        }
    }

    /**
     * Sets 0 on every item, so any earlier selection is cleared when the checkboxes are shown.
     */
    public void showCheckBox() {
        for (HistoryCourseSetEntityWithCheckbox entity : getData()) {
            entity.setChecked(0);
        }
    }

    /**
     * Collects the wrapped entity ids of items whose state is 1, in list order. The result is
     * empty when nothing is checked or the list is empty.
     */
    public ArrayList<Long> getCheckedList() {
        ArrayList<Long> checkedList = new ArrayList<>();
        for (HistoryCourseSetEntityWithCheckbox categoryEntity : getData()) {
            if (categoryEntity.getChecked() == 1) {
                checkedList.add(categoryEntity.getHistoryCourseSetEntity().getId());
            }
        }
        return checkedList;
    }

    /**
     * Takes the checked ids first, then removes every data item whose wrapped entity id matches
     * one of them. The backing list is changed in place, and the caller must notify the adapter
     * afterwards.
     */
    public void deleteCheckedList() {
        ArrayList<Long> checkedList = getCheckedList();
        for (int index = 0; index < checkedList.size(); index++) {
            for (int index2 = 0; index2 < getData().size(); index2++) {
                if (checkedList.get(index) == getData().get(index2).getHistoryCourseSetEntity().getId()) {
                    getData().remove(index2);
                }
            }
        }
    }

    /**
     * Returns true as soon as any item has a state other than -1, meaning checkboxes are showing.
     * An empty list gives false.
     */
    public boolean getCheckedEnable() {
        boolean checkedEnable = false;
        for (HistoryCourseSetEntityWithCheckbox checkboxEntity : getData()) {
            if (checkboxEntity.getChecked() != -1) {
                checkedEnable = true;
                break;
            }
        }
        return checkedEnable;
    }

    /**
     * Wraps a HistoryCourseSetEntity in a field rather than using its own inherited data. As a
     * non-static inner class, it can only be created through an adapter instance.
     */
    public class HistoryCourseSetEntityWithCheckbox extends HistoryCourseSetEntity {
        //-1表示不显示Checkbox，0表示显示Checkbox但未选中，1表示显示Checkbox并且选中
        private int checked = -1;
        private HistoryCourseSetEntity historyCourseSetEntity;

        public int getChecked() {
            return checked;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }

        public HistoryCourseSetEntity getHistoryCourseSetEntity() {
            return historyCourseSetEntity;
        }

        public void setHistoryCourseSetEntity(HistoryCourseSetEntity historyCourseSetEntity) {
            this.historyCourseSetEntity = historyCourseSetEntity;
        }
    }

    /**
     * Its fields are filled once in onCreateViewHolder and only read during binding.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        ImageView courseCoverView;
        TextView courseNameView;
        TextView summaryView;
        ImageView checkbox;
    }

    /**
     * Both methods receive the position captured at bind time and the wrapper itself, so the
     * implementation can change checked directly.
     */
    public interface HistoryCallback {
        void onClick(int position, HistoryCourseSetEntityWithCheckbox data);
        void onLongClick(int position, HistoryCourseSetEntityWithCheckbox data);
    }
}
