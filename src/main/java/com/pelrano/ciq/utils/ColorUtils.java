/*
 * Converts colour inputs for Android views: hex strings become colour ints with white as the
 * fallback, two colours become a top-to-bottom gradient, and a colour gets a light-or-dark
 * verdict.
 */
package com.pelrano.ciq.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

public class ColorUtils {


    public static Drawable getGradientColorDrawable(int colorStart, int colorEnd) {
        GradientDrawable jlColorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorStart, colorEnd});
        return jlColorDrawable;
    }


    public static int getColorWithString(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        // A '#' is added only when none appears anywhere in the string. The short forms 'fff' and
        // '000', in either case, are then widened to six digits, and any string parseColor rejects
        // yields white.
        if (!color.contains("#")) {
            color = "#" + color;
        }

        if (color.toLowerCase().equals("#fff")) {
            color = "#FFFFFF";
        }

        if (color.toLowerCase().equals("#000")) {
            color = "#000000";
        }

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.WHITE;
        }
    }

    public static boolean isLightColor(int color) {
        // Weighted brightness above 127.5 counts as light. For yellow (255,255,0) the sum is
        // 225.9, so 1 - 0.886 = 0.114, which is below 0.5.
        return (1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255) < 0.5;
    }
}
