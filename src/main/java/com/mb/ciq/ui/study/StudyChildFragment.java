/*
 * Displays one course page inside the study pager, either in a web view or as a zoomable image,
 * depending on whether the page URL contains .html. The page comes from the argument bundle set by
 * newInstance, and URLs that do not start with http are treated as local file paths. The hosting
 * activity must implement StudyChildViewCallback, because web pages forward video starts and page
 * jumps to it. The web view follows the fragment's pause, resume and view destruction, and its
 * audio is stopped when the fragment is hidden.
 */
package com.mb.ciq.ui.study;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.photoview.PhotoView;
import com.mb.ciq.customviews.webview.MyWebView;
import com.mb.ciq.entities.CoursePageEntity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.webview.NormalWebViewCallback;
import com.mb.ciq.webview.WebJSFunctionHelper;
import com.mb.ciq.webview.WebViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 学习页页面
 */
public class StudyChildFragment extends Fragment {

    private static final String COURSE_PAGE_ENTITY = "CoursePageEntity";

    private StudyChildViewCallback childViewCallback;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public static StudyChildFragment newInstance(CoursePageEntity coursePageEntity) {
        StudyChildFragment fragment = new StudyChildFragment();
        Bundle args = new Bundle();
        // The page is stored as a parcelable argument, so it is restored with the fragment rather
        // than kept in a field.
        args.putParcelable(COURSE_PAGE_ENTITY, coursePageEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casts the host to the callback interface and, if the host does not implement it,
            // rethrows with a message naming the host.
            childViewCallback = (StudyChildViewCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChildViewCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CoursePageEntity coursePageEntity = getArguments().getParcelable(COURSE_PAGE_ENTITY);
        String url = null;
        if (coursePageEntity != null) {
            url = coursePageEntity.getPageUrl();
        }
        assert url != null;
        View childView;
        // Any URL containing .html goes to the web view; every other URL is treated as an image.
        if (url.contains(".html")) {
            childView = View.inflate(getActivity(), R.layout.activity_study_child_web_view, null);
            ProgressBar progressBar = (ProgressBar) childView.findViewById(R.id.progress_bar);
            webView = (MyWebView) childView.findViewById(R.id.webView);
            WebViewHelper webViewHelper = new WebViewHelper(getActivity(), new OnChildWebViewListener(progressBar));
            webViewHelper.initWebView(webView);
            webView.requestFocus(View.FOCUS_DOWN);
            // Cache and history are cleared before each load, so the page is fetched again rather
            // than served from cache.
            webView.clearCache(true);
            webView.clearHistory();
            webView.freeMemory();
            if (url.startsWith("http")) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("file:///" + url);
            }
        } else {
            childView = View.inflate(getActivity(), R.layout.activity_study_child_img_view, null);
            final ProgressBar progressBar = (ProgressBar) childView.findViewById(R.id.progress_bar);
            // With a maximum of 100, the progress bar takes percentages directly.
            progressBar.setMax(100);
            PhotoView imageView = (PhotoView) childView.findViewById(R.id.imgView);
            if (!url.startsWith("http")) {
                url = "file://" + url;
            }
            imageLoader.displayImage(url, imageView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i1) {
                    LogUtil.d("onProgressUpdate i = " + i + ";i1 = " + i1);
                    // Percentage of bytes loaded out of the total; 512 of 2048 gives 25, and
                    // reaching 100 hides the bar.
                    int newProgress = (int) ((float) i / i1 * 100);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }
            });
        }
        return childView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden, the page's audio is stopped through the JavaScript helper.
        if (hidden) {
            WebJSFunctionHelper.stopAllMusic(webView);
        }
    }

    /**
     * Assigned only for HTML pages and left null for image pages, which the lifecycle methods
     * check for.
     */
    private MyWebView webView;

    /**
     * Bridges web view events: loading progress drives the bar, and video or page-jump requests
     * are passed to the host activity.
     */
    class OnChildWebViewListener extends NormalWebViewCallback {

        ProgressBar progressBar;

        OnChildWebViewListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onReceivedTitle(String pageTitle) {

        }

        @Override
        public void onPageFinish() {

        }

        @Override
        public void onWebViewReceivedError() {

        }

        @Override
        public void onWebViewProgressChanged(WebView webView, int newProgress) {
            // At 100 the bar hides; any lower value shows the bar again if hidden and updates it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onPlayVideo() {
            childViewCallback.onPlayVideo();
        }

        @Override
        public void goStudyPage(int pagePosition) {
            childViewCallback.goPage(pagePosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view with the fragment on API 11 and above; onResume mirrors this.
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The web view is destroyed whenever the fragment's view is, such as when the pager
            // drops this page.
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
