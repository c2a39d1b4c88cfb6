/*
 * Supplies the View to show for each tab position through its one method, getView.
 */
package com.mb.ciq.customviews.viewpagertab;

import android.view.View;

public interface TabsAdapter {
	public View getView(int position);
}
