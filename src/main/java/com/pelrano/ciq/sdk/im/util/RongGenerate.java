package com.pelrano.ciq.sdk.im.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 默认头像: 名字首字放在由 id 决定颜色的方块上, 存为 png, 返回其 file:// 地址.
 */
public class RongGenerate {

    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFF9575CD, 0xFF4DB6AC};
    private static final int SIZE = 120;

    public static String generateDefaultAvatar(String name, String id) {
        String letter = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
        // For example, id "a" hashes to 97 and 97 % 6 = 1, so the square gets 0xFF64B5F6. A null
        // id is hashed as an empty string.
        int color = COLORS[Math.abs((id == null ? "" : id).hashCode()) % COLORS.length];
        // Color 0xFF64B5F6 with letter "A" (hash 65) names the file avatar_ff64b5f6_65.png, so any
        // ids that share a color and letter reuse one file.
        File file = new File(MBApplication.getInstance().getCacheDir(), "avatar_" + Integer.toHexString(color) + "_" + letter.hashCode() + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of ascent+descent from the center puts the
            // glyph's visual middle at the square's middle.
            canvas.drawText(letter, SIZE / 2f, SIZE / 2f - (paint.ascent() + paint.descent()) / 2, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return "";
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
