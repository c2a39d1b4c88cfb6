/*
 * Builds a vertical picker on a ScrollView whose single LinearLayout holds fixed-height rows:
 * offset blank rows, one row per item, then offset blank rows again. At scroll 0 the first item
 * sits in the middle row, and item n is centred when scrollY equals n * itemHeight. When a touch
 * ends, snapTask polls scrollY until it stops changing, rounds it to the nearest item, and either
 * selects that item through setSeletion or glides back onto the current one. Call setOffset before
 * setItems, because the blank rows are built from offset at that point.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示选项，上下各留 offset 个空行，选中项在中间；
 * 松手且滚动停下后吸附到最近的一项，选中项改变时回调 onSelected(选项序号, 选项文字)。
 */
public class WheelView extends ScrollView {
    private final LinearLayout container;
    private final List<String> items = new ArrayList<String>();
    /**
     * Blank rows above and below the items; the view shows 2 * offset + 1 rows at once.
     */
    private int offset = 1;
    /**
     * Row height: 40 dp converted to pixels.
     */
    private int itemHeight;
    /**
     * Index into items, not into container rows; the matching row index is selectedIndex + offset.
     */
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        for (String item : items) {
            container.addView(createItemView(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        // For example, offset 1 and 120 px rows give 3 rows, or 360 px.
        setMinimumHeight(itemHeight * (offset * 2 + 1));
        requestLayout();
        refreshItemColors();
    }

    private TextView createItemView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 2 * offset + 1 rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    /** 选中第 index 项（不含空行）并滚到它，有监听时回调。 */
    public void setSeletion(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps into range: -3 becomes 0, and 12 with 10 items becomes 9.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        final int y = selectedIndex * itemHeight;
        // Posted so it runs after pending layout, such as the one setItems requests; ScrollView
        // clamps scrollTo to the laid-out content height.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        refreshItemColors();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /** After the finger lifts, waits until the scroll (fling) stops, then snaps to the nearest item. */
    private final Runnable snapTask = new Runnable() {
        // Last scrollY seen by the poll; -1 means no poll is in progress, and it is reset so the
        // next gesture starts fresh.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            // A changed position means a fling is still moving, so check again in 50 ms; since
            // lastY starts at -1, the first run reschedules once even when nothing moved.
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // With 40 px rows and scrollY 95, 2.375 rounds to 2, so item 2 is chosen and
            // setSeletion moves the view to 80.
            int index = Math.round(y / (float) itemHeight);
            if (index != selectedIndex) {
                setSeletion(index);
            } else {
                // Same item as before: only glide back onto its exact row position.
                smoothScrollTo(0, index * itemHeight);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing first keeps at most one snap poll queued when touches end in quick
            // succession.
            removeCallbacks(snapTask);
            post(snapTask);
        }
        return handled;
    }

    private void refreshItemColors() {
        // Container row i shows item i - offset, so the highlighted row is selectedIndex + offset;
        // blank rows are coloured too but show nothing.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.LTGRAY);
        }
    }

    /**
     * A class with an empty default method, so callers override only onSelected.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
