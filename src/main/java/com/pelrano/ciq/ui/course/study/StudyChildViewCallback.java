/*
 * Contract the study host activity fulfils: switching pages plus receiving web view events.
 */
package com.pelrano.ciq.ui.course.study;

import com.pelrano.ciq.webview.WebViewHelper;

public interface StudyChildViewCallback extends WebViewHelper.OnWebViewListener {

    /**
     * 切换章节
     */
    void goPage(int page);

    @Override
    void onPlayVideo();
}
