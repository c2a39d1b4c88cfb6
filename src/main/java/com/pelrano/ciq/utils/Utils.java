/*
 * Unrelated static helpers. The version getters share getPackageInfo, and HmacSHA1Params builds
 * its text for HmacSHA1. Methods that catch failures answer with a fallback value (0, -1, "" or
 * null) instead of throwing, so callers must check for it.
 */
package com.pelrano.ciq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.pelrano.ciq.bean.ResumeBean;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers used across the app: sizes, versions, time stamps, signatures, text.
 */
public class Utils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so the same value can give more
        // pixels than dip2px.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensityDPI(Activity activity) {
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getPhoneResolution() {
        // Uses the system resources, so no context is needed. The result looks like "1080*2340".
        DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any failure gives null, which getVersionCode turns into 0 and getVersionName into
            // "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** Free bytes on the external storage, or -1 when it is not mounted. */
    public static long getExternalStorageSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Free bytes on the internal storage, or -1 when it can't be read. */
    public static long getInternalStorageSpace() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Seconds since 1970. */
    public static int getTimeStamp() {
        // Drops the milliseconds: 1 700 000 123 456 ms gives 1 700 000 123.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static long getMillisTimeStamp() {
        return System.currentTimeMillis();
    }

    /** Seconds, as "yyyy-MM-dd HH:mm". */
    public static String toDateTime(int seconds) {
        // Multiplying by 1000L makes the product a long, since 1 700 000 000 * 1000 would overflow
        // an int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** "yyyy-MM-dd" to milliseconds; 0 when it can't be read. */
    public static long getBirthdayTimeMillis(String birthday) {
        try {
            // The date is read as midnight in the device's default time zone, so the same text
            // gives different millis in different zones.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd" to seconds; -1 when it can't be read. */
    public static int getTimestampFromData(String date) {
        try {
            return (int) (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime() / 1000);
        } catch (Exception e) {
            return -1;
        }
    }

    /** "1990-05-21 00:00:00" gives "1990-05-21". */
    public static String spitBirthday(String birthday) {
        if (birthday == null) {
            return "";
        }
        // Text without a space is returned whole.
        return birthday.split(" ")[0];
    }

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * The day of each month, January first, on which the next sign begins.
     */
    private static final int[] CONSTELLATION_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The star sign of a birthday given in seconds. */
    public static String getConstellation(Context context, int timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp * 1000L);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Month index plus 1 picks the next sign from that day on. Day 15 of month 0 is before day
        // 20 and gives CONSTELLATIONS[0]. Day 25 of month 11 is on or after day 22 and gives
        // CONSTELLATIONS[12], which repeats entry 0 so the index stays in range.
        return day < CONSTELLATION_START_DAY[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
    }

    public static String getGenderString(Context context, Integer gender) {
        // A null gender is passed on as 0.
        return ResumeBean.getGenderString(context, gender == null ? 0 : gender);
    }

    /** Keeps the first 3 and last 4 characters, e.g. "110101199001011234" gives "110***********1234". */
    public static String getHideIdentityNum(String idNumber) {
        // Up to 7 characters, nothing is left to hide between the kept 3 and 4, so the text is
        // returned as is. "12345678" gives "123*5678".
        if (idNumber == null || idNumber.length() <= 7) {
            return idNumber;
        }
        StringBuilder sb = new StringBuilder(idNumber.substring(0, 3));
        for (int i = 3; i < idNumber.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idNumber.substring(idNumber.length() - 4)).toString();
    }

    /** Left-pads with zeros to the width, e.g. (5, 2) gives "05". */
    public static String formatInt(int value, int width) {
        // The width is a minimum, not a limit: (123, 2) gives "123", and (-5, 3) gives "-05".
        return String.format(Locale.US, "%0" + width + "d", value);
    }

    /** Bytes as "12.34MB" or "567.89KB". */
    public static String bytes2kb(long bytes) {
        // From 1 048 576 bytes up the size is shown in MB: 3 145 728 gives "3.00MB", while 1 536
        // gives "1.50KB".
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
    }

    public static String replaceAllSpace(String str) {
        // \s also removes tabs and line breaks, not only spaces.
        return str.replaceAll("\\s", "");
    }

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to the full 32 hex digits of
            // the 16-byte digest. A failure gives "".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /** HMAC-SHA1 of the text, as lower-case hex. */
    public static String HmacSHA1(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The 20 digest bytes make 40 hex digits, padded the same way as in md5.
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /** HMAC-SHA1 of the params sorted by name and joined as k1=v1&k2=v2 (empty for no params). */
    public static String HmacSHA1Params(Map<String, ?> params, String key) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // TreeMap sorts keys in String order, which is case-sensitive ("B" before "a"). {b=2,
            // a=1} gives "a=1&b=2", and a null value appears as "null".
            for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return HmacSHA1(sb.toString(), key);
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    public static void clearWebviewCookie(Context context) {
        try {
            // The null callback means the result is not reported, and the removal runs
            // asynchronously.
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
