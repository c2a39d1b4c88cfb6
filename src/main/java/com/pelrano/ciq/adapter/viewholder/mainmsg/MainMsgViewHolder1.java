/*
 * Message row with a header and a text-only body of a title and an optional summary. It is built
 * straight on MainMsgBaseViewHolder rather than on the shared header class. findView() looks up
 * header views, then content views. bindView() binds the header, then the content, then the row
 * click, and skips all of it when the bean has no header. The content JSON supplies "title" and
 * "desc", and the header status picks the text colors.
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

import org.json.JSONObject;

/**
 * 1、标题、简介
 */
public class MainMsgViewHolder1 extends MainMsgBaseViewHolder {
    // item header
    public ImageView categoryImgView;
    public TextView categoryView;

    public ImageView delBtn;

    public TextView timeView;

    public View dividerView;

    // item content
    public TextView titleView;
    public TextView summaryView;

    public MainMsgViewHolder1(@NonNull View itemView) {
        super(itemView);
    }

    public MainMsgViewHolder1(@NonNull View itemView,boolean showDelBtn) {
        super(itemView,showDelBtn);
    }

    @Override
    public void findView() {
        // Called from the base constructor. The view fields below have no initializers, so the
        // values assigned here survive once this class's own initialization runs.
        findHeaderView();
        findContentView();
    }

    @Override
    public void bindView(final NewMsgBean newMsgBean) {
        // With no header, nothing is bound or cleared and no listener is replaced. All views keep
        // the state from the previous bind.
        if (newMsgBean.getHeader() == null) {
            return;
        }
        bindHeaderView(newMsgBean);

        bindContentView(newMsgBean);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local copy makes the null check and the call use the same listener. Because
                // it is read on click, setting it after bind still works.
                OnNoticeClickListener listener = onNoticeClickListener;
                if (listener != null) {
                    listener.onClickNotice(newMsgBean);
                }
            }
        });
    }

    // ---------------------- header ------------------------
    public final void findHeaderView() {
        categoryImgView = itemView.findViewById(R.id.img_header_category);
        categoryView = itemView.findViewById(R.id.txt_header_category);
        delBtn = itemView.findViewById(R.id.img_header_delete);
        // Delete visibility is fixed here at creation from showDelBtn. bindHeaderView only
        // replaces the button's click listener.
        delBtn.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
        timeView = itemView.findViewById(R.id.txt_time);
        dividerView = itemView.findViewById(R.id.main_msg_divider);
    }

    private void bindHeaderView(final NewMsgBean newMsgBean) {
        // status 1: read
        if (newMsgBean.getHeader().getStatus() == 1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            // Any status other than 1 shows the divider tinted with the current skin color.
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(SkinHelper.getSkinColor(itemView.getContext()));
        }
        NewMsgHeaderBean headerBean = newMsgBean.getHeader();
        timeView.setText(getTimeStr(headerBean.getTime()));
        // A null or empty icon hides the image. Otherwise ic_notice_icon_normal is passed to the
        // loader as its default image.
        if (TextUtils.isEmpty(headerBean.getIcon())) {
            categoryImgView.setVisibility(View.GONE);
        } else {
            categoryImgView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(headerBean.getIcon(), categoryImgView, R.mipmap.ic_notice_icon_normal);
        }
        categoryView.setText(headerBean.getTitle());

        // Re-set on each bind so the delete callback gets the bean bound this time.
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
    }

    private void bindContentView(final NewMsgBean newMsgBean) {
        JSONObject jsonObject = newMsgBean.getContent();
        // With null content, the title and summary text stay unchanged, but the colors below are
        // still applied because that block sits outside this check.
        if (jsonObject != null) {
            titleView.setText(JSONUtils.getString(jsonObject, "title"));
            String desc = JSONUtils.getString(jsonObject, "desc");
            // An empty or null desc hides the summary. For example, {"title":"A","desc":""} shows
            // title A with no summary line.
            if (!TextUtils.isEmpty(desc)) {
                summaryView.setText(desc);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }

        Context context = itemView.getContext();
        // The header is checked again here, so a null header falls through to the default colors.
        // Status 1 gives both lines the category text color; any other status uses
        // textColorMainMsg1 for the title and textColorMainMsg2 for the summary.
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
