/*
 * An ImageView that hands its touch handling and image matrix to a PhotoViewAttacher created in
 * its constructor. It asks the attacher to recompute the fitted layout whenever the drawable or
 * the view size changes.
 */
package com.pelrano.ciq.customviews.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放、拖动查看的图片，手势由 PhotoViewAttacher 处理。
 */
public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call setImageDrawable, for example for an XML src, before
        // attacher is assigned; hence the null check.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting needs the real size; the update run at construction time happens at zero size
        // and fits nothing.
        attacher.update();
    }
}
