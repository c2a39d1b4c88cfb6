/*
 * Shows a text-only question whose font size shrinks as the title grows. createView keeps the
 * context and finds the title widget, then init chooses one of four size dimensions from the title
 * length and applies it.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;

/**
 * Description : Text Question View
 *
 */
public class GateQuestionTextView extends GateQuestionView {

    public Context context;
    public TextView titleView;

    public GateQuestionTextView() {

    }

    @Override
    public void createView(Activity context) {
        this.context = context;
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_text_view, null));
        titleView = (TextView) getView().findViewById(R.id.questionTitle);
    }

    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        String title = data.getTitle();
        float sizeFloat = 0;
        // Below 20 characters uses big, 20 to 39 middle, 40 to 59 normal, and 60 or more small; a
        // 45-character title gets normal.
        if (title.length() < 20) {
            sizeFloat = this.context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_big);
        } else if (title.length() < 40) {
            sizeFloat = this.context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_middle);
        } else if (title.length() < 60) {
            sizeFloat = this.context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_normal);
        } else {
            sizeFloat = this.context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_small);
        }
        // The dimensions are read as pixels, so the pixel unit keeps them from being scaled a
        // second time as sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFloat);
        titleView.setText(data.getTitle());
    }

}
