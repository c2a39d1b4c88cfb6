/*
 * Lists library course sets after an optional banner row, with a load-more footer at the end, on
 * top of WithLoadMoreItemAdapter's split between common rows and the footer. setCourseBannerBeen
 * fills the banner list. Whether that list is empty decides if row 0 is the banner, which shifts
 * every course index by one. Course taps go to CourseAdapterCallback. Banner taps open a page
 * through WebOpenPageHelper when the banner carries a module.
 */
package com.pelrano.ciq.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CourseBannerBean;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.customviews.banner.MyBanner;
import com.pelrano.ciq.customviews.banner.OnBannerEventListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webview.WebOpenPageHelper;

import java.util.ArrayList;

/**
 * 课程Adapter
 */
public class CourseSetLibraryCourseAdapter extends WithLoadMoreItemAdapter {
    private CourseAdapterCallback callback;
    /**
     * Owned by the adapter and never null. setCourseBannerBeen refills it in place instead of
     * replacing it.
     */
    private ArrayList<CourseBannerBean> courseBannerBeen = new ArrayList<>();
    /**
     * These two types must stay distinct from the 111 returned for the last row.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_BANNER = 1;

    public CourseSetLibraryCourseAdapter(Context context, CourseAdapterCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // With 2 banners and 5 courses the count is 1 + 5 + 1 = 7. With banners but no courses it
        // is 1, the banner alone with no footer. With neither it is 0.
        int itemCount = 0;
        if (ifShowBanner()) {
            //首位显示banner
            itemCount++;
        }
        if (entityList.size() > 0) {
            //当有item才显示底部加载更多
            itemCount += entityList.size() + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only when courses exist does the last row, which getItemCount added for the footer, get
        // type 111. For a count of 7, that is position 6.
        if (entityList.size() > 0 && position == getItemCount() - 1) {
            //处于最后一位
            return 111;
        }
        return getCommonItemViewType(position);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // The banner type applies only to position 0, and only while at least one banner is
        // present.
        return (ifShowBanner() && position == 0) ? ITEM_TYPE_BANNER : ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder = null;
        if (viewType == ITEM_TYPE_BANNER) {
            // The banner view is built in code rather than inflated. It slides every 5000 ms and
            // shows an indicator.
            MyBanner<CourseBannerBean> banner = new MyBanner<>(parent.getContext());
            banner.setSlideTime(5000);
            banner.setShowIndicator(true);
            // The height is 24% of the screen width, so a 1080 px wide screen gives (int) 259.2 =
            // 259 px. The parent's context must be an Activity, or the cast throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Utils.getScreenWidth((Activity) parent.getContext()) * 0.24f));
            // A 10 dp margin, converted to pixels once, is applied on all four sides.
            int dip = Utils.dip2px(parent.getContext(), 10);
            layoutParams.topMargin = dip;
            layoutParams.bottomMargin = dip;
            layoutParams.leftMargin = dip;
            layoutParams.rightMargin = dip;
            banner.setLayoutParams(layoutParams);
            banner.setOnBannerEventListener(new OnBannerEventListener<CourseBannerBean>() {
                @Override
                public void onBannerClick(int position, CourseBannerBean bannerBean) {
                    // A link opens only if the link option is non-null and its module is
                    // non-empty. Any exception while opening is printed instead of crashing the
                    // list.
                    try {
                        if (bannerBean.getLinkOption() != null && !TextUtils.isEmpty(bannerBean.getLinkOption().getModule())) {
                            WebOpenPageHelper.openPage(parent.getContext(), bannerBean.getLinkOption().getModule(), bannerBean.getLinkOption().getParams());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBannerLoadImg(ImageView imageView, int position, CourseBannerBean bannerBean) {
                    // An empty image URL leaves the banner image view untouched.
                    if (!TextUtils.isEmpty(bannerBean.getImage())) {
                        ImageLoaderHelper.displayImage(bannerBean.getImage(), imageView, R.drawable.main_msg_default_cover);
                    }
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position, CourseBannerBean bannerBean) {
                    return null;
                }
            });
            itemHolder = new BannerHolder(banner);
        } else {
            View itemView = inflater.inflate(R.layout.fragment_course_course_list_item, parent, false);
            ItemHolder holder = new ItemHolder(itemView);
            holder.courseCoverView = (ImageView) itemView.findViewById(R.id.course_cover);
            holder.courseNameView = (TextView) itemView.findViewById(R.id.course_name);
            holder.summaryView = (TextView) itemView.findViewById(R.id.course_summary);
            itemHolder = holder;
        }
        return itemHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's itemView is the MyBanner itself, which is why this cast holds for banner
        // rows.
        if (getCommonItemViewType(position) == ITEM_TYPE_BANNER) {
            MyBanner<CourseBannerBean> banner = (MyBanner<CourseBannerBean>) holder.itemView;
            banner.setBannerBeen(courseBannerBeen);
        } else {
            // When the banner is shown, adapter position 3 maps to entity index 2.
            int entityPosition = position;
            if (ifShowBanner()) {
                //如果显示Banner，position-1之后才是真实实体位置
                entityPosition--;
            }
            // entityList must hold CourseSetEntity items, or this cast throws ClassCastException.
            final CourseSetEntity courseEntity = (CourseSetEntity) entityList.get(entityPosition);
            ((ItemHolder) holder).courseNameView.setText(courseEntity.getTitle());
            // imgLoader and imageOptions come from the base adapter.
            imgLoader.displayImage(courseEntity.getThumb(), ((ItemHolder) holder).courseCoverView, imageOptions);
            ((ItemHolder) holder).summaryView.setText(courseEntity.getDescription());
            // Reset on each bind so a recycled row reports its current course.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCourseClick(courseEntity);
                }
            });
        }
    }

    /**
     * A null argument simply empties the banner list. A full refresh is needed because both the
     * row count and the type of row 0 can change.
     */
    public void setCourseBannerBeen(ArrayList<CourseBannerBean> courseBannerBeen) {
        this.courseBannerBeen.clear();
        if (courseBannerBeen != null) {
            this.courseBannerBeen.addAll(courseBannerBeen);
        }
        notifyDataSetChanged();
    }

    /**
     * 判断是不是可以显示banner，如果有一个及以上Banner实体，就可以显示
     */
    private boolean ifShowBanner() {
        return courseBannerBeen.size() > 0;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        ImageView courseCoverView;
        TextView courseNameView;
        TextView summaryView;
    }

    /**
     * Holds only the MyBanner view. Banner data is pushed in at bind time.
     */
    private static class BannerHolder extends RecyclerView.ViewHolder {
        BannerHolder(View itemView) {
            super(itemView);
        }
    }

    public interface CourseAdapterCallback {
        void onCourseClick(CourseSetEntity courseEntity);
    }
}
