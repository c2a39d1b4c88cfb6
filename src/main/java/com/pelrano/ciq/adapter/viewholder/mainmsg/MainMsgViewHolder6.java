/*
 * Binds one main-message list row that shows a title, an optional hometown line, an avatar and a
 * time, with an optional delete button. findView looks up the child views and shows or hides the
 * delete button from showDelBtn; bindView then fills them from a NewMsgBean. The row text comes
 * from the content JSON keys "title", "homeTown" and "avatar". Taps on the delete button and on
 * the whole row go to onNoticeClickListener, if one is set.
 */
package com.pelrano.ciq.adapter.viewholder.mainmsg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.JSONUtils;

/**
 * 【6】返乡同学
 */
public class MainMsgViewHolder6 extends MainMsgBaseViewHolder {

    public CircleImageView avatarView;
    public TextView titleView;
    public TextView homeTownView;
    public TextView timeView;
    public ImageView delBtn;

    /**
     * Format pattern that takes the hometown as its single argument in String.format.
     */
    public String comeFromStr;

    /**
     * comeFromStr is set by both constructors.
     */
    public MainMsgViewHolder6(View itemView) {
        super(itemView);
        comeFromStr = itemView.getContext().getString(R.string.come_from_);
    }

    public MainMsgViewHolder6(View itemView, boolean showDelBtn) {
        super(itemView, showDelBtn);
        comeFromStr = itemView.getContext().getString(R.string.come_from_);
    }

    @Override
    public void findView() {
        titleView = (TextView) itemView.findViewById(R.id.txt_message);
        avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
        homeTownView = (TextView) itemView.findViewById(R.id.txt_come_from);
        timeView = (TextView) itemView.findViewById(R.id.txt_time);
        delBtn = (ImageView) itemView.findViewById(R.id.img_header_delete);
        // 删除按钮
        delBtn.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindView(final NewMsgBean data) {
        // With a null header nothing is bound, so views and listeners keep whatever an earlier
        // bind left in them.
        if (data.getHeader() != null) {
            timeView.setText(getTimeStr(data.getHeader().getTime()));
            // The listener captures the final data, so a delete tap reports the item bound here,
            // and each bind replaces the previous listener.
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onNoticeClickListener != null) {
                        onNoticeClickListener.onClickDelBtn(data);
                    }
                }
            });
            bindContentView(data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onNoticeClickListener != null) {
                        onNoticeClickListener.onClickNotice(data);
                    }
                }
            });
        }
    }

    private void bindContentView(NewMsgBean data) {
        if (data.getContent() != null) {
            titleView.setText(JSONUtils.getString(data.getContent(), "title"));

            String homeTown = JSONUtils.getString(data.getContent(), "homeTown");
            // The line is shown only when both the hometown and the format text are non-empty.
            // Setting GONE otherwise also hides a line that an earlier item made visible.
            if (!TextUtils.isEmpty(homeTown) && !TextUtils.isEmpty(comeFromStr)) {
                homeTownView.setText(String.format(comeFromStr, homeTown));
                homeTownView.setVisibility(View.VISIBLE);
            } else {
                homeTownView.setVisibility(View.GONE);
            }

            String imgUrl = JSONUtils.getString(data.getContent(), "avatar");
            // The default avatar drawable is passed to the loader to cover a missing or failed
            // image.
            ImageLoaderHelper.displayImage(imgUrl, avatarView, R.mipmap.icon_default_avatar);
        }
    }


}
