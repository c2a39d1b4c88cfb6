/*
 * Receives gesture results: drag offsets, fling start point and velocities, and scale factor with
 * its focus point.
 */
package com.pelrano.ciq.customviews.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
