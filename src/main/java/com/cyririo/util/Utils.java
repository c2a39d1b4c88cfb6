/*
 * Static helpers for the comment module: it inherits every helper of the app's Utils and adds
 * network-state, date-text, soft-keyboard, toast and debug-log calls.
 */
package com.cyririo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelrano.ciq.utils.MyDateUtils;

/**
 * The comment module's helpers: the app's Utils plus network state, soft keyboard, toast and log
 * helpers.
 */
public class Utils extends com.pelrano.ciq.utils.Utils {
    private static final String TAG = "CyriRio";

    public static boolean IsNetWorkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** seconds: a Unix time in seconds. */
    public static String getFormatFriendlyDate(Context context, long seconds) {
        // Passes the seconds through unchanged to MyDateUtils.
        return MyDateUtils.getFormatFriendlyDate(context, seconds);
    }

    public static void showSoftInput(Context context, View view) {
        // Focus comes first so the keyboard attaches to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached; flags 0 hides the keyboard
        // however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLogs(String msg) {
        // Debug-level log under the fixed CyriRio tag.
        Log.d(TAG, msg);
    }
}
