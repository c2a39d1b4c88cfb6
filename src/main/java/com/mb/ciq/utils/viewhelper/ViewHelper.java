/*
 * Abstract base that keeps the owning activity in a protected field for subclasses.
 */
package com.mb.ciq.utils.viewhelper;

import android.app.Activity;

public abstract class ViewHelper implements ViewHelperInterface
{
    protected Activity activity;
    public ViewHelper(Activity activity)
    {
        this.activity = activity;
    }

}
