/*
 * Every check goes through getActiveNetwork and treats a missing ConnectivityManager or no active
 * network as offline. getCurrentNetworkType uses the application context, so it needs no context
 * from the caller.
 */
package com.pelrano.ciq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrano.ciq.MBApplication;

/**
 * State of the device's network.
 */
public class NetWorkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean IsNetWorkEnable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "mobile", or "none". */
    public static String getCurrentNetworkType() {
        NetworkInfo info = getActiveNetwork(MBApplication.getInstance());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, for example Ethernet or Bluetooth, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Gives the same text as getCurrentNetworkType: "wifi", "mobile" or "none".
     */
    public static String getNetworkInfo() {
        return getCurrentNetworkType();
    }
}
