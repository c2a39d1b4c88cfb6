/*
 * Shows a multiple-choice question as a vertical list driven by MutiSelectAdapter, which reports
 * each select and deselect back here. The chosen option ids are kept as strings. On confirm the
 * choices are compared with the question's result list. A wrong answer puts the adapter into its
 * wrong state and turns the confirm text red. In either case an answer entity with the ids joined
 * by '|' is built and submitted to the listener.
 */
package com.pelrano.ciq.quiz;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.quiz.MutiSelectAdapter;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;
import com.pelrano.ciq.entities.QuestionOptionEntity;
import com.pelrano.ciq.utils.LogUtil;

import java.util.ArrayList;

/**
 * 多项选择题 View
 */
public class GateOptionMutiSelectView extends GateOptionView implements MutiSelectAdapter.OnMutiSelectListener {

    private MutiSelectAdapter selectAdapter;
    /**
     * Selected option ids are stored as strings, in the order they were chosen, so they compare
     * with the string ids in the question's result list.
     */
    private ArrayList<String> selectedAnswerList;
    /**
     * Declared here, so it hides the inherited answerEntity field; only this class's methods read
     * and write this one.
     */
    private GateQuizAnswerEntity answerEntity;
    private TextView confirmBtn;

    public GateOptionMutiSelectView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);
        selectAdapter = new MutiSelectAdapter(context, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(selectAdapter);
        selectedAnswerList = new ArrayList<>();
        ArrayList<QuestionOptionEntity> questionOptionEntities = questionEntity.getOptionList();
        selectAdapter.refresh(questionOptionEntities);
        createConfirmView();
    }

    /**
     * recyclerView's parent must be a LinearLayout; the confirm row is added at its bottom, after
     * the list.
     */
    public void createConfirmView() {
        // 确认按钮
        LinearLayout container = (LinearLayout) recyclerView.getParent();
        View confirmLayout = View.inflate(context, R.layout.layout_option_confirm, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.BOTTOM;
        confirmLayout.setLayoutParams(lp);
        confirmBtn = (TextView) confirmLayout.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
                // The button is disabled after one check so the answer is submitted only once.
                confirmBtn.setEnabled(false);
            }
        });

        container.addView(confirmLayout);
    }

    @Override
    public void submit() {
        // If no check has run, whatever is selected is sent as wrong; with nothing selected the
        // answer is "0".
        if (onGateAnswerFinishInterface != null) {
            if (answerEntity == null) {
                getGateQuizAnswerEntity(false);
            }
            onGateAnswerFinishInterface.onQuestionAnswerFinish(answerEntity);
        }
    }

    @Override
    public void onMutiSelect(QuestionOptionEntity entity) {
        selectedAnswerList.add(entity.getId() + "");
    }

    @Override
    public void onMutiCancelSelect(QuestionOptionEntity entity) {
        // remove(Object) drops the first equal id string.
        selectedAnswerList.remove(entity.getId() + "");
    }

    private void checkAnswer() {
        ArrayList<String> answerResult = questionEntity.getResult();
        // The two-way containsAll compares the choices as sets, ignoring order and duplicates.
        // Result ["2","5"] with selected ["5","2"] is right; with selected ["2"] it is wrong.
        if (answerResult.containsAll(selectedAnswerList) && selectedAnswerList.containsAll(answerResult)) {
            selectedRight();
        } else {
            selectedWrong();
        }
    }

    private void selectedWrong() {
        selectAdapter.onSelectedWrong();
        confirmBtn.setTextColor(context.getResources().getColor(R.color.red));
        getGateQuizAnswerEntity(false);
        submit();
    }

    private void selectedRight(){
        getGateQuizAnswerEntity(true);
        submit();
    }

    /**
     * Ids are joined in selection order, so choosing 5 then 2 gives "5|2".
     */
    private void getGateQuizAnswerEntity(boolean ifRight) {
        answerEntity = new GateQuizAnswerEntity();
        String answer = "";
        if (selectedAnswerList != null && selectedAnswerList.size() > 0) {
            for (int i = 0; i < selectedAnswerList.size(); i++) {
                answer += selectedAnswerList.get(i);
                if (i != selectedAnswerList.size() - 1) {
                    answer += "|";
                }
            }
        } else {
            answer = "0";
        }
        LogUtil.d("answer = " + answer);

        answerEntity.setAnswer(answer);
        answerEntity.setIsRight(ifRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
