/*
 * A looping wheel picker. The list wraps around, so the item before the first is the last. A
 * vertical drag builds up dragOffset, which shifts the drawn rows. On release the offset is
 * rounded to whole rows, folded into currentPosition through setInitPosition (which also clears
 * the offset), and the listener gets the new index.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 循环滚轮：选项首尾相接，上下拖动切换，松手后吸附到中间那一项并回调其序号。
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private ArrayList<String> dataList = new ArrayList<String>();
    private int currentPosition;
    private float dragOffset;
    private float lastY;
    private LoopScrollListener loopListener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each row is 36dp tall, and the text size is half a row.
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(itemHeight / 2);
    }

    public void setDataList(ArrayList<String> list) {
        // A null list becomes an empty one, so the other methods can call size() and isEmpty()
        // without null checks. A position past the new end falls back to 0.
        dataList = list == null ? new ArrayList<String>() : list;
        if (currentPosition >= dataList.size()) {
            currentPosition = 0;
        }
        invalidate();
    }

    public void setInitPosition(int position) {
        // Wraps any integer, including negatives, into range. Example: with 5 items, -1 becomes
        // ((-1 % 5) + 5) % 5 = 4, and 7 becomes 2.
        currentPosition = dataList.isEmpty() ? 0 : ((position % dataList.size()) + dataList.size()) % dataList.size();
        // Clearing the offset is what ends a drag once its rows have been added into the position.
        dragOffset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return currentPosition;
    }

    public void setLoopListener(LoopScrollListener loopListener) {
        this.loopListener = loopListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        // With 5 visible rows, half is 3, so 7 rows are drawn; the extra row at each end fills the
        // gap as rows slide in during a drag.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // The same wrap as setInitPosition, applied to each neighbour.
            int index = ((currentPosition + i) % dataList.size() + dataList.size()) % dataList.size();
            float y = centerY + i * itemHeight + dragOffset;
            // Only the row whose centre lies within half a row of the view's middle is drawn
            // black; the others are grey.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? Color.BLACK : Color.LTGRAY);
            // Subtracting half of ascent plus descent moves the baseline so the text is centred
            // vertically on y.
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items there is nothing to scroll, but the touch is still taken.
        if (dataList.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parent scrolling containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds the drag to whole rows. Example: with a 108 px row, dragging down 120 px
                // gives round(1.11) = 1, so the position moves back one and the previous item
                // lands in the middle.
                int moved = Math.round(dragOffset / itemHeight);
                setInitPosition(currentPosition - moved);
                if (loopListener != null) {
                    // The listener is called on every release, even if the position did not
                    // change.
                    loopListener.onItemSelect(currentPosition);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
