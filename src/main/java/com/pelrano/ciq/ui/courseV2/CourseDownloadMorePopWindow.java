/*
 * Drop-down popup with a single download row whose label and icon show whether the course is
 * already downloaded. Tapping the row calls the registered listener only when it is not
 * downloaded, and the popup dismisses either way. showPopupWindow toggles it, showing it under an
 * anchor view or dismissing it if already open.
 */
package com.pelrano.ciq.ui.courseV2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

public class CourseDownloadMorePopWindow extends PopupWindow {

    public View conentView;

    @SuppressLint("InflateParams")
    public CourseDownloadMorePopWindow(final Activity context, final boolean isDownload) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_course_download_more_menu, null);
        setContentView(conentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable set, so a tap outside the
        // popup dismisses it; the transparent color keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationPreview);
        TextView txtDownload = conentView.findViewById(R.id.txtDownload);
        if (isDownload) {
            txtDownload.setText(context.getString(R.string.downloaded));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_downloaded);
            // setCompoundDrawables draws using the drawable's bounds, so they are set here to its
            // minimum size or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txtDownload.setCompoundDrawables(drawable, null, null, null);
        } else {
            txtDownload.setText(context.getString(R.string.download));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_download);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txtDownload.setCompoundDrawables(drawable, null, null, null);
        }

        ((View) txtDownload.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled on the text's parent, so the whole row responds; in the
                // downloaded state it only dismisses.
                if (!isDownload)
                    onItemDownloadClickListener.OnItemDownloadClick(v);
                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            // The negative offset of 10 dp pulls the popup up to overlap the anchor slightly.
            showAsDropDown(parent, 0, Utils.dip2px(parent.getContext(), -10));
        } else {
            dismiss();
        }
    }

    public OnItemDownloadClickListener onItemDownloadClickListener;

    public interface OnItemDownloadClickListener {
        void OnItemDownloadClick(View v);
    }

    /**
     * Registers the listener the download row calls; despite the parameter name, it is the
     * download listener.
     */
    public void setOnItemFavouriteClickListener(OnItemDownloadClickListener onItemFavouriteClickListener) {
        this.onItemDownloadClickListener = onItemFavouriteClickListener;
    }


}
