/*
 * Header half shared by several message rows. Subclasses supply only findContentView() and
 * bindContentView(). This class looks up and binds the category icon, title, time, divider and
 * delete button. findView() and bindView() fix the order: header first, then content. bindView()
 * sets the row click only after both parts are bound.
 */
package com.pelrano.ciq.adapter.viewholder.mainmsg;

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

abstract public class MainMsgCommonHeaderViewHolder extends MainMsgBaseViewHolder {
    public ImageView categoryImgView;
    public TextView categoryView;

    public ImageView delBtn;

    public TextView timeView;

    public View dividerView;

    public MainMsgCommonHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public MainMsgCommonHeaderViewHolder(@NonNull View itemView,boolean showDelBtn) {
        super(itemView,showDelBtn);
    }

    @Override
    public void findView() {
        findHeadView();
        findContentView();
    }

    public final void findHeadView() {
        categoryImgView = itemView.findViewById(R.id.img_header_category);
        categoryView = itemView.findViewById(R.id.txt_header_category);
        delBtn = itemView.findViewById(R.id.img_header_delete);
        // Delete button visibility is decided once, when the holder is built, from showDelBtn.
        // Binding never changes it, only its click listener.
        delBtn.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
        timeView = itemView.findViewById(R.id.txt_time);
        dividerView = itemView.findViewById(R.id.main_msg_divider);
    }

    abstract public void findContentView();

    @Override
    public void bindView(final NewMsgBean newMsgBean) {
        // Rows without a header get no content bind; their header views are cleared and their
        // click listeners are removed.
        if (newMsgBean.getHeader() == null) {
            itemView.setOnClickListener(null);
            delBtn.setOnClickListener(null);
            timeView.setText("");
            categoryView.setText("");
            categoryImgView.setVisibility(View.GONE);
            dividerView.setVisibility(View.INVISIBLE);
            // Content views are not reset on this path, so they still hold whatever the last bind
            // wrote.
            return;
        }
        bindHeaderView(newMsgBean);

        bindContentView(newMsgBean);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is copied into a local so that the null check and the call see the
                // same listener. It is read at click time, so a listener set after binding still
                // gets the click.
                OnNoticeClickListener listener = onNoticeClickListener;
                if (listener != null) {
                    listener.onClickNotice(newMsgBean);
                }
            }
        });
    }

    public final void bindHeaderView(final NewMsgBean newMsgBean) {
        // status 1: read
        if (newMsgBean.getHeader().getStatus() == 1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            // Any status other than 1, for example 0 or 2, shows the divider in the current skin
            // color.
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(SkinHelper.getSkinColor(itemView.getContext()));
        }
        NewMsgHeaderBean headerBean = newMsgBean.getHeader();
        timeView.setText(getTimeStr(headerBean.getTime()));
        // A null or empty icon URL hides the image instead of loading it. Otherwise
        // ic_notice_icon_normal is passed as the loader's default image.
        if (TextUtils.isEmpty(headerBean.getIcon())) {
            categoryImgView.setVisibility(View.GONE);
        } else {
            categoryImgView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(headerBean.getIcon(), categoryImgView, R.mipmap.ic_notice_icon_normal);
        }
        categoryView.setText(headerBean.getTitle());

        // A fresh listener is set on every bind, so the delete callback carries this bind's bean
        // and not one from an earlier use of the holder.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoticeClickListener != null) {
                    onNoticeClickListener.onClickDelBtn(newMsgBean);
                }
            }
        });
    }

    abstract public void bindContentView(final NewMsgBean newMsgBean);
}
