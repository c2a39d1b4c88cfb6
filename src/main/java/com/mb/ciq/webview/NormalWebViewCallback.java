/*
 * Implements the web view listener with an empty body for each callback. Passing it makes title,
 * page, error, progress, video and study-page events do nothing.
 */
package com.mb.ciq.webview;

import android.webkit.WebView;

public class NormalWebViewCallback implements WebViewHelper.OnWebViewListener
{

	@Override
	public void onReceivedTitle(String title) {
		
	}

	@Override
	public void onPageFinish() {
		
	}

	@Override
	public void onWebViewReceivedError() {
		
	}

	@Override
	public void onWebViewProgressChanged(WebView view, int newProgress) {
		
	}

	@Override
	public void onPlayVideo() {
		
	}

	@Override
	public void goStudyPage(int pagePosition) {
		
	}

  
}
