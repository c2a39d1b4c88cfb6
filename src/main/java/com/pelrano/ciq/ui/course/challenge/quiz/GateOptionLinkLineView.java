/*
 * Gives the RecyclerView a vertical list layout but attaches no adapter. Its submit has an empty
 * body, so this view never passes an answer to the listener.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.bean.GateQuestionEntity;

public class GateOptionLinkLineView extends GateOptionView {

    public GateOptionLinkLineView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void submit() {

    }
}
