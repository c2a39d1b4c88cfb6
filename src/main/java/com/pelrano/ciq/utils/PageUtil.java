/*
 * Thin wrappers forwarding a string or string resource id to Toaster.show; the Long-named variants
 * make the identical call.
 */
package com.pelrano.ciq.utils;

import com.hjq.toast.Toaster;

public class PageUtil {

    public static void DisplayToast(String strId) {
        Toaster.show(strId);
    }

    public static void DisplayToast(int strId) {
        Toaster.show(strId);
    }


    public static void DisplayToastLong(int strId) {
        Toaster.show(strId);
    }

    public static void DisplayLongToast(String str) {
        Toaster.show(str);
    }
}
