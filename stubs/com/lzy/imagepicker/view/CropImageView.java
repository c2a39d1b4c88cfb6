// Stand-in for lzy ImagePicker's CropImageView (com.lzy.imagepicker), which no registry here serves: shows the image with the crop frame over its centre.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Style style = Style.RECTANGLE;
    private float aspect = 1f;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The frame keeps the width:height of the focus box and is as large as the view allows. */
    public void setFocus(Style style, int focusWidth, int focusHeight) {
        this.style = style == null ? Style.RECTANGLE : style;
        this.aspect = focusWidth > 0 && focusHeight > 0 ? (float) focusWidth / focusHeight : 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() * 0.9f;
        float h = w / aspect;
        if (h > getHeight() * 0.9f) {
            h = getHeight() * 0.9f;
            w = h * aspect;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (style == Style.CIRCLE) {
            canvas.drawCircle(cx, cy, Math.min(w, h) / 2, framePaint);
        } else {
            canvas.drawRect(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, framePaint);
        }
    }
}
