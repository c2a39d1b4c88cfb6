/*
 * Shows courses in a row of fixed-width cards, with an optional action card at the end.
 * getItemViewType picks the action type for the final adapter position once mDatas holds five or
 * more entries. onCreateViewHolder builds the matching holder with its listener, and
 * onBindViewHolder hands the entity at that position to the holder's BindView. Each holder sizes
 * its card and inner view from the screen width on every bind, so both card types line up.
 */
package com.pelrano.ciq.adapter.courseV2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseVListAdapter extends BaseRecyclerAdapter<CourseListEntity> {


    /**
     * Returned by getItemViewType and compared in onCreateViewHolder. The two values must stay
     * distinct or the action card would be built as a course card.
     */
    public final int TYPE_ACTION_MORE = 1;
    public final int TYPE_NORMAL = 0;

    public OnClickListen onClickListen;
    public OnClickMoreListen onClickMoreListen;
    public CourseVListAdapter(Context context,OnClickListen onClickListen,OnClickMoreListen onClickMoreListen) {
        super(context);
        this.onClickListen = onClickListen;
        this.onClickMoreListen = onClickMoreListen;
    }

    @Override
    public int getItemCount() {
        // Delegates unchanged to the base count, so the action card takes over an existing
        // position rather than adding one.
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with six entries and a count of six, position 5 becomes the action card, and
        // its BindView receives the sixth entry as the click payload. With four entries, every
        // position is a normal course card.
        if(mDatas.size() >=5){
            if(position == getItemCount()-1){
                return TYPE_ACTION_MORE;
            }
        }
        return TYPE_NORMAL;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==TYPE_ACTION_MORE){
            return new ActionMoreHolder(context,inflater.inflate(R.layout.adapter_couresev2_v_list_moreaction,parent,false),onClickMoreListen);
        }else {
            return new CourseItemHolder(context,inflater.inflate(R.layout.adapter_couresev2_v_list,parent,false),onClickListen);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than view type. Both branches pass the entity at this
        // position, so the action card still carries a course entity.
        if(holder instanceof CourseItemHolder){
            ((CourseItemHolder) holder).BindView(mDatas.get(position));
        }else if(holder instanceof ActionMoreHolder){
            ((ActionMoreHolder) holder).BindView(mDatas.get(position));
        }
    }

    public static class CourseItemHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public RelativeLayout relativeLayout;//ViewGroup.MarginLayoutParams 修改宽度用的
        /**
         * Each holder gets the loader and builds its own display options in findView, once per
         * created holder rather than once per adapter.
         */
        public ImageLoader imgLoader;
        public OnClickListen onClickListen;
        public DisplayImageOptions imageOptions;
        public Context context;
        public CourseItemHolder(Context context,@NonNull View itemView, OnClickListen onClickListen) {
            super(itemView);
            this.onClickListen = onClickListen;
            this.context = context;
            findView();
        }

        private void findView() {
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            relativeLayout=itemView.findViewById(R.id.relativeLayout);
            imgLoader = ImageLoader.getInstance();
            imageOptions = ImageLoaderHelper.generateBorderCornerDisplayImageOptions(R.mipmap.course_img_default);
        }


        public void BindView(CourseListEntity entity) {
            // The container's params are cast to RecyclerView.LayoutParams, so the view with id
            // relativeLayout must be the item root placed directly in the RecyclerView.
            RecyclerView.LayoutParams relativeLayoutParams = (RecyclerView.LayoutParams) relativeLayout.getLayoutParams();
            relativeLayoutParams.width =( Utils.getScreenWidth((Activity) context) - Utils.dip2px(context, 60))/2;
            relativeLayout.setLayoutParams(relativeLayoutParams);

            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();

            int screenWidth = Utils.getScreenWidth((Activity) context);
            // Example: on a 1080 px screen where dip2px gives 180 for 60 dp and 210 for 70 dp, the
            // card is (1080 - 180) / 2 = 450 px wide and the cover is (1080 - 210) / 2 = 435 px
            // wide. The height is 450 * 9 / 16 = 253.
            int width = (screenWidth - Utils.dip2px(context, 70))/2;
            // height follows the item container width, not the cover width
            int height = relativeLayoutParams.width * 9 / 16;
            coverParams.width =width;
            coverParams.height =height;
            cover.setLayoutParams(coverParams);
            title.setText(entity.getTitle());
            imgLoader.displayImage(entity.getCover(),cover,imageOptions);
            // The listener is replaced on each bind, so a recycled holder reports the entity it
            // currently shows.
            itemView.setOnClickListener(v -> {
                onClickListen.onClick(entity);
            });
        }
    }

    public static class ActionMoreHolder extends RecyclerView.ViewHolder {

        public OnClickMoreListen onClickMoreListen;
        public Context context;
        public RelativeLayout relativeLayout;
        public LinearLayout relativeAction;

        public ActionMoreHolder(Context context, @NonNull View itemView,OnClickMoreListen onClickMoreListen) {
            super(itemView);
            this.onClickMoreListen = onClickMoreListen;
            this.context = context;
            findView();
        }

        private void findView() {
            relativeLayout=itemView.findViewById(R.id.relativeLayout);
            relativeAction=itemView.findViewById(R.id.relativeAction);
        }

        public void BindView( CourseListEntity entity) {
            // Uses the same sizing rules as CourseItemHolder.BindView, so the action card matches
            // the course cards beside it.
            RecyclerView.LayoutParams relativeLayoutParams =(RecyclerView.LayoutParams)relativeLayout.getLayoutParams();
            relativeLayoutParams.width = (Utils.getScreenWidth((Activity) context) - Utils.dip2px(context, 60))/2;
            relativeLayout.setLayoutParams(relativeLayoutParams);

            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) relativeAction.getLayoutParams();

            int screenWidth = Utils.getScreenWidth((Activity) context);
            int width = (screenWidth - Utils.dip2px(context, 70))/2;
            // height follows the item container width, not the action area width
            int height = relativeLayoutParams.width * 9 / 16;
            coverParams.width =width;
            coverParams.height =height;
            relativeAction.setLayoutParams(coverParams);
            // Only the inner action area takes taps, not the whole card, and the tap passes along
            // the entity bound at this position.
            relativeAction.setOnClickListener(v->{
                onClickMoreListen.onClick(entity);
            });
        }
    }

    public interface OnClickListen{
        void onClick(CourseListEntity data);
    }
    public interface OnClickMoreListen{
        void onClick(CourseListEntity data);
    }
}
