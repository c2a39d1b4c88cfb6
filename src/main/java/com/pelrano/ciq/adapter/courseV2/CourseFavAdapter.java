/*
 * Shows favourited courses, with a load-more footer from WithLoadMoreItemAdapter and a manage mode
 * for multi-select. Each row sizes its cover and mask to half the screen width at 16:9 and loads
 * the cover, falling back to a default image on failure. In manage mode it shows a checkbox that
 * reflects the entity's checked flag. The other methods switch the mode, check or uncheck all
 * entries, collect checked ids, and remove entries by id. Each method that changes state calls
 * notifyDataSetChanged, so all visible rows are bound again. Every element in entityList must be a
 * CourseListEntity, because every method casts to it.
 */
package com.pelrano.ciq.adapter.courseV2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class CourseFavAdapter extends WithLoadMoreItemAdapter {
    public ImageLoader imgLoader;
    public DisplayImageOptions imageOptions;
    public interface CourseAdapterCallback {
        void onCourseClick(CourseListEntity courseListEntity);
    }
    public CourseAdapterCallback callback;
    /**
     * Starts false. When true, every row shows the checkbox and cover mask; change it through
     * setManaged so the rows are redrawn.
     */
    public boolean isManaged=false;
    public CourseFavAdapter(Context context, CourseAdapterCallback callback) {
        super(context);
        this.callback = callback;
        this.imgLoader = ImageLoader.getInstance();
        this.imageOptions = ImageLoaderHelper
                .generateBorderCornerDisplayImageOptions(R.mipmap.course_img_default);
    }

    @Override
    public int getCommonItemViewType(int dataPosition) {
        // All data rows share one view type, 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // default is placed before case 0, so any view type produces an item holder.
            default:
            case 0:
                View v = inflater.inflate(R.layout.adapter_couresev2_list, parent, false);
                ItemHolder itemHolder = new ItemHolder(v);
                // The views are looked up here and assigned to the holder's fields, because
                // ItemHolder's constructor leaves them unset.
                itemHolder.courseCoverView = (ImageView) v.findViewById(R.id.cover);
                itemHolder.courseNameView = (TextView) v.findViewById(R.id.title);
                itemHolder.checkbox = (ImageView) v.findViewById(R.id.checkbox);
                itemHolder.coverMask = (ImageView) v.findViewById(R.id.coverMask);

                return itemHolder;
        }
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindCommonFootViewHolder(viewHolder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CourseListEntity courseBean = (CourseListEntity) entityList.get(position);
        ItemHolder itemHolder = (ItemHolder) viewHolder;

        itemHolder.courseNameView.setText(courseBean.getTitle());

        // Two covers per row: half the screen width minus margins, 16:9
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.courseCoverView.getLayoutParams();
        // The cover width is half of the screen width minus 20dp, and the height is 9/16 of that.
        // Example: a 1080 px screen at density 3 gives (1080 − 60) / 2 = 510 wide and 510 × 9 / 16
        // = 286 high, after integer division. The cast requires the adapter's context to be an
        // Activity.
        lp.width = (Utils.getScreenWidth((Activity) context) - Utils.dip2px(context, 20)) / 2 ;
        lp.height = lp.width * 9 / 16;
        itemHolder.courseCoverView.setLayoutParams(lp);

        // The mask gets the same size so it covers the cover image exactly.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) itemHolder.coverMask.getLayoutParams();
        lp2.width = (Utils.getScreenWidth((Activity) context) - Utils.dip2px(context, 20)) / 2 ;
        lp2.height = lp2.width * 9 / 16;
        itemHolder.coverMask.setLayoutParams(lp2);

        imgLoader.displayImage(courseBean.getCover(), itemHolder.courseCoverView, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imgLoader.displayImage("drawable://" + R.mipmap.course_img_default, (ImageView)view, imageOptions);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // Row taps go to the callback in both modes; this adapter never toggles the checked flag
        // itself.
        viewHolder.itemView.setOnClickListener(v -> callback.onCourseClick(courseBean));
        // Both branches set visibility, so recycled rows follow the current mode.
        if(isManaged){
            itemHolder.checkbox.setVisibility(View.VISIBLE);
            itemHolder.coverMask.setVisibility(View.VISIBLE);
            if(courseBean.getChecked()){
                itemHolder.checkbox.setImageResource(R.mipmap.course_fav_selected);
            }else{
                itemHolder.checkbox.setImageResource(R.mipmap.course_fav_unselected);
            }
        }else{
            itemHolder.checkbox.setVisibility(View.GONE);
            itemHolder.coverMask.setVisibility(View.GONE);
        }
    }
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView courseCoverView;
        public TextView courseNameView;
        public ImageView checkbox;
        public ImageView coverMask;

        public ItemHolder(View itemView) {
            super(itemView);

        }
    }
    /**
     * Entries are matched with equals on getId(), so the ids passed in must be the same type as
     * the entity ids, e.g. the list from getAllChoosedIdList. Each id is compared against every
     * remaining entry.
     */
    public void deleteItem(ArrayList courseIdList){
        for(int i=0;i<courseIdList.size();i++){
            for(int j=0;j<entityList.size();j++){
              if(((CourseListEntity)entityList.get(j)).getId().equals(courseIdList.get(i))){
                   entityList.remove(j);
               }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Switching the mode redraws every row so checkboxes and masks appear or disappear at once.
     */
    public void setManaged(boolean isManaged){
        this.isManaged=isManaged;
        notifyDataSetChanged();
    }

    public boolean getManaged(){
        return this.isManaged;
    }

    /**
     * Marks every loaded entry checked, including rows not on screen, then redraws.
     */
    public void setAllChoosed(){
        for(int i=0;i<entityList.size();i++){
           CourseListEntity courseListEntity=(CourseListEntity)entityList.get(i);
           courseListEntity.setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the checked flag on every loaded entry, then redraws.
     */
    public void setAllUnChoosed(){
        for(int i=0;i<entityList.size();i++){
            CourseListEntity courseListEntity=(CourseListEntity)entityList.get(i);
            courseListEntity.setChecked(false);
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the checked ids, in list order, as a JSON array string; with nothing checked it
     * returns "[]".
     */
    public String getAllChoosedIds(){
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<entityList.size();i++){
            CourseListEntity courseListEntity=(CourseListEntity)entityList.get(i);
            if(courseListEntity.getChecked()){
                jsonArray.put(((CourseListEntity) entityList.get(i)).getId());
            }
        }
        return jsonArray.toString();
    }
    /**
     * Returns the same selection as a list, in the form that deleteItem accepts.
     */
    public ArrayList getAllChoosedIdList(){
        ArrayList courseIdLists=new ArrayList<>();
        for(int i=0;i<entityList.size();i++){
            CourseListEntity courseListEntity=(CourseListEntity)entityList.get(i);
            if(courseListEntity.getChecked()){
                courseIdLists.add(((CourseListEntity) entityList.get(i)).getId());
            }
        }
        return courseIdLists;
    }
}
