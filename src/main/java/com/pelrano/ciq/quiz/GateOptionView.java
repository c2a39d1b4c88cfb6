/*
 * Base for answer-option views. It holds the context, the list, the question, the latest answer
 * and the listener that submit reports to. Subclasses fill answerEntity and call submit. The
 * listener is set after construction, so a submit before setOnGateAnswerFinishInterface sends
 * nothing.
 */
package com.pelrano.ciq.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;

public abstract class GateOptionView {
    protected RecyclerView recyclerView;
    protected Context context;
    protected GateQuestionEntity questionEntity;
    protected OnQuestionEventInterface onGateAnswerFinishInterface;

    public OnQuestionEventInterface getOnGateAnswerFinishInterface() {
        return onGateAnswerFinishInterface;
    }

    public void setOnGateAnswerFinishInterface(OnQuestionEventInterface onGateAnswerFinishInterface) {
        this.onGateAnswerFinishInterface = onGateAnswerFinishInterface;
    }

    public abstract void submit();
    /**
     * Null until a subclass builds an answer.
     */
    protected GateQuizAnswerEntity answerEntity;

    public GateOptionView(Context context, RecyclerView rv, GateQuestionEntity data) {
        this.context = context;
        recyclerView = rv;
        questionEntity = data;
    }
}
