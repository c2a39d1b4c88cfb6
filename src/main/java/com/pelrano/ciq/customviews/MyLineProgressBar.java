/*
 * Horizontal progress bar view that draws its filled share as a row of vertical line segments.
 * Color, progress and maximum come from XML attributes when constructed, and the setters can
 * change progress and maximum later. Each path recomputes the clamped fraction in initPercent, and
 * the setters then invalidate so onDraw repaints with it.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelrano.ciq.R;

public class MyLineProgressBar extends View {
    public float progress;
    public float maxProgress;
    public Paint linePaint;
    public float percent;
    public int lineWidth;
    public int dividerWidth = 4;
    public int paddingTopBottom = 6;

    public MyLineProgressBar(Context context, AttributeSet attrs){
        super(context,attrs);

        percent = 0;
        init(context,attrs);
    }

    public final void init(Context context,AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R
                .styleable.MyLineProgressBar);
        int color = a.getColor(R.styleable.MyLineProgressBar_progressColor,
                getResources().getColor(R.color.orange));
        this.maxProgress = a.getFloat(R.styleable.MyLineProgressBar_maxProgress,100);
        this.progress = a.getFloat(R.styleable.MyLineProgressBar_progress, 0);

        setBackgroundResource(R.drawable.my_line_progress_bar_bg);

        a.recycle();

        // With a maximum of zero or below, percent keeps its prior value, which is 0 on
        // construction.
        if(maxProgress>0)
            initPercent();

        lineWidth = getResources().getDimensionPixelOffset(R.dimen
                .my_line_progress_bar_line_width);
        dividerWidth = getResources().getDimensionPixelOffset(R.dimen
                .my_line_progress_bar_line_divider);
        paddingTopBottom = getResources().getDimensionPixelOffset(R.dimen
                .my_line_progress_bar_padding_top_bottom);

        linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(lineWidth);
    }

    // Draws evenly spaced vertical segments up to the filled fraction of the width
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        int height = getMeasuredHeight();
        // Half the height is inset on each side, so the usable width is the measured width minus
        // the height.
        int gap = height/2;
        int width = getMeasuredWidth()-gap-gap;
        int pTopBottom = paddingTopBottom;
        int pTop = pTopBottom;
        int pBottom = height - pTopBottom;

        // Example: height 20 and width 200 give gap 10 and width 180; at percent 0.5, segments
        // start at x 10 and step by lineWidth+dividerWidth up to x 100. A percent of exactly 0
        // draws nothing.
        for(int x = gap;percent!=0&&x <=gap+(width*percent);x+=(lineWidth+dividerWidth)){
            canvas.drawLine(x,pTop,x,pBottom,linePaint);
        }
    }

    public void setProgress(float progress){
        this.progress = progress;
        if(maxProgress>0)
            initPercent();

        invalidate();
    }

    public void setMaxProgress(float maxProgress){
        this.maxProgress = maxProgress;
        if(maxProgress>0)
            initPercent();

        invalidate();
    }

    public final void initPercent(){
        // Clamped to 0..1, so progress 150 over maximum 100 gives 1 and a negative progress gives
        // 0.
        percent = progress/maxProgress;
        if(percent>1)
            percent = 1;
        else if(percent<0)
            percent = 0;
    }
}
