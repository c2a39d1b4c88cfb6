/*
 * Base for the quiz option views. It holds the context, the RecyclerView to fill, the question,
 * the answer built for it and the listener that receives that answer. Subclasses set up the
 * RecyclerView in their constructors and pass answerEntity to the listener in submit.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;

public abstract class GateOptionView{

    public Context context;
    public RecyclerView recyclerView;
    public GateQuestionEntity questionEntity;
    /**
     * Null until a subclass builds an answer. Subclasses that declare their own field with this
     * name leave this one untouched.
     */
    public GateQuizAnswerEntity answerEntity;
    /**
     * Not set by the constructor. While it is null, the subclasses' submit sends nothing.
     */
    public OnQuestionEventInterface onGateAnswerFinishInterface;

    public OnQuestionEventInterface getOnGateAnswerFinishInterface() {
        return onGateAnswerFinishInterface;
    }

    public void setOnGateAnswerFinishInterface(OnQuestionEventInterface onGateAnswerFinishInterface) {
        this.onGateAnswerFinishInterface = onGateAnswerFinishInterface;
    }

    public GateOptionView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity){
        this.context = context;
        this.recyclerView = recyclerView;
        this.questionEntity = questionEntity;
    }

    public abstract void submit();
}
