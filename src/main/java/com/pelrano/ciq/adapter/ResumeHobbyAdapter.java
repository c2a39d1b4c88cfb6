/*
 * Lists hobby categories, each row showing the category name above a wrapping FlexboxLayout of
 * tappable hobby labels. The adapter keeps no selection state: on every bind it asks
 * OnHobbySelectedListener whether each hobby is selected. A tap reports the opposite of the
 * label's current state together with the row position. The label is not toggled here, so the
 * shown state changes only when the row is bound again.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeHobbyBean;
import com.pelrano.ciq.bean.ResumeHobbyCategoryBean;

public class ResumeHobbyAdapter extends BaseRecyclerAdapter<ResumeHobbyCategoryBean> {

    public OnHobbySelectedListener onHobbySelectedListener;

    public ResumeHobbyAdapter(Context mContext, OnHobbySelectedListener onHobbySelectedListener) {
        super(mContext);
        this.onHobbySelectedListener = onHobbySelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.activity_user_resume_edit_hobby_category_item, parent, false);
        return new HobbyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ResumeHobbyCategoryBean categoryBean = mDatas.get(position);
        HobbyViewHolder hobbyViewHolder = (HobbyViewHolder) holder;
        hobbyViewHolder.categoryView.setText(categoryBean.getName());
        // Fixed at bind time, so the click handler reports the index the row had when it was last
        // bound.
        final int finalPosition = position;

        // A recycled holder still holds the previous category's hobby views, so they are
        // removed before new ones are added, also when this category has no hobby list.
        hobbyViewHolder.flexboxLayout.removeAllViews();
        if (categoryBean.getList() != null) {
            for (final ResumeHobbyBean hobbyBean : categoryBean.getList()) {
                // Inflated with the flex layout as parent so it gets the right layout params, but
                // attached only by the explicit addView below.
                final TextView hobbyItem = (TextView) inflater.inflate(R.layout.activity_user_resume_edit_hobby_item, hobbyViewHolder.flexboxLayout, false);
                boolean selected = onHobbySelectedListener.isHobbySelected(hobbyBean);
                hobbyItem.setSelected(selected);
                hobbyViewHolder.flexboxLayout.addView(hobbyItem);
                hobbyItem.setText(hobbyBean.getName());
                hobbyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the toggled state, for example true for a label that is not yet
                        // selected, and leaves it to the listener to record the change and rebind
                        // the row.
                        onHobbySelectedListener.onSelect(finalPosition, hobbyBean, !hobbyItem.isSelected());
                    }
                });
            }
        }
    }

    public interface OnHobbySelectedListener {
        void onSelect(int position, ResumeHobbyBean hobbyBean, boolean selected);

        boolean isHobbySelected(ResumeHobbyBean hobbyBean);
    }

    public static class HobbyViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryView;

        public FlexboxLayout flexboxLayout;

        /**
         * Looks up both views once when the holder is created, so every bind reuses them.
         */
        public HobbyViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.txt_category_name);
            flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.flex_layout);
        }
    }
}
