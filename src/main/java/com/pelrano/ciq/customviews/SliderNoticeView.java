/*
 * Shows announcement titles as single-line TextViews in a ViewFlipper that advances every three
 * seconds. refreshSlideAnnouncement stops the flipper, rebuilds one child per announcement, and
 * restarts through startSlider, which flips only when more than one title exists. Tapping a title
 * passes its action's module type and params to WebOpenPageHelper.openPage.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelrano.ciq.bean.AnnouncementBean;
import com.pelrano.ciq.webview.WebOpenPageHelper;

import java.util.ArrayList;

/**
 * 公告栏：逐条轮播公告标题，点击一条打开它指向的页面。
 */
public class SliderNoticeView extends ViewFlipper {
    /**
     * Flip interval in milliseconds.
     */
    private static final int SLIDE_INTERVAL = 3000;

    public SliderNoticeView(Context context) {
        super(context);
        setFlipInterval(SLIDE_INTERVAL);
    }

    public SliderNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(SLIDE_INTERVAL);
    }

    /**
     * 用新的公告列表替换显示内容，null 等同空列表。
     */
    public void refreshSlideAnnouncement(ArrayList<AnnouncementBean> list) {
        // Stopping before removing children keeps the flipper from advancing while the list is
        // being rebuilt.
        stopFlipping();
        removeAllViews();
        if (list == null) {
            return;
        }
        for (final AnnouncementBean bean : list) {
            TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(bean.getTitle());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A title whose action is missing or has an empty module type ignores the tap.
                    if (bean.getAction() != null && !TextUtils.isEmpty(bean.getAction().getModuleType())) {
                        WebOpenPageHelper.openPage(getContext(), bean.getAction().getModuleType(), bean.getAction().getParams());
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        startSlider();
    }

    public void startSlider() {
        // With zero or one child there is nothing to flip to, so flipping is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopSlider() {
        stopFlipping();
    }
}
