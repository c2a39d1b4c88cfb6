/*
 * Fragment base that hands subclasses their host activity cast to SearchActivity.
 */
package com.pelrano.ciq.ui.course.search;

import com.pelrano.ciq.ui.BaseFragment;

public class BaseSearchFragment extends BaseFragment {

	public SearchActivity getSearchActivity() {
		return (SearchActivity) getActivity();
	}

}
