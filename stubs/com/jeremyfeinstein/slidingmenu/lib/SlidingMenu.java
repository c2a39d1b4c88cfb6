// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry here serves: content in front, a menu and a secondary menu shown and hidden on request (no swipe, shadow or fade drawing).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout content;
    private final FrameLayout menu;
    private final FrameLayout secondaryMenu;
    private int touchModeAbove = TOUCHMODE_MARGIN;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        menu = new FrameLayout(context);
        secondaryMenu = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(GONE);
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu.removeAllViews();
        menu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, true);
    }

    /** With RIGHT the menu opens from the right edge, with LEFT (and LEFT_RIGHT) from the left. */
    public void setMode(int mode) {
        ((LayoutParams) menu.getLayoutParams()).gravity = mode == RIGHT ? Gravity.END : Gravity.START;
        menu.requestLayout();
    }

    /**
     * Stored only, and nothing reads it, because this stub has no swipe; in the library the touch
     * mode decides where a swipe may open the menu.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /** The part of the content that stays visible beside the secondary menu. */
    public void setRightMenuOffsetRes(int dimenRes) {
        ((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(dimenRes);
        secondaryMenu.requestLayout();
    }

    public void setShadowWidthRes(int dimenRes) {
    }

    public void setShadowDrawable(int drawableRes) {
    }

    public void setSecondaryShadowDrawable(int drawableRes) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    /**
     * A menu appears at once, over the content: it was added after the content and is brought to
     * front. The library instead slides the content aside with an animation to uncover the menu
     * behind it.
     */
    public void showSecondaryMenu() {
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(VISIBLE);
        secondaryMenu.bringToFront();
    }

    public void showContent() {
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(GONE);
    }

    /** True while either menu is open. */
    public boolean isMenuShowing() {
        return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu.getVisibility() == VISIBLE;
    }
}
