/*
 * Tells whether a Context still belongs to a live Activity before work such as image loading
 * starts for it.
 */
package com.pelrano.ciq.utils.imageselect;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {
    /**
     * Returns false only when the context is a finishing or destroyed Activity, or directly wraps
     * one. Only one level of wrapping is unwrapped, and any other context counts as valid.
     */
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity)context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper)context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity)contextWrapper.getBaseContext();
                return !isDestroy(activity);
            }
        }
        return true;
    }

    public static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            return activity.isFinishing() || activity.isDestroyed();
        }
    }
}
