/*
 * Touch gesture detector contract: it consumes MotionEvents, reports whether it is scaling and
 * notifies an OnGestureListener.
 */
package com.cyririo.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

}
