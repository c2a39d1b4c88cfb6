/*
 * Inflates the shared blank layout and keeps its image view for showEmptyView, so getEmptyView
 * must run first.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrano.ciq.R;

/**
 * 空数据样式视图帮助类
 */
public class EmptyViewHelper {

    public Activity activity;
    public ImageView blankImgView;

    public EmptyViewHelper(Activity activity) {
        this.activity = activity;
    }

    public View getEmptyView(ViewGroup vg) {
        // Passing vg with false applies its layout params without attaching the view.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.common_blank_view, vg, false);
        blankImgView = (ImageView) view.findViewById(R.id.img_blank);
        return view;
    }

    public void showEmptyView(int drawableId, String showText) {
        // A drawableId of 0 leaves the current image unchanged.
        if (drawableId != 0) {
            blankImgView.setImageResource(drawableId);
        }
    }
}
