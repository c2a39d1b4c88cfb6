/*
 * Message row with a header, a title, an optional summary and one cover image, written directly on
 * MainMsgBaseViewHolder. findView() caches header views, then content views. bindView() binds the
 * header, the content and the row click only when the bean has a header. After that block it runs
 * bindContentView() in every case. A header-less bean therefore still gets its content bound,
 * while its header views and row click keep their earlier state.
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
import com.pelrano.ciq.bean.NewMsgHeaderBean;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.JSONUtils;

/**
 * 2、标题、简介、一张图
 */
public class MainMsgViewHolder2 extends MainMsgBaseViewHolder {
    // item header
    public ImageView categoryImgView;
    public TextView categoryView;

    public ImageView delBtn;

    public TextView timeView;

    public View dividerView;

    // item content
    public TextView titleView;
    public TextView summaryView;
    public ImageView coverView;

    public MainMsgViewHolder2(@NonNull View itemView) {
        super(itemView);
    }

    public MainMsgViewHolder2(@NonNull View itemView,boolean showDelBtn) {
        super(itemView,showDelBtn);
    }

    @Override
    public void findView() {
        findHeaderView();
        findContentView();
    }

    @Override
    public void bindView(final NewMsgBean newMsgBean) {
        if (newMsgBean.getHeader() != null) {
            bindHeaderView(newMsgBean);

            bindContentView(newMsgBean);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local copy keeps the null check and the call on one listener. Because it
                    // is read at click time, a listener set after bind is still used.
                    OnNoticeClickListener listener = onNoticeClickListener;
                    if (listener != null) {
                        listener.onClickNotice(newMsgBean);
                    }
                }
            });
        }

        // Runs for every bean, with or without a header. When a header exists, this is the second
        // content bind in the same call and writes the same text, colors and image again.
        bindContentView(newMsgBean);
    }

    // ---------------------- header ------------------------
    private void findHeaderView() {
        categoryImgView = itemView.findViewById(R.id.img_header_category);
        categoryView = itemView.findViewById(R.id.txt_header_category);
        delBtn = itemView.findViewById(R.id.img_header_delete);
        // Visibility is fixed at creation from showDelBtn; binding never changes it.
        delBtn.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
        timeView = itemView.findViewById(R.id.txt_time);
        dividerView = itemView.findViewById(R.id.main_msg_divider);
    }

    private void bindHeaderView(final NewMsgBean newMsgBean) {
        // status 1: read
        if (newMsgBean.getHeader().getStatus() == 1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            // Statuses other than 1 show the divider in the current skin color.
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(SkinHelper.getSkinColor(itemView.getContext()));
        }
        NewMsgHeaderBean headerBean = newMsgBean.getHeader();
        timeView.setText(getTimeStr(headerBean.getTime()));
        // A null or empty icon hides the image instead of loading it. Otherwise the loader gets
        // ic_notice_icon_normal as its default image.
        if (TextUtils.isEmpty(headerBean.getIcon())) {
            categoryImgView.setVisibility(View.GONE);
        } else {
            categoryImgView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(headerBean.getIcon(), categoryImgView, R.mipmap.ic_notice_icon_normal);
        }
        categoryView.setText(headerBean.getTitle());

        // Set on each bind so the delete callback carries the current bean.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoticeClickListener != null) {
                    onNoticeClickListener.onClickDelBtn(newMsgBean);
                }
            }
        });
    }

    // ---------------------- content ------------------------
    private void findContentView() {
        titleView = itemView.findViewById(R.id.txt_content_title);
        summaryView = itemView.findViewById(R.id.txt_content_summary);
        coverView = itemView.findViewById(R.id.img_content_cover);
    }

    private void bindContentView(final NewMsgBean newMsgBean) {
        // A null content JSON leaves the title, summary, cover and text colors unchanged. This is
        // unlike MainMsgViewHolder1, which still applies colors.
        if (newMsgBean.getContent() != null) {
            titleView.setText(JSONUtils.getString(newMsgBean.getContent(), "title"));
            String desc = JSONUtils.getString(newMsgBean.getContent(), "desc");
            // An empty or null desc hides the summary. A non-empty one is shown and made visible
            // again after an earlier hide.
            if (!TextUtils.isEmpty(desc)) {
                summaryView.setText(desc);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
            // The cover URL comes from the "image" key, with main_msg_default_cover passed as the
            // loader's default image.
            ImageLoaderHelper.displayImage(JSONUtils.getString(newMsgBean.getContent(), "image"),
                    coverView, R.drawable.main_msg_default_cover);
            Context context = itemView.getContext();
            // Status 1 colors both lines with the category text color. Any other status, or a null
            // header, uses textColorMainMsg1 and textColorMainMsg2.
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
