/*
 * Gives search fragments typed access to their host by casting the attached activity to
 * SearchActivity.
 */
package com.mb.ciq.ui.search;

import com.mb.ciq.ui.BaseFragment;

/**
 * Description: 搜索Fragment基础类，通过改类，子fragment可以直接获取到他所在的SearchActivity
 */
public class BaseSearchFragment extends BaseFragment {
	public SearchActivity getSearchActivity(){
		return (SearchActivity)getActivity();
	}


	
}
