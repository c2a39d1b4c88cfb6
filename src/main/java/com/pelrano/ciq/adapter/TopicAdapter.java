/*
 * Binds topic entries into a RecyclerView whose base class also manages a load-more footer. The
 * footer calls here go to the base class's shared footer helpers. Every normal row uses one view
 * type and one layout, showing a rounded cover, title, optional description, pinned mark, comment
 * count, and a line made of last-update time and user name. Taps pass through
 * TopicItemClickListener to the callback set with setCallback, which may stay null. initImgOption
 * runs in the constructor so that imageOptions is ready before any bind.
 */
package com.pelrano.ciq.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.TopicEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.utils.MyDateUtils;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyririo.entity.CommentSummaryEntity;

/**
 * 话题adapter
 *
 */
public class TopicAdapter extends WithLoadMoreItemAdapter {

    /**
     * May stay null; the click listener checks it before calling.
     */
    public TopicAdapterCallback callback;

    public TopicAdapter(Activity context) {
        super(context);
        initImgOption();
    }


    public void setCallback(TopicAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * One default topic icon is used for the loading, empty-URI and failure states. Images are
     * cached in memory and on disk, decoded as RGB_565, stretched to fit exactly, and drawn with
     * corners rounded by 8dp converted to pixels.
     */
    public final void initImgOption() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default_topic)
                .showImageForEmptyUri(R.mipmap.icon_default_topic)
                .showImageOnFail(R.mipmap.icon_default_topic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(Utils.dip2px(context, 8)))
                .build();
    }


    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every normal row returns type 0, so all of them share the single layout below.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_topic_item, parent, false);
        TopicItemViewHolder itemViewHolder = new TopicItemViewHolder(itemView);
        // The info text is capped at the screen width minus 150dp. This cast requires the context
        // to be an Activity.
        int maxWidth = Utils.getScreenWidth((Activity) context) - Utils.dip2px(context, 150);
        itemViewHolder.txtTopicInfo.setMaxWidth(maxWidth);
        // The returned holder is a second one over the same itemView, so it finds the same
        // TextView, and the max width set above still applies.
        return new TopicItemViewHolder(itemView);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicItemViewHolder itemHolder = (TopicItemViewHolder)holder;
        // entityList must contain only TopicEntity objects at the normal-row positions.
        TopicEntity topicEntity = (TopicEntity)entityList.get(position);
        //设置标签封面
        imgLoader.displayImage(topicEntity.getThumb(), itemHolder.iconTopicItem, imageOptions);

        //设置话题title
        itemHolder.txtTopicTitle.setText(topicEntity.getTitle());

        //设置话题描述
        if (TextUtils.isEmpty(topicEntity.getDescription())) {
            // An empty or null description hides the summary; otherwise the text is set and the
            // summary is made visible again for recycled rows.
            itemHolder.txtTopicSummary.setVisibility(View.GONE);
        }
        else {
            itemHolder.txtTopicSummary.setText(topicEntity.getDescription());
            itemHolder.txtTopicSummary.setVisibility(View.VISIBLE);
        }
        // Only the value 1 shows the pinned mark; any other value hides it.
        if (topicEntity.getIsTop() == 1) {
            itemHolder.txtTopSign.setVisibility(View.VISIBLE);
        }
        else {
            itemHolder.txtTopSign.setVisibility(View.GONE);
        }

        //设置评论数统计，最后更新时间，最后更新用户昵称
        CommentSummaryEntity summaryEntity = topicEntity.getSummaryEntity();
        // Without a summary, the row shows a count of "0" and empty info text, so a recycled row
        // does not keep old values.
        if (summaryEntity != null) {
            //设置评论总数
            itemHolder.txtCommentNum.setText(topicEntity.getSummaryEntity().getQty() + "");

            //设置最后更新时间和用户昵称
            String time = "";
            String userName = "";
            String timeName = "";
            // A time of 0 leaves out the date part. Otherwise the value is divided by 1000 before
            // formatting and followed by two spaces. With both parts present the text is date, two
            // spaces, then the name; with only a name it is the name alone; with neither it is
            // empty.
            if (topicEntity.getSummaryEntity().getTime() != 0) {
                time = MyDateUtils.getFormatFriendlyDate(context, topicEntity.getSummaryEntity().getTime()/1000) + "  ";
                timeName = time;
            }
            if (!TextUtils.isEmpty(topicEntity.getSummaryEntity().getUserName())) {
                userName = topicEntity.getSummaryEntity().getUserName();
                timeName += userName;
            }
            itemHolder.txtTopicInfo.setText(timeName);
        }
        else {
            //设置评论总数
            itemHolder.txtCommentNum.setText("0");

            itemHolder.txtTopicInfo.setText("");
        }

        // item点击事件
        itemHolder.itemView.setOnClickListener(new TopicItemClickListener(topicEntity));
    }

    /**
     * 话题列表item
     *
     */
    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCommentNum;
        public TextView txtTopSign;
        public TextView txtTopicInfo;
        public TextView txtTopicSummary;
        public TextView txtTopicTitle;
        public ImageView iconTopicItem;

        /**
         * The child views are looked up once, when the holder is created.
         */
        public TopicItemViewHolder(View itemView) {
            super(itemView);
            txtCommentNum = (TextView)itemView.findViewById(R.id.txt_comment_num);
            txtTopSign = (TextView)itemView.findViewById(R.id.txt_top_sign);
            txtTopicInfo = (TextView)itemView.findViewById(R.id.txt_topic_info);
            txtTopicSummary = (TextView)itemView.findViewById(R.id.txt_topic_summary);
            txtTopicTitle = (TextView)itemView.findViewById(R.id.txt_topic_title);
            iconTopicItem = (ImageView)itemView.findViewById(R.id.icon_topic_item);
        }
    }


    /**
     * recycleView item点击事件
     *
     */
    public class TopicItemClickListener implements View.OnClickListener {
        public TopicEntity topicEntity;
        public TopicItemClickListener(TopicEntity topicEntity) {
            this.topicEntity = topicEntity;
        }

        @Override
        public void onClick(View v) {
            // A tap before setCallback, or with a null callback, does nothing.
            if (callback != null) {
                callback.onClickTopicItem(topicEntity);
            }
        }
    }

    /**
     * 话题adapter回调接口
     *
     */
    public interface TopicAdapterCallback {
        /**
         * 点击话题item
         */
        public void onClickTopicItem(TopicEntity entity);
    }
}
