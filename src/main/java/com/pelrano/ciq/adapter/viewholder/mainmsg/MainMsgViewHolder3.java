/*
 * Row type 3 that combines the shared header from MainMsgCommonHeaderViewHolder with a body of
 * title, optional summary and cover image. The parent's findView() calls findContentView() during
 * the base constructor. The parent's bindView() calls bindContentView() after the header, and only
 * when the bean has a header.
 */
package com.pelrano.ciq.adapter.viewholder.mainmsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.JSONUtils;

/**
 * 3、标题、简介、封面
 */
public class MainMsgViewHolder3 extends MainMsgCommonHeaderViewHolder {
    // item content
    public TextView titleView;
    public TextView summaryView;
    public ImageView coverView;

    public MainMsgViewHolder3(@NonNull View itemView) {
        super(itemView);
    }

    public MainMsgViewHolder3(@NonNull View itemView,boolean showDelBtn) {
        super(itemView,showDelBtn);
    }

    /**
     * Runs inside the super constructor chain, before this class's field initializers. The three
     * fields must stay without initializers, or they would be reset to null.
     */
    @Override
    public void findContentView() {
        titleView = itemView.findViewById(R.id.txt_content_title);
        summaryView = itemView.findViewById(R.id.txt_content_summary);
        coverView = itemView.findViewById(R.id.img_content_cover);
    }

    @Override
    public void bindContentView(NewMsgBean newMsgBean) {
        // Null content leaves the text, colors and cover unchanged. Status 1 gives both lines the
        // category text color; any other status uses textColorMainMsg1 and textColorMainMsg2.
        if (newMsgBean.getContent() != null) {
            titleView.setText(JSONUtils.getString(newMsgBean.getContent(), "title"));
            String desc = JSONUtils.getString(newMsgBean.getContent(), "desc");
            if (!TextUtils.isEmpty(desc)) {
                summaryView.setText(desc);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
            // The "image" value is passed as the cover URL, with main_msg_default_cover as the
            // loader's default image.
            ImageLoaderHelper.displayImage(JSONUtils.getString(newMsgBean.getContent(), "image"),
                    coverView, R.drawable.main_msg_default_cover);
            Context context = itemView.getContext();
            if (newMsgBean.getHeader() != null &&
                    newMsgBean.getHeader().getStatus() == 1) {
                titleView.setTextColor(context.getResources().getColor(R.color.main_msg_category_text_color));
                summaryView.setTextColor(context.getResources().getColor(R.color.main_msg_category_text_color));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg1));
                summaryView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg2));
            }
        }
    }
}
