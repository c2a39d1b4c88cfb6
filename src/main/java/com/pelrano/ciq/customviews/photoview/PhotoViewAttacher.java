/*
 * Displays the drawable through drawMatrix, the product of baseMatrix, which fits the image
 * centred in the view, and suppMatrix, which holds the user's zoom and pan. The pinch, double-tap
 * and drag handlers change only suppMatrix and then call applyMatrix. applyMatrix rebuilds
 * drawMatrix, shifts suppMatrix so the image cannot be dragged past its edges, and hands the
 * result to the ImageView. update resets both matrices and has to run again whenever the drawable
 * or the view size changes. onTouch feeds every event to both detectors and decides whether the
 * parent may intercept.
 */
package com.pelrano.ciq.customviews.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放查看：图片先居中完整显示，双指缩放（1~3 倍），放大后可拖动，双击放大/还原，
 * 单击图片回调图片上的相对位置（0~1）。没放大时把横滑交给外层（如 ViewPager）。
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    /**
     * Fit-to-view transform, changed only in update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan applied on top of baseMatrix; its X scale is the zoom level.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix followed by suppMatrix; this is the matrix actually drawn.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom into 1..3: at 2.5x a factor of 1.5 would give 3.75, so
                // the target is 3 and the applied factor becomes 3 / 2.5 = 1.2.
                float target = Math.max(1f, Math.min(getScale() * factor, MAX_SCALE));
                factor = target / getScale();
                // Scaling about the focus keeps the point between the fingers fixed on screen.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Reports the tap as a fraction of the displayed image, so a tap 150 px into a
                    // 300 px wide image gives x 0.5; taps outside the image give no callback.
                    onPhotoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, return to the fitted view; otherwise zoom to 2x about the tapped
                // point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while pinching, so two-finger movement only zooms.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    /** 当前放大倍数，1 为完整显示。 */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the X scale is read; it works as the zoom level because every scale applied here is
        // uniform and nothing rotates.
        return values[Matrix.MSCALE_X];
    }

    /** 图片或视图大小变化后重新居中完整显示。 */
    public void update() {
        Drawable d = imageView.getDrawable();
        // Content size inside the padding; zero before the first layout.
        int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int h = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable, a laid-out view and a known intrinsic size, baseMatrix stays the
        // identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // ScaleToFit.CENTER scales uniformly to fit and centres the result: a 1000x500 image
            // in a 500x500 area becomes 500x250 starting at y 125.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the image bounds through drawMatrix to where the image appears in view coordinates.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** 拖动不超出图片边缘；图片比视图小的方向上保持居中。 */
    private void applyMatrix() {
        // The first pass finds where the current matrices place the image; the edge correction is
        // then added to suppMatrix and the product rebuilt, so the corrected position is what gets
        // drawn.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            // Bounds use the full view width and height, not the padded area.
            float dx = fix(rect.left, rect.right, imageView.getWidth());
            float dy = fix(rect.top, rect.bottom, imageView.getHeight());
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    private static float fix(float start, float end, int size) {
        float length = end - start;
        // The image is no larger than the view on this axis, so it is shifted to centre: length
        // 200 in 500 starting at 50 gives (500 - 200) / 2 - 50 = 100.
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            // Larger than the view with a gap at the start: shift back so that edge meets 0.
            return -start;
        } else if (end < size) {
            // Gap at the far end: shift so that edge meets the view's end.
            return size - end;
        }
        // The image already covers the whole axis, so no shift is needed.
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // While zoomed or during multi-touch, the parent (such as a ViewPager) is asked not to
            // intercept, so drags pan the image; at 1x with one finger the parent may take swipes.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f || ev.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        // Always consumes the event so later events of the gesture keep arriving.
        return true;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
