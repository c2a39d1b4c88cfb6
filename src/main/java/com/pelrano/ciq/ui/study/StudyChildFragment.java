/*
 * Renders one course page inside the study pager. A page whose URL contains ".htm" loads in a web
 * view; any other page shows as an image with a download progress bar. newInstance puts the page
 * into the arguments, onAttach takes the host activity as StudyChildViewCallback, and onCreateView
 * chooses the view from the URL. The web view callback forwards page jumps and playback to the
 * host, and the lifecycle methods pause, resume and tear down the web view.
 */
package com.pelrano.ciq.ui.study;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.photoview.PhotoView;
import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.entities.CoursePageEntity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.webview.NormalWebViewCallback;
import com.pelrano.ciq.webview.WebJSFunctionHelper;
import com.pelrano.ciq.webview.WebViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class StudyChildFragment extends Fragment {
    /**
     * This is the root view that onCreateView returns and that onDestroyView detaches the web view
     * from.
     */
    private FrameLayout childView = null;
    /**
     * Stays null for image pages, so every web view lifecycle call checks it first.
     */
    private MyWebView webView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    private StudyChildViewCallback childViewCallback;

    private static final String COURSE_PAGE_ENTITY = "CoursePageEntity";

    /**
     * The page travels as a Parcelable argument, so the fragment can rebuild its view from the
     * arguments alone.
     */
    public static StudyChildFragment newInstance(CoursePageEntity coursePageEntity) {
        StudyChildFragment childFragment = new StudyChildFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(COURSE_PAGE_ENTITY, coursePageEntity);
        childFragment.setArguments(bundle);

        return childFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the callback, the cast fails and is rethrown with the
            // host's name in the message.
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
        // A substring test, so both ".htm" and ".html" URLs take the web branch.
        if(url.contains(".htm")){
            childView = (FrameLayout) View.inflate(getActivity(), R.layout.activity_study_child_web_view, null);
            ProgressBar progressBar = (ProgressBar) childView.findViewById(R.id.progress_bar);
            webView = new MyWebView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(lp);
            // Inserting at index 0 puts the web view first in drawing order, beneath the progress
            // bar from the layout.
            childView.addView(webView, 0);

            WebViewHelper helper = new WebViewHelper(getActivity(), new OnChildWebViewListener(progressBar));
            helper.initWebView(webView);

            webView.requestFocus(View.FOCUS_DOWN);
            // Cache and history are cleared before loading, so each page opens fresh instead of
            // from a cached copy.
            webView.clearCache(true);
            webView.clearHistory();
            webView.freeMemory();
            if(url.startsWith("http")){
                webView.loadUrl(url);
            }else {
                webView.loadUrl("file:///" + url);
            }
        }else{
            childView = (FrameLayout) View.inflate(getActivity(), R.layout.activity_study_child_img_view, null);
            final ProgressBar progressBar = (ProgressBar) childView.findViewById(R.id.progress_bar);
            progressBar.setMax(100);
            PhotoView imgView = (PhotoView) childView.findViewById(R.id.imgView);
            if(!url.startsWith("http")){
                url = "file://" + url;
            }
            imageLoader.displayImage(url, imgView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i1) {
                    LogUtil.d("onProgressUpdate i = " + i + ";i1 = " + i1);
                    // Converts bytes loaded to a percentage: 512 of 2048 bytes gives 25. At
                    // exactly 100 the bar is hidden.
                    int progress = (int) ((float) i / i1 * 100);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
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
        // Hiding the fragment stops any audio or video playing in its page.
        if (hidden) {
            WebJSFunctionHelper.stopAllMusic(webView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView onPause and onResume calls are made only on API level 11 and up.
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
        // The web view is detached, stopped, blanked and destroyed, in that order. Any exception
        // is only logged, so view teardown always completes.
        try {
            if(webView != null){
                if (childView!= null){
                    childView.removeView(webView);
                }
                webView.stopLoading();
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Connects WebViewHelper events to this fragment's progress bar and to the host activity.
     */
    class OnChildWebViewListener extends NormalWebViewCallback {
        ProgressBar progressBar;

        OnChildWebViewListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onWebViewProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar, and any lower value shows it with that value.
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
            // childViewCallback is set in onAttach, so these forwards rely on the fragment being
            // attached.
            childViewCallback.onPlayVideo();
        }

        @Override
        public void goStudyPage(int pageNum) {
            childViewCallback.goPage(pageNum);
        }
    }
}
