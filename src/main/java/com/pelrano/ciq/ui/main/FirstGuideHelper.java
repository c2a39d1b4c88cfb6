/*
 * Shows a two-step guide overlaid on the main page, then hands off to the account-bind check. init
 * reads the "showed guide" flag on a background thread. If the flag is unset, it inflates page 1
 * on the UI thread; otherwise it asks the listener for the bind check at once. Tapping page 1
 * swaps it for page 2. Tapping page 2 removes it, tells the listener the guide is hidden and then
 * requests the bind check, so the bind prompt comes after the guide. The flag is set right after
 * that decision, so later init calls skip the guide.
 */
package com.pelrano.ciq.ui.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;
import com.pelrano.ciq.utils.Utils;

public class FirstGuideHelper {

    private Activity activity;
    private LayoutInflater inflater;
    private FrameLayout mainPageView;
    private MainPageFragment.OnMainPageFragmentActionListener actionListener;
    private UserConfigUtil userConfigUtil;
    View guidePage1, guidePage2;

    public FirstGuideHelper(Activity activity, FrameLayout mainPageView, MainPageFragment.OnMainPageFragmentActionListener actionListener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.mainPageView = mainPageView;
        this.actionListener = actionListener;
        // The config is keyed by the current uid, so the guide flag is kept per user.
        userConfigUtil = new UserConfigUtil(activity, UserHelper.getCurrentUid(activity));
    }

    public void init() {
        new Thread() {
            @Override
            public void run() {
                if (!userConfigUtil.isShowedGuide()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGuidePage1();
                        }
                    });
                } else {
                    // Called from the worker thread, not the UI thread.
                    actionListener.checkBindAccount();
                }
                // Set as soon as the guide is scheduled, so leaving the app mid-guide still counts
                // as shown.
                userConfigUtil.setShowedGuide(true);
            }
        }.start();
    }

    private void showGuidePage1() {
        actionListener.onToggleGuideView(true);
        guidePage1 = inflater.inflate(R.layout.layout_guide_page1, mainPageView, false);
        ImageView imgView = (ImageView) guidePage1.findViewById(R.id.guide_main_menu_img);
        int screenWidth = Utils.getScreenWidth(activity);

        FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        // Keeps the 640:164 image ratio at full screen width; on a 1080 px screen, 1080 * 164 /
        // 640 = 276 after integer division.
        imgLp.height = screenWidth * 164 / 640;  // 原图指定的宽度是640，高度是164
        imgView.setLayoutParams(imgLp);

        guidePage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePage2();
            }
        });

        // A clickable overlay takes the taps, so they do not reach the main page views underneath.
        guidePage1.setClickable(true);
        guidePage1.setFocusable(true);
        mainPageView.addView(guidePage1);
    }

    private void showGuidePage2() {
        mainPageView.removeView(guidePage1);
        guidePage1 = null;

        guidePage2 = inflater.inflate(R.layout.layout_guide_page2, mainPageView, false);
        ImageView imgView = (ImageView) guidePage2.findViewById(R.id.guide_main_menu_img);
        int screenWidth = Utils.getScreenWidth(activity);

        FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        // Same ratio rule for a 640:350 image: 1080 * 350 / 640 = 590 on a 1080 px screen.
        imgLp.height = screenWidth * 350 / 640;  // 原图指定的宽度是640，高度是350
        imgView.setLayoutParams(imgLp);

        guidePage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulled after removal so the view is not held once dismissed.
                mainPageView.removeView(guidePage2);
                guidePage2 = null;
                dismissGuidePage();
            }
        });
        guidePage2.setClickable(true);
        guidePage2.setFocusable(true);
        mainPageView.addView(guidePage2);
    }

    private void dismissGuidePage() {
        actionListener.onToggleGuideView(false);
        actionListener.checkBindAccount();
    }
}
