package com.pelrano.ciq.ui.course;

import android.view.View;

import com.pelrano.ciq.ui.pk.PkChooseKindsViewExpandAnimation;

/**
 * Closes a downloaded course's action row to the adapter's collapsed form (a negative bottom
 * margin of its height, then GONE).
 */
public class CourseActionCloseAnimation extends PkChooseKindsViewExpandAnimation {
    public CourseActionCloseAnimation(View view) {
        super(view, true);
    }
}
