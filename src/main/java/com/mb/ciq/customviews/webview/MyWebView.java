/*
 * A WebView that keeps pinch zoom but hides the on-screen zoom buttons, and lets a caller-supplied
 * GestureDetector take touches first. Each constructor calls disableControls. On API 11 and up, it
 * turns built-in zoom on with the zoom controls hidden. Below that, it fetches the zoom buttons
 * controller by reflection, and onTouchEvent hides that controller after every touch.
 */
package com.mb.ciq.customviews.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class MyWebView extends WebView {
	private GestureDetector gestureDetector;

	public MyWebView(Context context) {
		super(context);
		disableControls();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableControls();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableControls();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		disableControls();
	}

	@SuppressLint("NewApi")
	private void disableControls() {
		// setDisplayZoomControls exists only from API 11, so older devices go through the
		// reflection path instead.
		if (Build.VERSION.SDK_INT >= 11) {
			getSettings().setBuiltInZoomControls(true);
			getSettings().setDisplayZoomControls(false);
		} else {
			getControllers();
		}
	}

	private ZoomButtonsController zoomController = null;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void getControllers() {
		try {
			Class webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController", new Class[0]);
			// If the lookup or call throws, the trace is printed and zoomController stays null, so
			// onTouchEvent simply skips hiding it.
			zoomController = (ZoomButtonsController) method.invoke(this, new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (zoomController != null) {
			zoomController.setVisible(false);
		}
		// Returns true whatever the superclass returned, so the event is always reported as
		// consumed.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports the event handled, the short-circuit skips
		// super.dispatchTouchEvent, so the WebView never sees that event. With no detector set,
		// dispatch is unchanged.
		return gestureDetector != null && gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public interface OnSingleTapUpListener {
		public void onSingleTapUp(MotionEvent e);
	}
}
