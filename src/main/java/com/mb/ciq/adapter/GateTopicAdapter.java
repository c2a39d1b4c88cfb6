/*
 * Shows a list of topics in which one row at a time is marked selected. Tapping a different row
 * moves the selection, tells the callback and records a statistics event. Row image sizes are
 * scaled from the screen width given at construction. A topic id of -1 marks a built-in entry
 * whose thumb holds a drawable resource id instead of a URL. currentSelectedPosition is the shared
 * state: binding reads it to set the selected state, and setCurrentSelectedPosition changes it and
 * refreshes the affected rows.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.entities.GateTopicEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GateTopicAdapter extends BaseRecyclerAdapter {

    private GateTopicAdapterCallback callback;
    /**
     * Starts at 0, so the first row appears selected before any tap.
     */
    private int currentSelectedPosition = 0;
    /**
     * The value 720 is replaced by the constructor argument before any row is created.
     */
    private int screenWidth = 720;


    public GateTopicAdapter(Context context, int screenWidth, GateTopicAdapterCallback callback) {
        super(context);
        this.callback = callback;
        this.screenWidth = screenWidth;
        setDefaultImgRes(R.mipmap.icon_default_gate_topic);
        // Replaces the base options after the default resource is set. The loaded images are
        // stretched to the view, decoded as RGB_565 and drawn with a 20px corner radius, and they
        // are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default_gate_topic)
                .showImageForEmptyUri(R.mipmap.icon_default_gate_topic)
                .showImageOnFail(R.mipmap.icon_default_gate_topic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))  //设置图片圆角角度
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_gate_topic_topic_item, parent, false);
        // The row always fills the list's width, whatever the layout's own root params say.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.imgContainer = (FrameLayout) itemView.findViewById(R.id.topic_container);
        itemHolder.topicImgView = (ImageView) itemView.findViewById(R.id.img_gate_topic);
        itemHolder.topicName = (TextView) itemView.findViewById(R.id.topic_name);
        // Sizing happens once per holder here, not on each bind, because it depends only on the
        // screen width.
        initItemSize(itemHolder);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final GateTopicEntity topicEntity = (GateTopicEntity) entityList.get(position);
        // The selected state is set on every bind so recycled rows clear a stale highlight.
        if (position == currentSelectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        itemHolder.topicName.setText(topicEntity.getName());
        if (topicEntity.getTopicId() == -1) {
            // For built-in topics the thumb has the form "local_<resource id>". Removing the
            // prefix and parsing what is left gives the drawable to show. A remaining string that
            // is not a number would throw here.
            int imgRes = Integer.parseInt(topicEntity.getThumb().replace("local_", ""));
            itemHolder.topicImgView.setImageResource(imgRes);
        } else {
            imgLoader.displayImage(topicEntity.getThumb(), itemHolder.topicImgView, imageOptions);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so the callback and the
                // statistics event fire only when the selection really changes.
                if (position != currentSelectedPosition) {
                    setCurrentSelectedPosition(position, topicEntity);
                    //挑战分类子主题点击次数统计
                    EventsStatisticsHelper.selectChallengeCategory(context, topicEntity.getTopicId() + "", topicEntity.getName());
                }

            }
        });

    }


    /**
     * The old position is saved before it is overwritten so both rows can be refreshed: the old
     * one loses its highlight and the new one gains it. The callback receives the entity stored at
     * currentPosition. If the new position equals the old one, the same row is refreshed twice and
     * the callback still fires.
     */
    public void setCurrentSelectedPosition(int currentPosition, Object topicEntity) {
        GateTopicEntity selectedEntity = (GateTopicEntity) entityList.get(currentPosition);
        int previousPosition = currentSelectedPosition;
        currentSelectedPosition = currentPosition;
        notifyItemChanged(previousPosition);
        notifyItemChanged(currentSelectedPosition);
        callback.onTopicSelected(selectedEntity);
    }

    /**
     * Looks up the entity at currentPosition and delegates, so the same refresh and callback steps
     * run.
     */
    public void setCurrentSelectedPosition(int currentPosition) {
        setCurrentSelectedPosition(currentPosition, entityList.get(currentPosition));
    }

    private void initItemSize(ItemHolder itemHolder) {
        // Sizes are scaled from a 640px design width, and the multiplication comes before the
        // integer division to keep precision. With a width of 720 the container is 157x142 with a
        // left margin of 32. Its padding is 9 on the left, top and bottom and 23 on the right.
        // Only the top margin is a fixed 10dp.
        int w = screenWidth * 140 / 640;
        int h = screenWidth * 127 / 640;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.leftMargin = screenWidth * 29 / 640;
        lp.topMargin = Utils.dip2px(context, 10);
        itemHolder.imgContainer.setLayoutParams(lp);
        int leftMargin = screenWidth * 8 / 640;
        int rightMargin = screenWidth * 21 / 640;
        itemHolder.imgContainer.setPadding(leftMargin, leftMargin, rightMargin, leftMargin);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView topicImgView;
        TextView topicName;
        FrameLayout imgContainer;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public interface GateTopicAdapterCallback {
        public void onTopicSelected(GateTopicEntity entity);
    }

}
