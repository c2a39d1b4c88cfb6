/*
 * A Button drawn as a view-pager tab. Below its text it paints an underline bar whose color and
 * height switch with the selected state, and it can overlay a small red-dot bitmap. Line colors
 * and heights come from ViewPagerExtensions style attributes, with dp defaults turned into pixels
 * first. Every setter calls invalidate so onDraw repaints with the new value.
 */
package com.pelrano.ciq.customviews.viewpagertab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

public class ViewPagerTabButton extends Button {
    private Bitmap bitmap;
	private Context mContext;
    /**
     * As an ARGB color int, 0xFFF has a zero alpha byte, so the default line is transparent until
     * a style attribute or setter supplies a color.
     */
    private int mLineColor = 0xFFF;
    private int mLineColorSelected = 0xFFF;
    /**
     * Default bar heights in dp; the constructor converts them to pixels before reading
     * attributes.
     */
    private int mLineHeight = 2;
    private int mLineHeightSelected = 5;
    private int mLinePadding = 0;
    private Boolean isShowRedPoint = false;
    private Paint mLinePaint = new Paint();

	public ViewPagerTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

        // The defaults are converted first so the fallback is already in pixels, like
        // getDimensionPixelSize's result. For example, 2dp at density 3.0 becomes 6px.
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeight, context.getResources().getDisplayMetrics());
        mLineHeightSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeightSelected, context.getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerExtensions, defStyle, 0);
        // attribute indexes within the ViewPagerExtensions styleable
        mLineColor = a.getColor(R.styleable.ViewPagerExtensions_vpe_lineColor, mLineColor);
        mLineColorSelected = a.getColor(R.styleable.ViewPagerExtensions_vpe_lineColorSelected, mLineColorSelected);
        mLineHeight = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_vpe_lineHeight, mLineHeight);
        mLineHeightSelected = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_vpe_lineHeightSelected, mLineHeightSelected);
        // recycle must come after the last attribute read, because the TypedArray is returned to
        // the system for reuse.
        a.recycle();

        if (bitmap == null){
            // bitmap always starts null in a new button, so every instance decodes the dot,
            // whether or not it is ever shown.
            bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_red_point));
        }
	}

	public ViewPagerTabButton(Context context) {
		// Chains to the three-argument constructor, which does all attribute reading and bitmap
		// loading.
		this(context, null);
		mContext = context;
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isShowRedPoint ){
            // sumDelta is how far a 9dp target exceeds the bitmap width, and the rect grows by
            // half of it on each side. For example, 9dp = 27px at density 3 with a 20px bitmap
            // gives sumDelta 7, so the rect is 20 + 3 + 3 = 26px wide.
            int sumDelta = Utils.dip2px(mContext, 9.0F) - bitmap.getWidth();
            Rect rMoon;
            // The rect is centered on the view and then shifted 40dp right. Its height also grows
            // by the width-based sumDelta.
            rMoon = new Rect(getWidth() / 2 - bitmap.getWidth() / 2 - sumDelta / 2+Utils.dip2px(mContext, 40.0F), getHeight() / 2 - bitmap.getHeight() / 2 - sumDelta / 2,
                    getWidth() / 2 + bitmap.getWidth() / 2 + sumDelta / 2+Utils.dip2px(mContext, 40.0F), getHeight() / 2 + bitmap.getHeight() / 2 + sumDelta / 2);
            // A null source rect draws the whole bitmap scaled into rMoon.
            canvas.drawBitmap(bitmap, null, rMoon, null);
        }

        Paint linePaint = mLinePaint;
        linePaint.setColor(isSelected() ? mLineColorSelected : mLineColor);
        int lineH = isSelected() ? mLineHeightSelected : mLineHeight;
        // The bar covers the bottom lineH pixels, inset by mLinePadding at both ends. For example,
        // measured 100x48 with lineH 15 and padding 0 gives the rect (0,33)-(100,48).
        canvas.drawRect(mLinePadding, this.getMeasuredHeight() - lineH, this.getMeasuredWidth() - mLinePadding, this.getMeasuredHeight(), linePaint);
	}

    /**
     * Turns the red dot in onDraw on or off and requests a repaint.
     */
    public void setShowRedPoint(Boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
        invalidate();
    }

    public void setLineColorSelected(int mLineColorSelected) {
		this.mLineColorSelected = mLineColorSelected;
		invalidate();
	}

	public int getLineColorSelected() {
		return mLineColorSelected;
	}

	public void setLineColor(int mLineColor) {
		this.mLineColor = mLineColor;
        invalidate();
	}

	public int getLineColor() {
		return mLineColor;
	}

	/**
	 * Overrides TextView's own line-height setter without calling super, so it changes only the
	 * underline bar height, not the text spacing.
	 */
	@Override
	public void setLineHeight(int mLineHeight) {
		this.mLineHeight = mLineHeight;
        invalidate();
	}

	/**
	 * Returns the bar height rather than TextView's text line height.
	 */
	@Override
	public int getLineHeight() {
		return mLineHeight;
	}

	public void setLineHeightSelected(int mLineHeightSelected) {
		this.mLineHeightSelected = mLineHeightSelected;
		invalidate();
	}

	/**
	 * Insets the line by this many pixels at both ends.
	 */
	public void setLinePadding(int linePadding) {
		this.mLinePadding = linePadding;
		invalidate();
	}

	public int getLineHeightSelected() {
		return mLineHeightSelected;
	}
}
