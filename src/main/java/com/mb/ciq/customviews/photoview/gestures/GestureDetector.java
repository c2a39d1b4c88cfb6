/*
 * A touch gesture detector that reports whether scaling is in progress and forwards gestures to a
 * listener.
 */
package com.mb.ciq.customviews.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
