/*
 * Base activity that builds a sliding-menu screen from a main content fragment and a right-hand
 * menu fragment supplied by subclasses. onCreate configures full-screen swipe and the shadow, then
 * sets up the behind view, the secondary menu and the content in that order.
 */
package com.mb.ciq.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.pelrano.ciq.R;

public abstract class SlideMenuBaseActivity extends SlidingFragmentActivity {

    public SlidingMenu slidingMenu;
    protected Fragment rightFragment;
    protected Fragment mainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.RIGHT);

        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);

        initLeftMenu();
        initRightMenu();
        initContent();
    }

    private void initLeftMenu(){
        // The behind view uses the left frame layout, with fade switched off so the content does
        // not dim while sliding.
        setBehindContentView(R.layout.menu_frame_left);
        slidingMenu.setShadowDrawable(R.drawable.menu_shadow_right);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setFadeEnabled(false);
    }

    private void initRightMenu(){
        rightFragment = getRightFragment();
        slidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.menu_shadow_right);
        slidingMenu.setRightMenuOffsetRes(R.dimen.slidingmenu_width_right);
        // Places the subclass's right fragment into the menu_frame_two container of the secondary
        // layout; getRightFragment must return a fragment for this replace to succeed.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightFragment).commit();
    }

    private void initContent(){
        mainFragment = getMainFragment();
        // Content is set only when the subclass returns a main fragment; otherwise this method
        // sets no content view.
        if(mainFragment != null){
            FrameLayout contentView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.menu_main_frame, null);
            setContentView(contentView);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mainFragment).commit();
        }
    }

    /**
     * Package-private abstract methods, so subclasses must live in this package.
     */
    abstract Fragment getMainFragment();

    abstract Fragment getRightFragment();
}
