package com.pelrano.ciq.helper.permission;

import android.os.Build;

/**
 * Android version checks.
 */
public class SDKVersionUtils {

    /** Below Android 10 (Q), where the phone state (device id) can still be read. */
    public static boolean isMinQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /** Android 13 (TIRAMISU) or later. */
    public static boolean isTIRAMISU() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** Android 14 (UPSIDE_DOWN_CAKE) or later. */
    public static boolean isUPSIDEDOWN() {
        return Build.VERSION.SDK_INT >= 34;
    }
}
