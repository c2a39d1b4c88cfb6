/*
 * Draws a vertical column of index letters in equal-height cells and maps each touch's Y position
 * to one of those cells. When a touch enters a new cell, the cell is recorded in choose, the
 * listener is notified, and the letter is shown in the optional TextView. Lifting or cancelling
 * the touch clears choose and hides that TextView. onDraw reads choose to paint the touched letter
 * blue, so every handled touch ends with invalidate.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条：竖排显示索引字母，手指触到哪个字母就报告哪个字母，并在提示框中显示它。
 */
public class SideBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexChar = new ArrayList<String>();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView textDialog;
    /**
     * Index of the letter under the finger, or -1 when no touch is active; onDraw paints this one
     * blue.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexChar(List<String> indexChar) {
        // Null becomes an empty list, so onDraw and dispatchTouchEvent can call isEmpty without a
        // null check.
        this.indexChar = indexChar == null ? new ArrayList<String>() : indexChar;
        invalidate();
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexChar.isEmpty()) {
            return;
        }
        // Each letter gets an equal slice of the height; for example, 26 letters in a 520 px view
        // give 20 px cells.
        float cell = getHeight() / (float) indexChar.size();
        // Text is 80% of the smaller of cell height and view width, so 20 px cells in a 40 px wide
        // bar give 16 px text.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < indexChar.size(); i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so
            // each glyph sits vertically centred in its cell.
            canvas.drawText(indexChar.get(i), getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumes the event without acting when there is nothing to map to, which also avoids
        // dividing by a zero height.
        if (indexChar.isEmpty() || getHeight() == 0) {
            return true;
        }
        // Scales Y to a cell number: Y 130 in a 520 px view with 26 letters gives 6.5, truncated
        // to 6; results outside 0..size-1 are filtered below.
        int index = (int) (event.getY() / getHeight() * indexChar.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < indexChar.size()) {
            // Reached only when the finger enters a different valid cell, so the listener fires
            // once per cell change rather than on every move inside one cell.
            choose = index;
            String letter = indexChar.get(index);
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
            }
            if (textDialog != null) {
                textDialog.setText(letter);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
