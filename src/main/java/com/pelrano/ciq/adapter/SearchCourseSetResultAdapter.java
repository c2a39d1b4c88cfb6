/*
 * Shows course search results, each row with a cover image and a title, followed by a footer row.
 * The WithLoadMoreItemAdapter base class decides which positions are footer or content and calls
 * the Foot or Common methods. This class only builds and binds content rows from entityList and
 * reuses the base class's common footer. A tap on a row opens that course's detail page.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;

public class SearchCourseSetResultAdapter extends WithLoadMoreItemAdapter {

    public SearchCourseSetResultAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_search_list_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        holder.courseCoverView = view.findViewById(R.id.course_cover);
        holder.courseNameView = view.findViewById(R.id.course_name);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every entityList element is cast to CourseSetEntity, so the list must hold only that
        // type.
        final CourseSetEntity courseEntity = (CourseSetEntity) entityList.get(position);
        ((ItemHolder) holder).courseNameView.setText(courseEntity.getTitle());
        // The cover is loaded into the view through imgLoader, with display options built around
        // the default book icon.
        imgLoader.displayImage(courseEntity.getThumb(), ((ItemHolder) holder).courseCoverView,
                ImageLoaderHelper.generateBorderCornerDisplayImageOptions(R.mipmap.icon_course_list_default_book));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a String by concatenating it with an empty string.
                ModuleHelper.goToCourseDetailPage(context, courseEntity.getId()+"",false,"Search");
            }
        });
    }

    @Override
    public int getCommonItemViewType(int position) {
        // All content rows share view type 0, so onCreateCommonViewHolder ignores its viewType.
        return 0;
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView courseCoverView;
        public TextView courseNameView;

        public ItemHolder(View itemView) {
            super(itemView);
        }

    }
}
