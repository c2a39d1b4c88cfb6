/*
 * Avatar cropper. onSizeChanged places a centred square frame, and fitToFrame scales and centres
 * the bitmap so it covers that frame. Dragging and pinching then change the shared matrix, which
 * getClipBitmap replays to copy out the framed area. The bitmap field and the frame must both be
 * set before fitting or clipping does anything, so both setImageBitmap and onSizeChanged try to
 * fit.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 头像裁剪：居中显示一个正方形裁剪框，图片可拖动、双指缩放，getClipBitmap 取出框内的图。
 */
public class ClipView extends AppCompatImageView {
    /**
     * Each side of the frame is kept this fraction of the view's shorter side away from the edge,
     * so the frame spans 80% of that side.
     */
    private static final float FRAME_MARGIN_RATIO = 0.1f;
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // A semi-transparent black that dims everything outside the frame.
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        // A pinch scales the image about the fingers' focus point by appending to the current
        // matrix, so earlier pans and zooms are kept.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * The bitmap is kept so that fitToFrame and getClipBitmap can read its size and pixels;
     * fitting after super places it inside the frame straight away.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1920 view gives side = 1080 * 0.8 = 864, so the frame runs from (108,
        // 528) to (972, 1392).
        float side = Math.min(w, h) * (1 - 2 * FRAME_MARGIN_RATIO);
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitToFrame();
    }

    /** 图片缩放到刚好盖住裁剪框并居中。 */
    private void fitToFrame() {
        // Until both a bitmap and a laid-out frame exist there is nothing to fit; whichever of the
        // two arrives second does the fit.
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // Taking the larger ratio makes the image cover the frame with no gaps. Example: a 400x300
        // bitmap in an 864 frame gives max(2.16, 2.88) = 2.88, so it is drawn at 1152x864 and
        // overflows only sideways.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Shifts the scaled image so its centre sits on the frame's centre.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed every event, so pinches are seen even while the switch below handles
        // panning.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with several fingers down, so the two
                // gestures do not fight over the matrix.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last position is updated even when no pan happened, so the image does not
                // jump when panning resumes after a pinch.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer rectangle is added clockwise and the frame counter-clockwise. Under the
        // default non-zero winding fill they cancel inside the frame, which leaves a clear hole in
        // the dimmed mask.
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    /** 裁剪框内的图片；没有图片时返回 null。 */
    public Bitmap getClipBitmap() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // The output is exactly frame-sized, for example 864x864 in the 1080-wide case above.
        Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Translating by the frame's top-left corner, then drawing with the same matrix used on
        // screen, reproduces exactly the pixels visible inside the frame.
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
