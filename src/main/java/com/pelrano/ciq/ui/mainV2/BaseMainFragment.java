package com.pelrano.ciq.ui.mainV2;

import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.utils.StatusBarUtil;

/**
 * Base of the main screen's tab fragments, which draw their own top bar under the status bar.
 */
public class BaseMainFragment extends BaseFragment {

    /** Light status bar over the tab's own top bar. */
    public void showTopStatusBarline() {
        if (getActivity() != null) {
            StatusBarUtil.StatusBarLightMode(getActivity());
        }
    }
}
