/*
 * An image-loader displayer that centre-crops each bitmap to a square, fills a rounded rectangle
 * with it through a shader, then strokes a light grey border on the same rounded rectangle.
 */
package com.pelrano.ciq.customviews;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 居中裁剪成正方形、带圆角和描边的图片显示器。
 */
public class RoundedCenterBitmapDisplayer implements BitmapDisplayer {
    private final int cornerRadius;
    private final float borderWidth;

    public RoundedCenterBitmapDisplayer(int cornerRadius, float borderWidth) {
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The square side is the shorter side, so the crop loses only the longer dimension.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // Shifts the shader so the middle square lines up with the output. Example: 400x300 gives
        // size 300 and a translate of (-50, 0).
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The rectangle is inset by half the border width, so the stroke, which is centred on its
        // edge, stays inside the bitmap.
        RectF rect = new RectF(borderWidth / 2, borderWidth / 2, size - borderWidth / 2, size - borderWidth / 2);
        Canvas canvas = new Canvas(out);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(Color.LTGRAY);
        // The border is drawn after the fill so it lies on top of the image edge.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, border);
        imageAware.setImageBitmap(out);
    }
}
