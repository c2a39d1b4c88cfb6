/*
 * Defines the contract a touch gesture detector offers: it consumes motion events, reports whether
 * a scale is in progress, and takes a listener.
 */
package com.pelrano.ciq.customviews.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
