/*
 * Row type 5 with a header, a title, an optional summary and a cover, written on
 * MainMsgBaseViewHolder with the header binding inline in bindView(). findView() looks up content
 * views first, then header views, all from the base constructor. bindView() does nothing for a
 * header-less bean. Otherwise it binds the icon, category title, time, delete callback and
 * divider, then the content, and finally the row click.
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
 * 5、标题、简介、封面
 */
public class MainMsgViewHolder5 extends MainMsgBaseViewHolder {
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

    public MainMsgViewHolder5(@NonNull View itemView) {
        super(itemView);
    }

    public MainMsgViewHolder5(@NonNull View itemView,boolean showDelBtn) {
        super(itemView,showDelBtn);
    }

    @Override
    public void findView() {
        // ---------------------- content ------------------------
        titleView = itemView.findViewById(R.id.txt_content_title);
        summaryView = itemView.findViewById(R.id.txt_content_summary);
        coverView = itemView.findViewById(R.id.img_content_cover);

        // ---------------------- header ------------------------
        timeView = itemView.findViewById(R.id.txt_time);
        delBtn = itemView.findViewById(R.id.img_header_delete);
        // Delete visibility is decided here once from showDelBtn. bindView only replaces the click
        // listener.
        delBtn.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
        dividerView = itemView.findViewById(R.id.main_msg_divider);
        categoryImgView = itemView.findViewById(R.id.img_header_category);
        categoryView = itemView.findViewById(R.id.txt_header_category);
    }

    @Override
    public void bindView(final NewMsgBean newMsgBean) {
        // Without a header, nothing is bound or cleared and no listener is replaced. The views
        // keep whatever the previous bind set.
        if (newMsgBean.getHeader() == null) {
            return;
        }
        // ---------------------- header ------------------------
        if (TextUtils.isEmpty(newMsgBean.getHeader().getIcon())) {
            categoryImgView.setVisibility(View.GONE);
        } else {
            categoryImgView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(newMsgBean.getHeader().getIcon(), categoryImgView, R.mipmap.ic_notice_icon_normal);
        }
        categoryView.setText(newMsgBean.getHeader().getTitle());
        timeView.setText(getTimeStr(newMsgBean.getHeader().getTime()));
        // A new listener on each bind captures this bean. onNoticeClickListener is read at click
        // time, so a listener set later is used.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoticeClickListener != null) {
                    onNoticeClickListener.onClickDelBtn(newMsgBean);
                }
            }
        });
        // status 1: read
        if (newMsgBean.getHeader().getStatus() == 1) {
            // Statuses other than 1 show the divider in the current skin color.
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(SkinHelper.getSkinColor(itemView.getContext()));
        }

        // ---------------------- content ------------------------
        bindContentView(newMsgBean);

        // The row click is set only after the header and content are bound. The local copy keeps
        // the null check and the call on the same listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNoticeClickListener listener = onNoticeClickListener;
                if (listener != null) {
                    listener.onClickNotice(newMsgBean);
                }
            }
        });
    }

    /**
     * This method checks the header itself, so a header-less bean gets the default colors. Null
     * content changes nothing at all.
     */
    public void bindContentView(NewMsgBean newMsgBean) {
        if (newMsgBean.getContent() != null) {
            titleView.setText(JSONUtils.getString(newMsgBean.getContent(), "title"));
            String desc = JSONUtils.getString(newMsgBean.getContent(), "desc");
            // An empty or null desc hides the summary. A non-empty one is shown and made visible
            // again.
            if (!TextUtils.isEmpty(desc)) {
                summaryView.setText(desc);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }

            Context context = itemView.getContext();
            // Status 1 gives both lines the category text color. Any other status uses
            // textColorMainMsg1 and textColorMainMsg2.
            if (newMsgBean.getHeader() != null &&
                    newMsgBean.getHeader().getStatus() == 1) {
                titleView.setTextColor(context.getResources().getColor(R.color.main_msg_category_text_color));
                summaryView.setTextColor(context.getResources().getColor(R.color.main_msg_category_text_color));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg1));
                summaryView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg2));
            }
            // The cover URL comes from the "image" key, with main_msg_default_cover passed as the
            // loader's default image.
            ImageLoaderHelper.displayImage(JSONUtils.getString(newMsgBean.getContent(), "image"),
                    coverView, R.drawable.main_msg_default_cover);
        }
    }
}
