/*
 * Shows a text-only question and shrinks the title font as the title gets longer. createView
 * inflates the layout and keeps the activity. init uses the activity's resources to pick one of
 * four dimension sizes by title length.
 */
package com.pelrano.ciq.quiz;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.entities.GateQuestionEntity;

public class GateQuestionTextView extends GateQuestionView {
    private Context context;

    @Override
    public void createView(Activity context) {
        this.context = context;
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_text_view, null));
        titleView = (TextView) getView().findViewById(R.id.questionTitle);
    }

    private TextView titleView;

    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        float textSize;
        String text = data.getTitle();
        // The title must be non-null. Lengths below 20 use the big size, 20 to 39 the middle size,
        // 40 to 59 the normal size, and 60 or more the small size, so a 45-character title gets
        // the normal size.
        if (text.length() < 20) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_big);
        } else if (text.length() < 40) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_middle);
        } else if (text.length() < 60) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_normal);
        } else {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_small);
        }
        // getDimensionPixelSize returns pixels, so the size is applied in PX units to avoid
        // scaling it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(data.getTitle());
    }
}
