/*
 * Shows a single-choice question with picture options in a two-column grid. The correct option id
 * is parsed from the first entry of the question's result list and given to
 * SinglePicSelectAdapter. The adapter reports each pick through onSingleSelect with a
 * right-or-wrong flag. Every pick builds a GateQuizAnswerEntity and submits it to the listener.
 */
package com.pelrano.ciq.quiz;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelrano.ciq.adapter.quiz.SinglePicSelectAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.GridSpacingItemDecoration;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;
import com.pelrano.ciq.entities.QuestionOptionEntity;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;

/**
 * 选项是图片的单选
 */
public class GateOptionPictureSingleSelectView extends GateOptionView implements SinglePicSelectAdapter.OnSingleSelectListener {

    private SinglePicSelectAdapter selectAdapter;
    private final int spanCount = 2;
    private final int paddingDp = 8;

    public GateOptionPictureSingleSelectView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);
        createView();
    }

    public void createView() {
        selectAdapter = new SinglePicSelectAdapter(context, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectAdapter);
        int spacing = Utils.dip2px(context, paddingDp);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        int resultId = 0;
        try {
            // A missing, empty or non-numeric result leaves the correct id at 0.
            resultId = Integer.parseInt(questionEntity.getResult().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<QuestionOptionEntity> questionOptionEntities = questionEntity.getOptionList();
        // init receives the correct id before refresh receives the options.
        selectAdapter.init(resultId);
        selectAdapter.refresh(questionOptionEntities);
    }

    @Override
    public void submit() {
        // Before any pick, submit reports a wrong answer with "0".
        if (onGateAnswerFinishInterface != null) {
            if (answerEntity == null) {
                getGateQuizAnswerEntity(false, null);
            }
            onGateAnswerFinishInterface.onQuestionAnswerFinish(answerEntity);
        }
    }

    @Override
    public void onSingleSelect(boolean ifRight, QuestionOptionEntity entity) {
        // Every pick is reported at once; there is no confirm step.
        getGateQuizAnswerEntity(ifRight, entity);
        submit();
    }

    protected void getGateQuizAnswerEntity(boolean ifRight, QuestionOptionEntity optionEntity) {
        answerEntity = new GateQuizAnswerEntity();
        // The chosen option's id is sent as a string, or "0" when no option was given.
        answerEntity.setAnswer(optionEntity != null ? optionEntity.getId() + "" : "0");
        answerEntity.setIsRight(ifRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
