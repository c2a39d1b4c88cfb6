/*
 * Builds a right-side sliding menu shell around a fragment screen. onCreate fetches the library's
 * SlidingMenu and sets it to open from the right with full-screen swipe. It then fills the behind
 * view, the secondary menu frame and the content frame, in that order. Subclasses supply the two
 * fragments, and both are requested during onCreate.
 */
package com.pelrano.ciq.ui.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.pelrano.ciq.R;

public abstract class SlideMenuBaseActivity extends SlidingFragmentActivity {

    protected Fragment mainFragment;
    protected Fragment rightFragment;
    public SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu
                .setShadowWidthRes(R.dimen.shadow_width);
        // All three init methods read slidingMenu, so they must stay after the assignment above.
        initLeftMenu();
        initRightMenu();
        initContent();
    }

    private void initLeftMenu() {
        setBehindContentView(R.layout.menu_frame_left);
        slidingMenu.setShadowDrawable(R.drawable.menu_shadow_right);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setFadeEnabled(false);
    }

    private void initRightMenu() {
        rightFragment = getRightFragment();

        slidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.menu_shadow_right);
        slidingMenu.setRightMenuOffsetRes(R.dimen.slidingmenu_width_right);

        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightFragment).commit();
    }

    private void initContent() {
        mainFragment = getMainFragment();
        // With a null main fragment, no content view is set and no transaction runs.
        if (mainFragment != null) {
            FrameLayout view = (FrameLayout) LayoutInflater.from(this)
                    .inflate(R.layout.menu_main_frame, null);
            setContentView(view);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mainFragment).commit();
        }
    }

    /**
     * Both hooks are package-private and abstract, so only subclasses in this package can
     * implement them.
     */
    abstract Fragment getMainFragment();
    abstract Fragment getRightFragment();
}
