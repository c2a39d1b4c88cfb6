/*
 * Shows picture options in a two-column grid where a single pick ends the question. The adapter
 * receives a default index taken from the first expected answer, then the options. It calls
 * onSingleSelect with whether the pick was right, and onSingleSelect builds the answer entity and
 * reports it straight away through submit. No confirm bar is added.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.adapter.quiz.SinglePicSelectAdapter;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.bean.QuestionOptionEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.GridSpacingItemDecoration;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GateOptionPictureSingleSelectView extends GateOptionView
        implements SinglePicSelectAdapter.OnSingleSelectListener {

    public SinglePicSelectAdapter selectAdapter;
    public final int spanCount = 2;
    public final int paddingDp = 8;

    public GateOptionPictureSingleSelectView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);

        createView();
    }

    public void createView(){
        selectAdapter = new SinglePicSelectAdapter(context, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectAdapter);
        int spacing = Utils.dip2px(context, paddingDp);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, true);
        recyclerView.addItemDecoration(itemDecoration);

        // Parsed from the first expected answer, so ["2"] gives 2. It stays 0 when the result list
        // is null or empty or its first entry is not a number, and the exception is only printed.
        int defaultIndex = 0;
        try{
            List<String> result = questionEntity.getResult();
            defaultIndex = Integer.parseInt(result.get(0));
        } catch (Exception e){
            e.printStackTrace();
        }
        ArrayList<QuestionOptionEntity> questionOptionEntities = questionEntity.getOptionList();
        // The adapter gets the index through init before setData supplies the options.
        selectAdapter.init(defaultIndex);
        selectAdapter.setData(questionOptionEntities);
    }

    @Override
    public void submit() {
        // Sends nothing when no listener is set. Without a built answer, it sends a wrong answer
        // of "0".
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
     * The answer is the picked option's id as text, or "0" when no option is given. isRight is
     * stored as 1 or 0.
     */
    public void getGateQuizAnswerEntity(boolean isRight, QuestionOptionEntity selectOption){
        answerEntity = new GateQuizAnswerEntity();
        String result = selectOption != null ? selectOption.getId() + "" : "0";
        answerEntity.setAnswer(result);
        answerEntity.setIsRight(isRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
