package com.pelrano.ciq.customviews.navigationbar;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Called whenever a tab's icon and text are styled, selected or not.
 */
public interface OnTabShowListener {
    /**
     * Called when a tab is show
     */
    void onShowImg(ImageView imageView, TextView textView, boolean selected, int imageResId, int index);
}
