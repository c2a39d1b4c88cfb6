/*
 * Shows one course page, either as a web page in a MyWebView or as a zoomable image in a
 * PhotoView, based on whether its URL contains ".htm". The page entity travels in the fragment
 * arguments set by newInstance and is read back in onCreateView. In the web case, WebViewHelper
 * wires the view to an OnChildWebViewListener, which drives the progress bar and forwards page
 * events to the host activity through StudyChildViewCallback. The host activity must implement
 * that interface, since onAttach casts it. The pause, resume and destroy-view callbacks act on the
 * web view only when one was created.
 */
package com.pelrano.ciq.ui.course.study;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CoursePageEntity;
import com.pelrano.ciq.customviews.photoview.PhotoView;
import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.webview.NormalWebViewCallback;
import com.pelrano.ciq.webview.WebJSFunctionHelper;
import com.pelrano.ciq.webview.WebViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class StudyChildFragment extends Fragment{
    /**
     * Bundle key under which newInstance stores the page entity and onCreateView reads it back.
     */
    public static final String COURSE_PAGE_ENTITY = "CoursePageEntity";
    public FrameLayout childView = null;
    /**
     * Assigned only in the web branch of onCreateView and stays null for image pages, which is why
     * the lifecycle methods check it before use.
     */
    public MyWebView webView;
    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;
    public StudyChildViewCallback childViewCallback;

    /**
     * Passing the entity through arguments rather than a field lets it survive the fragment being
     * recreated by the framework.
     */
    public static StudyChildFragment newInstance(CoursePageEntity entity) {
        StudyChildFragment studyChildFragment = new StudyChildFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(COURSE_PAGE_ENTITY, entity);
        studyChildFragment.setArguments(bundle);

        return studyChildFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            childViewCallback = (StudyChildViewCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChildViewCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared loader instance; imageOptions from the helper are passed to each displayImage
        // call below.
        imageLoader = ImageLoader.getInstance();
        // 显示图片的配置
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String pageUrl = null;
        CoursePageEntity entity = getArguments().getParcelable(COURSE_PAGE_ENTITY);
        if (entity != null) pageUrl = entity.getPageUrl();
        // For example, "lesson/page1.html" contains ".htm" and goes to the web branch, while
        // "lesson/page1.jpg" goes to the image branch.
        if (pageUrl.contains(".htm")){
            childView = (FrameLayout) View.inflate(getActivity(), R.layout.activity_study_child_web_view, null);
            ProgressBar progressBar = childView.findViewById(R.id.progress_bar);
            webView = new MyWebView(getActivity());
            webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Adding at index 0 puts the web view beneath the layout's other children, so the
            // progress bar stays drawn on top of the page.
            childView.addView(webView, 0);
            new WebViewHelper(getActivity(), new OnChildWebViewListener(progressBar)).initWebView(webView);

            webView.requestFocus(View.FOCUS_DOWN);
            // Cache and history are cleared before the load, so canGoBack starts false and back
            // navigation only covers pages visited inside this fragment.
            webView.clearCache(true);
            webView.clearHistory();
            webView.freeMemory();
            // Any URL not starting with "http" (which also covers "https") is treated as a local
            // file and given a file scheme prefix.
            if (!pageUrl.startsWith("http")) {
                webView.loadUrl("file:///" + pageUrl);
            } else {
                webView.loadUrl(pageUrl);
            }
            LogUtil.d("CoursePageEntity:", pageUrl);
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back first steps through the page's own history.
                    // It returns false, letting the key pass on, only when there is nothing to go
                    // back to.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && webView.canGoBack()) {
                        webView.goBack();// 返回上一页面
                        return true;
                    }
                    return false;
                }
            });
        } else {
            final ProgressBar progressBar;
            childView = (FrameLayout) View.inflate(getActivity(), R.layout.activity_study_child_img_view, null);
            progressBar = childView.findViewById(R.id.progress_bar);
            // Progress is kept on a 0 to 100 scale to match the percentage computed in
            // onProgressUpdate.
            progressBar.setMax(100);
            PhotoView photoView = childView.findViewById(R.id.imgView);
            if (!pageUrl.startsWith("http")) {
                pageUrl = "file://" + pageUrl;
            }
            LogUtil.d("CoursePageEntity:", pageUrl);
            imageLoader.displayImage(pageUrl, photoView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Hides the bar once the bitmap is shown, even when no progress update reached
                    // 100.
                    progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i1) {
                    LogUtil.d("onProgressUpdate i = " + i + ";i1 = " + i1);
                    // Bytes loaded over total, as a percentage truncated toward zero: 512 of 2048
                    // gives 25, and 2047 of 2048 gives 99, so only a complete load reaches 100.
                    int progress = (int) ((float) i / (float) i1 * 100);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
                            // Re-shows the bar when a later update follows a finished one.
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(progress);
                    }
                }
            });
        }
        return childView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            WebJSFunctionHelper.stopAllMusic(webView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the web view's own processing while the fragment is not in the foreground.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down the web view when the fragment's view goes away.
        super.onDestroyView();
        try {
            if (webView != null) {
                if (childView != null) {
                    // The view is detached from its parent before destroy.
                    childView.removeView(webView);
                }
                webView.stopLoading();
                // Loading a blank page after stopLoading replaces the course page's content before
                // the view is destroyed.
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            // Any failure during teardown is only printed, so leaving the page cannot crash the
            // app.
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so its forwarding methods reach the enclosing fragment's
     * childViewCallback set in onAttach.
     */
    public class OnChildWebViewListener extends NormalWebViewCallback {
        public ProgressBar progressBar;

        public OnChildWebViewListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onWebViewProgressChanged(WebView webView, int i) {
            // The web view reports progress from 0 to 100; 100 hides the bar, and lower values
            // show it and set its position.
            if (i == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(i);
            }
        }

        @Override
        public void onPlayVideo() {
            // The remaining overrides pass page events straight to the host activity.
            childViewCallback.onPlayVideo();
        }

        @Override
        public void goStudyPage(int page) {
            childViewCallback.goPage(page);
        }

        @Override
        public void onCloseTitleBar() {
            childViewCallback.onCloseTitleBar();
        }

        @Override
        public void onReceivedTitle(String title, String url) {
            childViewCallback.onReceivedTitle(title, url);
        }
    }
}
