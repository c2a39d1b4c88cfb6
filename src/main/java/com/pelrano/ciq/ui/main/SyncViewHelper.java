/*
 * Manages the views of the sync screen. A bottom container swaps between a progress layout and a
 * retry/quit failure layout, each inflated on first use and then reused. A launch container shows
 * one launch image or a pager of them over a default image, and a skip button appears on request.
 * initMainView must run before the show, skip and image methods, because it looks up the
 * containers they use. Clicks go back through SyncViewCallback, and the helper also builds page
 * views for LaunchImageAdapter through initLaunchImageView.
 */
package com.pelrano.ciq.ui.main;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.LaunchImageAdapter;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.indicator.CirclePageIndicator;
import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * 同步界面辅助类
 */
public class SyncViewHelper implements View.OnClickListener, LaunchImageAdapter.LaunchPageInterface {
    private Activity activity;
    private TextView skipBtn;
    private FrameLayout bottomContainer;

    private View progressLl;   //加载页面布局
    private View failedLl;  //加载失败页面布局

    private TextView syncInfoView;
    private ProgressBar progressBar;
    private View mainView;

    private FrameLayout launchContainer;

    private SyncViewCallback callback;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    private ImageView defaultImgView;

    /**
     * Takes the already inflated screen view; no child views are looked up until initMainView
     * runs.
     */
    public SyncViewHelper(Activity activity, View mainView, SyncViewCallback callback) {
        this.activity = activity;
        this.mainView = mainView;
        this.callback = callback;

        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions();
    }

    public void initMainView() {
        defaultImgView = (ImageView) mainView.findViewById(R.id.default_img);
        launchContainer = (FrameLayout) mainView.findViewById(R.id.launch_img_container);
        bottomContainer = (FrameLayout) mainView.findViewById(R.id.bottom_container);
        skipBtn = (TextView) mainView.findViewById(R.id.skip_btn);
        skipBtn.setOnClickListener(this);
    }

    private void initProgressLl() {
        progressLl = View.inflate(activity, R.layout.activity_sync_progress_layout, null);
        syncInfoView = (TextView) progressLl.findViewById(R.id.txt_sync_info);
        progressBar = (ProgressBar) progressLl.findViewById(R.id.course_scores_progress);
    }

    private void initFailedLl(String failedMsg) {
        failedLl = View.inflate(activity, R.layout.activity_sync_failed_layout, null);

        TextView retryBtn = (TextView) failedLl.findViewById(R.id.retry_btn);
        TextView quit_btn = (TextView) failedLl.findViewById(R.id.quit_btn);
        TextView failedInfoView = (TextView) failedLl.findViewById(R.id.failed_info);

        // An empty message keeps the text defined in the layout.
        if (!TextUtils.isEmpty(failedMsg)) {
            failedInfoView.setText(failedMsg);
        }

        retryBtn.setOnClickListener(this);
        quit_btn.setOnClickListener(this);
    }

    public void showFailedLl(String msg) {
        if (failedLl == null) {
            initFailedLl(msg);
        }

        // Removing all views first keeps only one layout in the container. It also detaches a
        // cached view that was already added here, so it can be added again without still having a
        // parent.
        bottomContainer.removeAllViews();
        bottomContainer.addView(failedLl);
    }

    public void showSyncLl() {
        if (progressLl == null) {
            initProgressLl();
        }

        bottomContainer.removeAllViews();
        bottomContainer.addView(progressLl);
    }

    public void hideSyncInfo() {
        bottomContainer.removeAllViews();
    }

    public void showSkipBtn() {
        skipBtn.setVisibility(View.VISIBLE);
    }

    public void setMaxProgress(int maxProgress) {
        // This can run before showSyncLl, as it does in onCreate, so the progress layout is
        // created here if needed.
        if (progressLl == null) {
            initProgressLl();
        }
        progressBar.setMax(maxProgress);
    }

    public void resetSyncInfo(String syncInfo, int progress) {
        // Relies on the progress layout existing, which setMaxProgress or showSyncLl ensures.
        syncInfoView.setText(syncInfo);
        progressBar.setProgress(progress);
    }

    public ImageSize getLaunchImageSize() {
        // Before initMainView there is no container, so a fixed 720 by 1280 size is used. A
        // container that has not been measured yet reports 0 by 0.
        if (launchContainer == null) {
            return new ImageSize(720, 1280);
        }

        return new ImageSize(launchContainer.getMeasuredWidth(), launchContainer.getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_btn:
                callback.goMainPage();
                break;
            case R.id.retry_btn:
                // The progress layout comes back first, so the next onStart callback updates
                // visible views.
                showSyncLl();
                callback.retryCurrentTask();
                break;
            case R.id.quit_btn:
                callback.quit();
                break;
        }
    }

    public void showSingleImage(LaunchDataDbEntity launchDataDbEntity) {
        // Needs a non-empty image list; the caller picks this method only when there is exactly
        // one image.
        LaunchImageEntity imageEntity = launchDataDbEntity.getLaunchImageEntityList().get(0);
        View launchImgView = initLaunchImageView(imageEntity);
        launchContainer.removeAllViews();
        launchContainer.addView(launchImgView);

        // INVISIBLE hides the default image but keeps its space in the layout.
        defaultImgView.setVisibility(View.INVISIBLE);
    }

    public void showMultiImages(LaunchDataDbEntity launchDataDbEntity) {
        List<LaunchImageEntity> imageEntities = launchDataDbEntity.getLaunchImageEntityList();

        View childView = View.inflate(activity, R.layout.activity_sync_viewpager, null);

        ViewPager viewPager = (ViewPager) childView.findViewById(R.id.viewpager);
        // The adapter gets this helper back so it can build each page through initLaunchImageView.
        LaunchImageAdapter launchImageAdapter = new LaunchImageAdapter(imageEntities, this);
        viewPager.setAdapter(launchImageAdapter);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(lp);

        CirclePageIndicator indicator = (CirclePageIndicator) childView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // The page listener does nothing on any event.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        launchContainer.removeAllViews();
        launchContainer.addView(childView);

        defaultImgView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View initLaunchImageView(LaunchImageEntity imageEntity) {
        ImageView launchImgView = (ImageView) View.inflate(activity, R.layout.activity_sync_image_child, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        launchImgView.setLayoutParams(lp);
        // displayImage loads the URL in the background and fills the view when it is ready, using
        // the shared display options.
        imageLoader.displayImage(imageEntity.getUrl(), launchImgView, imageOptions);

        return launchImgView;
    }

    /**
     * Implemented by SyncDataActivity, which receives the skip, retry and quit clicks.
     */
    public interface SyncViewCallback {
        void retryCurrentTask();

        void quit();

        void goMainPage();
    }
}
