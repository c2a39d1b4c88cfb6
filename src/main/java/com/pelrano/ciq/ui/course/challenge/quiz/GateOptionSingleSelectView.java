/*
 * Shows text options in a vertical list where a single pick ends the question. The default index
 * comes from the first expected answer. The adapter reports the pick through onSingleSelect, which
 * builds the answer entity and sends it through submit. GateOptionRightWrongView extends this
 * class.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.adapter.quiz.SingleSelectAdapter;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.bean.QuestionOptionEntity;

import java.util.ArrayList;
import java.util.List;

public class GateOptionSingleSelectView extends GateOptionView implements SingleSelectAdapter.OnSingleSelectListener{

    public SingleSelectAdapter selectAdapter;

    public GateOptionSingleSelectView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);

        // The first expected answer parsed as an integer, so ["1"] gives 1. It stays 0 when the
        // result list is null or empty or the entry is not numeric.
        int defaultIndex = 0;
        try{
            List<String> result = questionEntity.getResult();
            defaultIndex = Integer.parseInt(result.get(0));
        } catch (Exception e){
            e.printStackTrace();
        }

        selectAdapter = new SingleSelectAdapter(context, defaultIndex, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectAdapter);

        ArrayList<QuestionOptionEntity> questionOptionEntities = questionEntity.getOptionList();
        selectAdapter.setData(questionOptionEntities);
    }

    @Override
    public void submit() {
        // Sends nothing while no listener is set. Without a built answer, it reports a wrong
        // answer of "0".
        if(onGateAnswerFinishInterface != null){
            if(answerEntity == null){
                getGateQuizAnswerEntity(false, null);
            }
            onGateAnswerFinishInterface.onQuestionAnswerFinish(answerEntity);
        }
    }

    @Override
    public void onSingleSelect(boolean isRight, QuestionOptionEntity selectOption) {
        getGateQuizAnswerEntity(isRight, selectOption);
        submit();
    }

    /**
     * The answer is the option id as text, or "0" when no option is given. The type is left unset
     * when the question has no option type.
     */
    public void getGateQuizAnswerEntity(boolean isRight, QuestionOptionEntity selectOption){
        answerEntity = new GateQuizAnswerEntity();
        String result = selectOption != null ? selectOption.getId() + "" : "0";
        answerEntity.setAnswer(result);
        answerEntity.setIsRight(isRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        if(questionEntity.getOptionType() != null){
            answerEntity.setType(questionEntity.getOptionType().getValue());
        }
    }
}
