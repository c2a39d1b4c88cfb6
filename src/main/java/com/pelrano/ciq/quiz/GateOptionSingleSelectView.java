/*
 * Shows a question's options as a vertical single-select list and turns each selection into an
 * answer for the listener. The constructor parses the expected result id for the adapter and loads
 * the option list. onSingleSelect builds answerEntity and calls submit, which hands it to
 * onGateAnswerFinishInterface, so every tap is reported immediately.
 */
package com.pelrano.ciq.quiz;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelrano.ciq.adapter.quiz.SingleSelectAdapter;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;
import com.pelrano.ciq.entities.QuestionOptionEntity;

import java.util.ArrayList;

public class GateOptionSingleSelectView extends GateOptionView implements SingleSelectAdapter.OnSingleSelectListener {

    private SingleSelectAdapter selectAdapter;

    public GateOptionSingleSelectView(Context context, RecyclerView rv, GateQuestionEntity data) {
        super(context, rv, data);
        // Falls back to 0 when the result list is null or empty, its first entry is not a String,
        // or that entry does not parse as an int.
        int resultId = 0;
        try {
            resultId = Integer.parseInt((String) data.getResult().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectAdapter = new SingleSelectAdapter(context, resultId, GateOptionSingleSelectView.this);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(selectAdapter);
        ArrayList<QuestionOptionEntity> data2 = data.getOptionList();
        selectAdapter.refresh(data2);
    }

    @Override
    public void submit() {
        if (onGateAnswerFinishInterface != null) {
            // Submitting before any selection sends a placeholder answer of "0" with isRight 0.
            // Without a listener, nothing is built or sent.
            if (answerEntity == null) {
                getGateQuizAnswerEntity(false, null);
            }
            onGateAnswerFinishInterface.onQuestionAnswerFinish(answerEntity);
        }
    }

    @Override
    public void onSingleSelect(boolean isSelected, QuestionOptionEntity option) {
        getGateQuizAnswerEntity(isSelected, option);
        submit();
    }

    protected void getGateQuizAnswerEntity(boolean isSelected, QuestionOptionEntity option) {
        answerEntity = new GateQuizAnswerEntity();
        // A null option is recorded as "0"; otherwise the option id is used, so 12 becomes "12".
        // isRight copies the adapter's isSelected flag as 1 or 0.
        answerEntity.setAnswer(option != null ? (option.getId() + "") : "0");
        answerEntity.setIsRight(isSelected ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        if (questionEntity.getOptionType() != null) {
            answerEntity.setType(questionEntity.getOptionType().getValue());
        }
    }
}
