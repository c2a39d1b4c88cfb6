/*
 * Handles a yes/no question on top of GateOptionSingleSelectView. The parent constructor first
 * sets up its own list and adapter. This constructor then attaches a new SingleSelectAdapter,
 * whose options have "Y" and "N" titles shown as localized yes and no text. A pick calls
 * onSingleSelect, which builds the answer and reports it through submit.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.quiz.SingleSelectAdapter;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.bean.QuestionOptionEntity;

import java.util.ArrayList;
import java.util.List;

public class GateOptionRightWrongView extends GateOptionSingleSelectView implements SingleSelectAdapter.OnSingleSelectListener{

    /**
     * Hides the parent's selectAdapter field. The parent's adapter stays in that field, while this
     * one is attached to the RecyclerView.
     */
    public SingleSelectAdapter selectAdapter;
    public String yesString;
    public String noString;

    public GateOptionRightWrongView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);

        // Same parsing as in the parent: the first expected answer as an integer, or 0 if it is
        // missing or not numeric.
        int defaultIndex = 0;
        try{
            List<String> result = questionEntity.getResult();
            defaultIndex = Integer.parseInt(result.get(0));
        } catch (Exception e){
            e.printStackTrace();
        }

        // Replaces the adapter that the parent constructor already attached.
        selectAdapter = new SingleSelectAdapter(context, defaultIndex, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectAdapter);

        ArrayList<QuestionOptionEntity> questionOptionEntities = questionEntity.getOptionList();
        yesString = context.getString(R.string.yes);
        noString = context.getString(R.string.no);
        // Replace the raw "Y"/"N" option titles with localized yes/no text
        for (QuestionOptionEntity questionOptionEntity : questionOptionEntities){
            // Every option needs a non-null title, since equals is called on it. Titles other than
            // exactly "Y" or "N" are left as they are.
            if(questionOptionEntity.getTitle().equals("Y")){
                questionOptionEntity.setTitle(yesString);
            } else if(questionOptionEntity.getTitle().equals("N")){
                questionOptionEntity.setTitle(noString);
            }
        }
        selectAdapter.setData(questionOptionEntities);
    }

    @Override
    public void submit() {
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

    @Override
    public void getGateQuizAnswerEntity(boolean isRight, QuestionOptionEntity selectOption){
        answerEntity = new GateQuizAnswerEntity();
        String result = selectOption != null ? selectOption.getId() + "" : "0";
        answerEntity.setAnswer(result);
        answerEntity.setIsRight(isRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
