/*
 * View for a link-line question that only gives the RecyclerView a vertical LinearLayoutManager;
 * it sets no adapter, and its submit has an empty body, so no answer reaches a listener.
 */
package com.pelrano.ciq.quiz;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.pelrano.ciq.entities.GateQuestionEntity;

/**
 * 连线题 View
 */
public class GateOptionLinkLineView extends GateOptionView {
    public GateOptionLinkLineView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
    }

    @Override
    public void submit() {

    }
}
