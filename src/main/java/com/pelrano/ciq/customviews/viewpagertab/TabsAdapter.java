package com.pelrano.ciq.customviews.viewpagertab;

import android.view.View;

/**
 * Supplies the view for each tab, indexed by tab position.
 */
public interface TabsAdapter {
	/**
	 * Returns the view that will be used as a tab.
	 *
	 * @param position
	 *            of the tab.
	 * @return view that will be used as a tab.
	 */
	public View getView(int position);
}
