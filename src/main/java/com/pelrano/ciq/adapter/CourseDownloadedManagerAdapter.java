/*
 * Lists downloaded courses with a checkbox image per row for multi-selection. The checked state
 * lives on each CourseListEntity: rows draw it, and setAllChoosed and setAllUnChoosed set it on
 * every entry. getAllChoosedIds and getAllChoosedIdList collect the ids of checked entries in list
 * order, and deleteItem drops entries whose id matches a given value. Row clicks only forward the
 * entry to CourseAdapterCallback, so the caller toggles the flag and refreshes.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;

public class CourseDownloadedManagerAdapter extends BaseRecyclerAdapter<CourseListEntity> {

    private CourseDownloadedManagerAdapter.CourseAdapterCallback callback;

    private ImageLoader imgLoader;
    private  DisplayImageOptions imageOptions;

    public CourseDownloadedManagerAdapter(Context context, CourseDownloadedManagerAdapter.CourseAdapterCallback callback){
        super(context);

        this.callback = callback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder =  new ItemHolder(inflater.inflate(R.layout.adapter_couresev2_download_manager, parent, false));

        return holder;
    }

    /**
     * Each given value is compared with equals against every entry's id. Matches are removed from
     * the data list, followed by a single refresh.
     */
    public void deleteItem(ArrayList strings) {
        for (int i = 0; i < strings.size(); i++) {
            for (int j = 0; j < mDatas.size(); j++) {
                if (mDatas.get(j).getId().equals(strings.get(i))) {
                    mDatas.remove(j);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every entry checked and redraws all rows; setAllUnChoosed below does the reverse.
     */
    public void setAllChoosed() {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }
    public void setAllUnChoosed() {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the checked ids as JSON array text; an empty selection gives [].
     */
    public String getAllChoosedIds() {
        JSONArray strings = new JSONArray();
            for (int i =0;i<mDatas.size();i++){
                if (mDatas.get(i).getChecked()){
                    strings.put(mDatas.get(i).getId());
                }
            }
        return strings.toString();
    }
    /**
     * The same selection as getAllChoosedIds but as a raw list, the shape deleteItem accepts.
     */
    public ArrayList getAllChoosedIdList() {
        ArrayList strings = new ArrayList<>();
        for (int i =0;i<mDatas.size();i++){
            if (mDatas.get(i).getChecked()){
                strings.add(mDatas.get(i).getId());
            }
        }
        return strings;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CourseListEntity courseListEntity = mDatas.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;


        itemHolder.title.setText(courseListEntity.getTitle());
        // Both branches set the image, so a recycled row always reflects the current entry's
        // checked flag.
        if (courseListEntity.getChecked()) {
            itemHolder.checkbox.setImageResource(R.mipmap.course_selected);
        } else {
            itemHolder.checkbox.setImageResource(R.mipmap.course_unselected_grey);
        }

        // The adapter does not change the checked flag itself; the callback decides what a tap
        // does.
        holder.itemView.setOnClickListener(v -> callback.onCourseClick(courseListEntity));
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView checkbox;
        TextView title;

        public ItemHolder(View itemView) {
            super(itemView);

            findView();
        }

        /**
         * Called from the constructor, so the fields are set before any bind.
         */
        private void findView() {
            checkbox = itemView.findViewById(R.id.checkbox);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface CourseAdapterCallback{
        void onCourseClick(CourseListEntity courseListEntity);
    }
}
