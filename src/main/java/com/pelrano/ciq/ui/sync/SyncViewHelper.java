/*
 * Owns the sync screen's views: a welcome text or company logo at the top, and a container below
 * that shows either the progress layout or the failure layout. Both sub-layouts are inflated on
 * first use and swapped into the container, which holds one child at a time. initMainView must run
 * first because it finds the container that the show and hide methods use. Clicks on the failure
 * layout's buttons go back to the activity through SyncViewCallback.
 */
package com.pelrano.ciq.ui.sync;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SyncViewHelper implements View.OnClickListener {

    public Activity activity;
    public View mainView;
    public TextView welcomeTxtView;
    public ImageView companyLogoView;
    public FrameLayout loadInfoContainer;
    /**
     * Receives retry and quit clicks from the failure layout.
     */
    public SyncViewCallback callback;
    public View progressLl;
    public TextView syncInfoView;
    public ProgressBar progressBar;
    public View failedLl;


    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;

    public SyncViewHelper(Activity activity, View mainView, SyncViewCallback callback) {
        this.activity = activity;
        this.mainView = mainView;
        this.callback = callback;
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions();
    }

    public void initMainView(String logoUrl) {
        welcomeTxtView = (TextView) mainView.findViewById(R.id.txt_welcome);
        companyLogoView = (ImageView) mainView.findViewById(R.id.img_company_logo);
        loadInfoContainer = (FrameLayout) mainView.findViewById(R.id.loading_info_container);
        // The welcome text shows by default; the logo replaces it only after the image loads, so
        // an empty URL or a failed load keeps the text.
        companyLogoView.setVisibility(View.GONE);
        welcomeTxtView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader.getInstance().displayImage(logoUrl, companyLogoView, ImageLoaderHelper.generateDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    companyLogoView.setVisibility(View.VISIBLE);
                    welcomeTxtView.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Inflated once and reused; resetSyncInfo and setMaxProgress update the views found here.
     */
    public final void initProgressLl() {
        progressLl = View.inflate(activity, R.layout.activity_sync_progress_layout, null);
        syncInfoView = (TextView) progressLl.findViewById(R.id.txt_sync_info);
        progressBar = (ProgressBar) progressLl.findViewById(R.id.course_scores_progress);
    }

    public final void initFailedLl(String msg) {
        failedLl = View.inflate(activity, R.layout.activity_sync_failed_layout, null);
        TextView btnConfirm = (TextView) failedLl.findViewById(R.id.retry_btn);
        TextView btnQuit = (TextView) failedLl.findViewById(R.id.quit_btn);
        TextView failedInfoView = (TextView) failedLl.findViewById(R.id.failed_info);
        // An empty message keeps the layout's own text; since the layout is inflated only once,
        // only the first failure's message is applied.
        if (!TextUtils.isEmpty(msg)) {
            failedInfoView.setText(msg);
        }
        // Both buttons share this class's onClick, which tells them apart by view id.
        btnConfirm.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
    }

    public void showFailedLl(String msg) {
        if (failedLl == null) initFailedLl(msg);
        // The container shows one layout at a time, so the previous one is removed before adding.
        loadInfoContainer.removeAllViews();
        loadInfoContainer.addView(failedLl);
    }

    public void showSyncLl() {
        if (progressLl == null) initProgressLl();
        loadInfoContainer.removeAllViews();
        loadInfoContainer.addView(progressLl);
    }

    public void hideSyncInfo() {
        loadInfoContainer.removeAllViews();
    }

    /**
     * Actions the failure layout triggers, implemented by SyncDataActivity.
     */
    public interface SyncViewCallback {
        void retryCurrentTask();

        void quit();

        void goMainPage();
    }

    public void setMaxProgress(int max) {
        // Inflates the progress layout if needed, so the bar exists even before it is shown.
        if (progressLl == null) initProgressLl();
        progressBar.setMax(max);
    }

    public void resetSyncInfo(String info, int progress) {
        // Assumes the progress layout was already inflated, as the activity's onCreate does
        // through showSyncLl.
        syncInfoView.setText(info);
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quit_btn:
                callback.quit();
                break;
            case R.id.retry_btn:
                // The progress layout comes back before the retry starts, so the next onStart
                // update lands on visible views.
                showSyncLl();
                callback.retryCurrentTask();
                break;
        }
    }
}
