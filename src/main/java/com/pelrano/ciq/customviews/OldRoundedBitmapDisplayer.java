/*
 * The image loader's own rounded-corner displayer, used unchanged; only the corner radius in
 * pixels is passed through.
 */
package com.pelrano.ciq.customviews;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 圆角显示图片（图片加载库自带的圆角显示器）。
 */
public class OldRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

    public OldRoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
