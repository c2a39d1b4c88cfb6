/*
 * Supplies the app's theme colour and the assets derived from it: a hex colour string cached in a
 * static field, CDN image URLs keyed by that colour, and button backgrounds filled or outlined
 * with it. The colour is loaded lazily from the company-parameters store the first time it is
 * needed. The hard-coded default is used whenever nothing is stored or the stored value cannot be
 * parsed.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.pelrano.ciq.common.HttpsConfiguration;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.utils.Utils;

public class SkinHelper {
    /**
     * Hex colour without the leading '#', e.g. "F74F4F"; stays null or empty until it is loaded or
     * set.
     */
    public static String SKIN_COLOR;
    public static String DEFAULT_SKIN_COLOR = "F74F4F";
    /**
     * Built once when the class loads, so a later change to the protocol flag does not alter this
     * prefix.
     */
    public static final String CDN_URL = (HttpsConfiguration.HTTPS_PROTOCOL ? "https://" : "http://") + "cdn.skin.example/icon/color/";

    public static class TabIconImgName {
        public static final String WHAT_NEWS = "whatsnew_90.png";
        public static final String WHAT_NEWS_S = "whatsnew_s_90.png";
        public static final String FUNCTION = "function_90.png";
        public static final String FUNCTION_S = "function_s_90.png";
        public static final String FRIENDS = "friend_90.png";
        public static final String FRIENDS_S = "friend_s_90.png";
        public static final String MINE = "mine_90.png";
        public static final String MINE_S = "mine_s_90.png";
    }

    /**
     * For example, with no stored colour and the file "mine_90.png", the result is CDN_URL +
     * "F74F4F/mine_90.png".
     */
    public static String getImgUrl(Context context, String fileName) {
        return CDN_URL + getSkinColorStr(context) + "/" + fileName;
    }

    public static String getSkinColorStr(Context context) {
        // Makes one lazy load attempt from the database; if that finds nothing, the default is
        // returned but not cached, so the next call queries again.
        if (TextUtils.isEmpty(SKIN_COLOR)) {
            SkinHelper.getLocalSkinColor(context);
        }
        if (TextUtils.isEmpty(SKIN_COLOR)) {
            return DEFAULT_SKIN_COLOR;
        } else {
            return SKIN_COLOR;
        }
    }

    public static int getSkinColor(Context context) {
        // A stored value that is not valid hex makes parseColor throw, and the default colour is
        // returned instead.
        try {
            int skinColor = Color.parseColor("#" + getSkinColorStr(context));
            return skinColor;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor("#" + DEFAULT_SKIN_COLOR);
    }

    /**
     * 读取本地换肤颜色
     */
    public static void getLocalSkinColor(Context context) {
        CompanyParametersDaoHelper helper = new CompanyParametersDaoHelper(context);
        String skinColor = helper.getSkinColor();
        if (skinColor != null) {
            // Stored values may carry a '#'; it is removed so that callers can prepend their own.
            SkinHelper.setSkinColor(skinColor.replace("#", ""));
        }
    }

    public static void setSkinColor(String skinColor) {
        SkinHelper.SKIN_COLOR = skinColor;
    }

    public static Drawable getSkinCornerBtnDrawable(Context context, boolean isRect) {
        int defaultRadius = Utils.dip2px(context, 7f);
        int radius =  Utils.dip2px(context, 100f);
        // True selects the 100dp radius and false the 7dp one; the overload without the flag
        // passes true.
        int cornerRadius = isRect ? radius : defaultRadius;
        int skinColor = getSkinColor(context);
        GradientDrawable btnDrawable = new GradientDrawable();
        btnDrawable.setColor(skinColor);
        btnDrawable.setCornerRadius(cornerRadius);
        return btnDrawable;
    }

    public static Drawable getSkinCornerBtnDrawable(Context context) {
        return getSkinCornerBtnDrawable(context, true);
    }


    /**
     * 获取空心圆角按钮背景
     */
    public static Drawable getSkinStrokeBtnDrawable(Context context) {
        // Builds a white fill with a 1dp border in the skin colour and 6dp corners.
        int defaultStroke = Utils.dip2px(context, 1f);
        int defaultRadius = Utils.dip2px(context, 6f);
        int color = getSkinColor(context);
        int bgColor = Color.parseColor("#ffffff");
        GradientDrawable btnDrawable = new GradientDrawable();
        btnDrawable.setColor(bgColor);
        btnDrawable.setCornerRadius(defaultRadius);
        btnDrawable.setStroke(defaultStroke, color);
        return btnDrawable;
    }
}
