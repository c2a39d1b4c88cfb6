/*
 * Gives course-set fragments their host cast to CourseSetActivity, assuming that activity hosts
 * them.
 */
package com.pelrano.ciq.ui.course;

import com.pelrano.ciq.ui.BaseFragment;

public class BaseCourseSetFragment extends BaseFragment {
	public CourseSetActivity getCourseActivity() {
		return (CourseSetActivity) getActivity();
	}

}
