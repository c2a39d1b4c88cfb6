/*
 * Shows a yes/no question as a single-select list and reports each tap as an answer. The
 * constructor parses the expected result, attaches a vertical list with a new adapter, relabels
 * the options and loads them. Each selection rebuilds answerEntity through the overridden
 * getGateQuizAnswerEntity and submits it at once to the listener held by the base class.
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

public class GateOptionRightWrongView extends GateOptionSingleSelectView implements SingleSelectAdapter.OnSingleSelectListener {
    private SingleSelectAdapter selectAdapter;

    public GateOptionRightWrongView(Context context, RecyclerView rv, GateQuestionEntity data) {
        super(context, rv, data);
        // Stays 0 when the first result entry is missing, is not a String or does not parse,
        // because every failure is caught here. A result of ["3"] gives 3.
        int resultId = 0;
        try {
            resultId = Integer.parseInt((String) data.getResult().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectAdapter = new SingleSelectAdapter(context, resultId, GateOptionRightWrongView.this);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The parent constructor already attached its own adapter to rv. This call replaces it,
        // and both adapters report to this same object.
        rv.setAdapter(selectAdapter);
        ArrayList<QuestionOptionEntity> data2 = data.getOptionList();
        // Show the "Y"/"N" option titles as yes/no text
        for (QuestionOptionEntity o : data2) {
            // Titles must be non-null here. Matching is exact and case-sensitive, so "y" or "Yes"
            // keeps its title.
            if (o.getTitle().equals("Y")) {
                o.setTitle("是");
            } else if (o.getTitle().equals("N")) {
                o.setTitle("否");
            }
        }
        selectAdapter.refresh(data2);
    }

    @Override
    public void submit() {
        if (onGateAnswerFinishInterface != null) {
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

    /**
     * Same as the parent's version except that the type is set without a null check.
     * createOptionView only builds this class for the YesNo type.
     */
    @Override
    protected void getGateQuizAnswerEntity(boolean isSelected, QuestionOptionEntity option) {
        answerEntity = new GateQuizAnswerEntity();
        answerEntity.setAnswer(option != null ? (option.getId() + "") : "0");
        answerEntity.setIsRight(isSelected ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
