package com.pelrano.ciq.ui.course;

import android.view.View;

import com.pelrano.ciq.ui.pk.PkChooseKindsViewExpandAnimation;

/**
 * Opens a downloaded course's action row, which CourseSetDownloadCourseAdapter collapses with a
 * negative bottom margin of its height and GONE.
 */
public class CourseActionExpandAnimation extends PkChooseKindsViewExpandAnimation {
    public CourseActionExpandAnimation(View view) {
        super(view, false);
    }
}
