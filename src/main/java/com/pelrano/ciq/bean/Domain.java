/*
 * Names the three server environments and maps each one to a localized label and an HTTPS flag,
 * and maps a constant name back to its environment.
 */
package com.pelrano.ciq.bean;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.LogUtil;

public enum  Domain {
    DEV,
    PRE_PUBLISH,
    PRODUCT;


    /**
     * Labels come from string resources. The default branch is never reached for the three
     * constants, and a null domain throws from the switch.
     */
    public static String getDomainName(Context context, Domain domain) {
        switch (domain) {
            case DEV:
                return context.getString(R.string.dev_environment);
            case PRE_PUBLISH:
                return context.getString(R.string.pre_publish_environment);
            case PRODUCT:
                return context.getString(R.string.product_environment);
            default:
                return "";
        }
    }

    /**
     * Each declared environment returns true, so false is reached only for a constant that has no
     * case here.
     */
    public static boolean isSupportHttps(Domain domain) {
        switch (domain) {
            case DEV:
            case PRE_PUBLISH:
            case PRODUCT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Looks up the exact, case-sensitive constant name. An unknown name or null is logged and
     * yields null, so callers must check for null.
     */
    public static Domain getDomain(String name) {
        try {
            LogUtil.d("getDomain : " + name);
            return Domain.valueOf(name);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }

}
