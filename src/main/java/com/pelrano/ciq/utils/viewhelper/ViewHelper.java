/*
 * Base class for view helpers, holding the Activity that subclasses work with.
 */
package com.pelrano.ciq.utils.viewhelper;

import android.app.Activity;

/**
 * View相关的辅助类。
 */
public abstract class ViewHelper implements ViewHelperInterface {
    protected Activity activity;

    public ViewHelper(Activity activity) {
        this.activity = activity;
    }
}
