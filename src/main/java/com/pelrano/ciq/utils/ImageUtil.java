package com.pelrano.ciq.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmaps of views (e.g. a web page's screenshot) and their parts.
 */
public class ImageUtil {

    /** The visible part of the view. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /** The visible part of the view, less its bottom padding. */
    public static Bitmap getViewBitmapWithoutBottom(View view) {
        int height = Math.max(view.getHeight() - view.getPaddingBottom(), 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the first bitmap at (firstX, firstY) and the second at (secondX, secondY) on a new
     * bitmap of the given size.
     */
    public static Bitmap mergeBitmap(int height, int width, Bitmap firstBitmap, int firstX, int firstY,
                                     Bitmap secondBitmap, int secondX, int secondY) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(secondBitmap, secondX, secondY, null);
        canvas.drawBitmap(firstBitmap, firstX, firstY, null);
        return bitmap;
    }

    public static Bitmap getCropImage(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
