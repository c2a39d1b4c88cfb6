/*
 * ScrollView whose height can be capped, either by the scroll_maxHeight XML attribute or by
 * setMaxHeight. When the cap is positive, onMeasure replaces the parent's height spec with an
 * AT_MOST spec of the cap; otherwise the parent's spec passes through unchanged.
 */
package com.pelrano.ciq.customviews.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.pelrano.ciq.R;

/**
 * 可限制高度的ScrollView
 */

public class MyScrollView extends ScrollView {

  /**
   * Zero or less means no cap; the one-argument constructor skips initialize, so it stays 0 there.
   */
  public int mMaxHeight;

  public MyScrollView(Context context) {
    super(context);
  }

  public MyScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context, attrs);
  }

  public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context, attrs);
  }

  public final void initialize(Context context, AttributeSet attrs) {
    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView); //获取自定义属性
    // Defaults to the current value, 0; MATCH_PARENT and WRAP_CONTENT come back negative and so
    // also mean no cap.
    mMaxHeight = arr.getLayoutDimension(R.styleable.MyScrollView_scroll_maxHeight, mMaxHeight);
    arr.recycle();
  }

  public void setMaxHeight(int maxHeight) {
    // Takes effect on the next measure pass.
    this.mMaxHeight = maxHeight;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int heightMode = 0;
    int height = 0;
    // The parent's height is ignored entirely; e.g. with a cap of 300 and a parent spec of EXACTLY
    // 500, the view measures with AT_MOST 300.
    if(mMaxHeight > 0) {
      heightMode = MeasureSpec.AT_MOST;
      height = mMaxHeight;
    } else {
      height = heightMeasureSpec;
    }
    if (heightMode != 0)  //no need to set mode before
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
