/*
 * Keeps the span's type but turns underlining off in the paint each time the text is drawn.
 */
package com.pelrano.ciq.ui.login;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 去除下划线
 */
class MyUnderlineSpan extends UnderlineSpan {

    public MyUnderlineSpan() {
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
