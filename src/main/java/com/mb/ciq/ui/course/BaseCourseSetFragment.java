/*
 * Fragment base that gives subclasses their host activity cast to CourseSetActivity.
 */
package com.mb.ciq.ui.course;

import com.mb.ciq.ui.BaseFragment;

public class BaseCourseSetFragment extends BaseFragment {
    public CourseSetActivity getCourseActivity() {
        return (CourseSetActivity) getActivity();
    }
}
