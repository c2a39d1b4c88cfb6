/*
 * A single-line title whose text keeps scrolling as a marquee without the user ever focusing it.
 * Every constructor calls init to set up the marquee, and isFocused always reports true so the
 * scrolling never stops.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 始终滚动（跑马灯）的单行标题，不需要获得焦点。
 */
public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee loop forever instead of stopping after a few
        // passes.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs its marquee only while the view counts as focused or selected, so reporting
     * focus keeps the text moving.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
