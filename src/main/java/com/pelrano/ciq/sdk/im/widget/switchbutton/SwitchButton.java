/*
 * SwitchCompat subclass with no added behavior; its two constructors let it be built in code or
 * inflated from XML.
 */
package com.pelrano.ciq.sdk.im.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 开关按钮 (置顶, 免打扰, 黑名单等设置项).
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
