/*
 * Row type 4 on the shared header class. Its view lookups match type 3, but the title color
 * differs for statuses other than 1: this row uses textColorMainMsg0 where type 3 uses
 * textColorMainMsg1. Content is bound only for beans that have a header and non-null content.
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
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.JSONUtils;

/**
 * 4、标题、简介、封面
 */
public class MainMsgViewHolder4 extends MainMsgCommonHeaderViewHolder {
    // item content
    public TextView titleView;
    public TextView summaryView;
    public ImageView coverView;

    public MainMsgViewHolder4(@NonNull View itemView) {
        super(itemView);
    }

    public MainMsgViewHolder4(@NonNull View itemView,boolean showDelBtn) {
        super(itemView,showDelBtn);
    }

    @Override
    public void findContentView() {
        titleView = itemView.findViewById(R.id.txt_content_title);
        summaryView = itemView.findViewById(R.id.txt_content_summary);
        coverView = itemView.findViewById(R.id.img_content_cover);
    }

    @Override
    public void bindContentView(NewMsgBean newMsgBean) {
        // Null content leaves the title, summary, colors and cover as the last bind set them.
        if (newMsgBean.getContent() != null) {
            titleView.setText(JSONUtils.getString(newMsgBean.getContent(), "title"));
            titleView.setTextColor(SkinHelper.getSkinColor(itemView.getContext()));
            String desc = JSONUtils.getString(newMsgBean.getContent(), "desc");
            // An empty or null desc hides the summary; otherwise it is shown.
            if (!TextUtils.isEmpty(desc)) {
                summaryView.setText(desc);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }

            Context context = itemView.getContext();
            // Status 1 gives both lines the category text color. Otherwise the title uses
            // textColorMainMsg0 and the summary uses textColorMainMsg2.
            if (newMsgBean.getHeader() != null &&
                    newMsgBean.getHeader().getStatus() == 1) {
                titleView.setTextColor(context.getResources().getColor(R.color.main_msg_category_text_color));
                summaryView.setTextColor(context.getResources().getColor(R.color.main_msg_category_text_color));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg0));
                summaryView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg2));
            }

            // The cover is loaded last, from the "image" key, with main_msg_default_cover as the
            // loader's default image.
            ImageLoaderHelper.displayImage(JSONUtils.getString(newMsgBean.getContent(), "image"),
                    coverView, R.drawable.main_msg_default_cover);
        }
    }
}
