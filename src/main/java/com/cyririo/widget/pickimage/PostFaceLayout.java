package com.cyririo.widget.pickimage;

import android.content.Context;
import android.util.AttributeSet;

import com.cyririo.widget.faceview.FaceLayout;

/**
 * The face bar of the post-comment screen; its input box is given with setEditText.
 */
public class PostFaceLayout extends FaceLayout {

    public PostFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
