/*
 * Gives search fragments their hosting activity typed as SearchActivity; the cast fails under any
 * other host.
 */
package com.pelrano.ciq.ui.search;

import com.pelrano.ciq.ui.BaseFragment;

public class BaseSearchFragment extends BaseFragment {

    public SearchActivity getSearchActivity() {
        return (SearchActivity) getActivity();
    }
}
