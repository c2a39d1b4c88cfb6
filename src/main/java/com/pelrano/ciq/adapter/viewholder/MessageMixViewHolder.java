/*
 * Binds one message-center entry whose parts (cover image, title, summary, read-more link, date)
 * are each shown only when their data exists. Colours and text sizes are read from resources once
 * in the constructor. refreshView then reuses them to restyle the summary and links depending on
 * whether the message has status 1 and whether the summary stands alone, without title or cover.
 * Every branch sets visibility and style explicitly, because the holder is recycled across
 * different messages. Taps go to an optional OnViewHolderClickListener along with the adapter
 * position.
 */
package com.pelrano.ciq.adapter.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.interfaces.OnViewHolderClickListener;
import com.pelrano.ciq.bean.MessageEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 消息列表-多种类型混合 ViewHolder
 */
public class MessageMixViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llReadMore;
    public View lineReadMore;
    public TextView txtReadMore;
    public TextView txtMessageSummary;
    public ImageView imgMessageCover;
    public TextView txtMessageTitle;
    public TextView txtDateTime;

    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;
    public OnViewHolderClickListener onItemClickListener;

    /**
     * Pixel values from getDimension, applied later with COMPLEX_UNIT_PX so that setTextSize does
     * not scale them again.
     */
    public float titleTxtSize;
    public float summaryTxtSize;

    /**
     * Resolved once; messages with status 1 use readTxtColor for the title, summary and read-more
     * text.
     */
    public int summaryTxtColor;
    public int readTxtColor;
    public int moreTxtColor;

    public MessageMixViewHolder(View itemView, OnViewHolderClickListener itemClickListener) {
        super(itemView);
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions();

        llReadMore = itemView.findViewById(R.id.ll_read_more);
        lineReadMore = itemView.findViewById(R.id.line_read_more);
        txtReadMore = itemView.findViewById(R.id.txt_read_more);
        txtMessageSummary = itemView.findViewById(R.id.txt_message_summary);
        imgMessageCover = itemView.findViewById(R.id.img_message_cover);
        txtMessageTitle = itemView.findViewById(R.id.txt_message_title);
        txtDateTime = itemView.findViewById(R.id.txt_date_time);

        onItemClickListener = itemClickListener;

        titleTxtSize = itemView.getContext().getResources().getDimension(R.dimen.message_center_item_title_size);
        summaryTxtSize = itemView.getContext().getResources().getDimension(R.dimen.message_center_item_summary_size);

        summaryTxtColor = itemView.getContext().getResources().getColor(R.color.message_center_summary_color);
        readTxtColor = itemView.getContext().getResources().getColor(R.color.message_center_read_txt_color);
        moreTxtColor = itemView.getContext().getResources().getColor(R.color.message_center_more_color);
    }

    /**
     * The summary block reads the visibility that the cover and title blocks just set, so these
     * three blocks must keep this order.
     */
    public void refreshView(final MessageEntity item) {
        if (TextUtils.isEmpty(item.getImg())) {
            imgMessageCover.setVisibility(View.GONE);
        } else {
            imgMessageCover.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getImg(), imgMessageCover, imageOptions);
        }
        if (TextUtils.isEmpty(item.getTitle())) {
            txtMessageTitle.setVisibility(View.GONE);
        } else {
            txtMessageTitle.setText(item.getTitle());
            txtMessageTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.getContent())) {
            txtMessageSummary.setVisibility(View.GONE);
        } else {
            txtMessageSummary.setText(item.getContent());
            txtMessageSummary.setVisibility(View.VISIBLE);

            // A summary that is the only text gets the title size, black (or the read colour), and
            // no line limit; otherwise it is capped at two lines in the summary size.
            if (txtMessageTitle.getVisibility() == View.GONE && imgMessageCover.getVisibility() == View.GONE) {
                //标题、图片为空的情况
                if (item.getStatus() == 1) {
                    txtMessageSummary.setTextColor(readTxtColor);
                } else {
                    txtMessageSummary.setTextColor(Color.BLACK);
                }
                txtMessageSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTxtSize);
                txtMessageSummary.setMaxLines(Integer.MAX_VALUE);
            } else {
                if (item.getStatus() == 1) {
                    txtMessageSummary.setTextColor(readTxtColor);
                } else {
                    txtMessageSummary.setTextColor(summaryTxtColor);
                }
                txtMessageSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryTxtSize);
                txtMessageSummary.setMaxLines(2);
            }
        }


        // A null or empty action hides the read-more row; the divider becomes INVISIBLE rather
        // than GONE, so its space is kept.
        if (item.getAction() == null || item.getAction().length() == 0) {
            lineReadMore.setVisibility(View.INVISIBLE);
            llReadMore.setVisibility(View.GONE);
        } else {
            lineReadMore.setVisibility(View.VISIBLE);
            llReadMore.setVisibility(View.VISIBLE);
            if (item.getStatus() == 1) {
                txtReadMore.setTextColor(readTxtColor);
            } else {
                txtReadMore.setTextColor(moreTxtColor);
            }
        }

        // The position is looked up at tap time, so it reflects moves made since the bind; with a
        // null listener, taps do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            }
        });


        // A zero time hides the date but keeps its space by using INVISIBLE.
        if (item.getUpdateTime() != 0) {
            txtDateTime.setText(MyDateUtils.toDateTimeWithOutSecond(item.getUpdateTime()));
            txtDateTime.setVisibility(View.VISIBLE);
        } else {
            txtDateTime.setVisibility(View.INVISIBLE);
        }

        // Set whether or not the title is visible; unread titles share the read-more link's
        // colour.
        if (item.getStatus() == 1) {
            txtMessageTitle.setTextColor(readTxtColor);
        } else {
            txtMessageTitle.setTextColor(moreTxtColor);
        }

    }
}
