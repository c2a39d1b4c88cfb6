package com.pelrano.ciq.customviews.navigationbar;

/**
* Callback interface invoked when a tab's selection state changes.
*/
public interface OnTabSelectedListener {

    /**
     * Called when a tab enters the selected state.
     *
     * @param index The position of the tab that was selected
     */
    void onTabSelected(int index);

    /**
     * Called when a tab exits the selected state.
     *
     * @param index The position of the tab that was unselected
     */
    void onTabUnselected(int index);

    /**
     * Called when a tab that is already selected is chosen again by the user.
     *
     * @param index The position of the tab that was reselected.
     */
    void onTabReselected(int index);
}
