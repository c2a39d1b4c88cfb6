/*
 * WebView subclass that, below Android M, is built on a context with a fresh Configuration, and
 * that keeps pinch zoom while hiding the zoom buttons. It swallows only the no-provider failure
 * from setOverScrollMode and reports every touch as consumed. An optional gestureDetector sees
 * each event first in dispatchTouchEvent and can stop normal dispatch.
 */
package com.pelrano.ciq.customviews.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

public class MyWebView extends WebView {

    public ZoomButtonsController zoomController = null;
    public GestureDetector gestureDetector;

    public MyWebView(Context context) {
        // getFixedContext is static so it can run inside the super call, before the instance
        // exists.
        super(getFixedContext(context));
        disableControls();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        disableControls();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        disableControls();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
        disableControls();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
        disableControls();
    }

    public static Context getFixedContext(Context context) {
        // Below Android M, build the WebView on a fresh configuration context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return context.createConfigurationContext(new Configuration());
        return context;
    }

    /**
     * Keeps pinch zoom but hides the on-screen zoom buttons
     */

    public final void disableControls() {
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
    }


    /**
     * Only exceptions whose message contains the provider text are printed and swallowed; any
     * other exception is rethrown unchanged.
     */
    @Override
    public void setOverScrollMode(int mode) {
        // Ignore the failure raised when no WebView provider is installed
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("Failed to load WebView provider: No WebView installed")) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The result of super is discarded; true is always returned, so parent views see every
        // event as consumed.
        super.onTouchEvent(ev);

        // zoomController and gestureDetector are public fields that stay null unless a caller
        // assigns them.
        if (zoomController != null) {
            // zoom controller
            zoomController.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without normal dispatch only when a detector is set and reports the event
        // handled; otherwise the event is dispatched as usual.
        if (!(gestureDetector == null || !gestureDetector.onTouchEvent(ev)))
            return true;

        return super.dispatchTouchEvent(ev);
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public interface OnSingleTapUpListener {
        void onSingleTapUp(MotionEvent e);
    }
}
