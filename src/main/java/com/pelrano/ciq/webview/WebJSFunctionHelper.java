/*
 * Calls into a page's JavaScript by loading "javascript:" URLs into the given WebView and logging
 * each one. Function names and arguments are joined as text into one expression, and no method
 * returns a value from the page.
 */
package com.pelrano.ciq.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.pelrano.ciq.bean.JSAuthResultBean;
import com.pelrano.ciq.utils.LogUtil;

public class WebJSFunctionHelper {

	/**
	 * func defaults to Bridge when empty. callback is single-quoted, but data goes in as raw JS,
	 * so it must already be a valid expression: callback done with data {a:1} gives
	 * javascript:Bridge.emit('done',{a:1}).
	 */
	public static void loadJs( WebView webView,String callback,String func, String data) {
		if(TextUtils.isEmpty(func)){
			func= "Bridge";
		}
        String url = "javascript:" + func + ".emit('" + callback + "'," + data + ")";
        LogUtil.d("WEB", "callback js url" + " = " + url);
        webView.loadUrl(url);
    }

    public static void loadJsFunction(WebView webView, String function) {
    	String url = "javascript:" + function + "()";
        LogUtil.d("WEB", "load js function" + " = " + url);
        webView.loadUrl(url);
    }

    public static void loadJsFunction(WebView webView, String function, String params) {
        // keep params inside the single-quoted JS string literal
        String escapedParams = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'");
    	String url = "javascript:" + function + "('" + escapedParams + "')";
        LogUtil.d("WEB", "load js function" + " = " + url);
        webView.loadUrl(url);
    }

    public static void refreshTask( WebView webView) {
        String url = "javascript:" + "window.index.refreshTask()";
        LogUtil.d("WEB", "callback js url" + " = " + url);
        webView.loadUrl(url);
    }

    public static void stopAllMusic( WebView webView){
        // Collects the audio and video elements, then injects and calls a stopAudio function that
        // pauses each of them.
        webView.loadUrl("javascript:var audio = document.getElementsByTagName('audio');" +
                "var vedio = document.getElementsByTagName('video');" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                "script.text = \"function stopAudio() {  for (var i = 0; i < audio.length; i++) {  audio[i].pause();   } " +
                "for (var i = 0; i < vedio.length; i++) {  vedio[i].pause();} }\";" +
                "document.getElementsByTagName('head')[0].appendChild(script);stopAudio();");
    }

    /**
     * The bean reaches window.__js_auth__ as one quoted JSON string, which the page must parse
     * itself.
     */
    public static void resultJsAuth(WebView webView, JSAuthResultBean resultBean) {
        String jsFunc = "window.__js_auth__";
        Gson gson = new Gson();
        String resultJson = gson.toJson(resultBean);
        loadJsFunction(webView, jsFunc, resultJson);
    }

    /** The main page refreshes its course and map modules with its task refresh. */
    public static void refreshCourse(WebView webView) {
        refreshTask(webView);
    }

    public static void refreshMap(WebView webView) {
        refreshTask(webView);
    }

    public static void refreshPk(WebView webView) {
        String url = "javascript:window.index.refreshPK()";
        LogUtil.d("WEB", "callback js url" + " = " + url);
        webView.loadUrl(url);
    }

    /** Starts (true) or stops the main page's PK animation. */
    public static void switchPkState(WebView webView, boolean running) {
        // The boolean joins as the JS literal true or false.
        String url = "javascript:window.index.switchPkState(" + running + ")";
        LogUtil.d("WEB", "callback js url" + " = " + url);
        webView.loadUrl(url);
    }
}
