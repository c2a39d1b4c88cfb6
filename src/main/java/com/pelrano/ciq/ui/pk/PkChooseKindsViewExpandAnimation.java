package com.pelrano.ciq.ui.pk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Opens a category row's sub panel, or closes it when open. PkChooseKindsAdapter collapses a
 * panel with a negative bottom margin of its height and GONE; this slides the margin between that
 * and 0.
 */
public class PkChooseKindsViewExpandAnimation extends Animation {
    private final View view;
    private final LinearLayout.LayoutParams params;
    private final int marginStart;
    private final int marginEnd;
    private final boolean closing;

    public PkChooseKindsViewExpandAnimation(View view) {
        this(view, view.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin == 0);
    }

    /** Closes the panel when closing is true, else opens it, whatever it shows now. */
    protected PkChooseKindsViewExpandAnimation(View view, boolean closing) {
        setDuration(300);
        this.view = view;
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.closing = closing;
        marginStart = params.bottomMargin;
        marginEnd = closing ? -view.getMeasuredHeight() : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
        } else {
            params.bottomMargin = marginEnd;
            if (closing) {
                view.setVisibility(View.GONE);
            }
        }
        view.requestLayout();
    }
}
