/*
 * Shows a two-step first-run guide on top of the main page frame, once per user. init reads the
 * per-user "guide shown" flag on a worker thread and, if it is unset, posts showGuidePage1 to the
 * UI thread. Tapping page 1 swaps it for page 2, and tapping page 2 removes it and calls
 * dismissGuidePage. The listener gets onToggleGuideView(true) when the guide opens and
 * onToggleGuideView(false) when it closes, so the host can restrict its sliding menu in between.
 */
package com.mb.ciq.ui.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.Utils;

public class FirstGuideHelper {

    private FrameLayout mainPageView;
    private Activity activity;
    private LayoutInflater inflater;
    private MainPageFragment.OnMainPageFragmentActionListener actionListener;
    private UserConfigUtil userConfigUtil;

    public FirstGuideHelper(Activity activity, FrameLayout mainPageView, MainPageFragment.OnMainPageFragmentActionListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.mainPageView = mainPageView;
        this.actionListener = listener;
        // The config is keyed by the uid current at construction, so the shown flag belongs to
        // that user.
        this.userConfigUtil = new UserConfigUtil(activity, UserHelper.getCurrentUid(activity));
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
                }
                // This is written after the check whether or not the guide was shown, so the guide
                // appears on the first run only. The write can happen before the posted page is
                // even on screen.
                userConfigUtil.setShowedGuide(true);
            }
        }.start();

    }

    /**
     * Each field holds the page currently added so the next tap can remove it; it is nulled once
     * removed.
     */
    View guidePage1, guidePage2;

    private void showGuidePage1() {

        actionListener.onToggleGuideView(true);

        guidePage1 = inflater.inflate(R.layout.layout_guide_page1, mainPageView, false);

        ImageView imgView = (ImageView) guidePage1.findViewById(R.id.guide_main_menu_img);

        int width = Utils.getScreenWidth(activity);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        // The image height is 164/640 of the screen width. For a 1080 px wide screen, 1080*164/640
        // = 276 after integer division. Multiplying before dividing keeps the precision.
        params.height = width * 164 / 640;
        imgView.setLayoutParams(params);

        guidePage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePage2();
            }
        });
        // Clickable and focusable, so taps land on the overlay and go to the guide, not to the
        // page underneath.
        guidePage1.setClickable(true);
        guidePage1.setFocusable(true);

        mainPageView.addView(guidePage1);
    }

    private void showGuidePage2() {

        mainPageView.removeView(guidePage1);
        guidePage1 = null;

        guidePage2 = inflater.inflate(R.layout.layout_guide_page2, mainPageView, false);
        ImageView imgView = (ImageView) guidePage2.findViewById(R.id.guide_main_menu_img);

        int width = Utils.getScreenWidth(activity);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        // The same scaling at 350/640. For a 1080 px wide screen, 1080*350/640 = 590.
        params.height = width * 350 / 640;

        imgView.setLayoutParams(params);

        guidePage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageView.removeView(guidePage2);
                guidePage2 = null;
                dismissGuidePage();
            }
        });
        guidePage2.setClickable(true);
        guidePage2.setFocusable(true);

        mainPageView.addView(guidePage2);

    }

    /**
     * This only signals the end to the host; the caller has already removed the guide views.
     */
    private void dismissGuidePage() {
        actionListener.onToggleGuideView(false);
    }

}
