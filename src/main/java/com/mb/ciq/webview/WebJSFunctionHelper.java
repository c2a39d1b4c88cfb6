/*
 * Runs JavaScript in a WebView by loading javascript: URLs. These either emit a message on a
 * bridge object, call a named function with no arguments, call refresh functions on window.index,
 * or pause the page's media. Each method except stopAllMusic logs the URL it loads.
 */
package com.mb.ciq.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mb.ciq.utils.LogUtil;

public class WebJSFunctionHelper
{
	public static void loadJs(WebView webView, String message, String callBackData)
	{
		loadJs(webView, message,null, callBackData);
	}

	public static void loadJs(WebView webView, String message, String instance, String callBackData)
	{
		// Example: message done, instance null and callBackData {"a":1} give
		// javascript:Bridge.emit('done',{"a":1}). callBackData goes in unquoted, so it must
		// already be a JavaScript expression such as JSON text. An empty instance also falls back
		// to Bridge.
		String jsUrl = "javascript:" +  (TextUtils.isEmpty(instance) ? "Bridge" : instance ) + ".emit('" + message + "'," + callBackData + ")";
		LogUtil.d("WEB","callback js url = " + jsUrl);
		webView.loadUrl(jsUrl);
	}

	public static void loadJsFunction(WebView webView, String jsFunctionName)
	{
		// The name is pasted in as is, so a dotted path such as window.x.y is called the same way.
		String jsUrl = "javascript:" + jsFunctionName + "()";
		LogUtil.d("WEB","load js function = " + jsUrl);
		webView.loadUrl(jsUrl);
	}

	public static void refreshTask(WebView webView)
	{
		String jsUrl = "javascript:window.index.refreshTask()";
		LogUtil.d("WEB","callback js url = " + jsUrl);
		webView.loadUrl(jsUrl);
	}

	public static void refreshCourse(WebView webView)
	{
		String jsUrl = "javascript:window.index.refreshTask()";
		LogUtil.d("WEB","callback js url = " + jsUrl);
		webView.loadUrl(jsUrl);
	}

	public static void refreshMap(WebView webView)
	{
		String jsUrl = "javascript:window.index.refreshTask()";
		LogUtil.d("WEB","callback js url = " + jsUrl);
		webView.loadUrl(jsUrl);
	}

	public static void refreshPk(WebView webView)
	{
		String jsUrl = "javascript:window.index.refreshPK()";
		LogUtil.d("WEB","callback js url = " + jsUrl);
		webView.loadUrl(jsUrl);
	}
	
	
	public static void stopAllMusic(WebView webView)
	{
		// 向页面注入用于暂停所有音频和视频的 stopAudio 函数
		StringBuilder sb = new StringBuilder("javascript:");
		sb.append("var audio = document.getElementsByTagName('audio');");
		sb.append("var vedio = document.getElementsByTagName('video');");
		
		sb.append("var script = document.createElement('script');");
		sb.append("script.type = 'text/javascript';");
		sb.append("script.text = \"function stopAudio() {  for (var i = 0; i < audio.length; i++) {  audio[i].pause();   }");
		sb.append(" for (var i = 0; i < vedio.length; i++) {  vedio[i].pause();} }\";");
		sb.append("document.getElementsByTagName('head')[0].appendChild(script);");
		// Appending the inline script runs it at once, so stopAudio exists when this statement
		// calls it.
		sb.append("stopAudio();");
		
		webView.loadUrl(sb.toString());
	}
}
