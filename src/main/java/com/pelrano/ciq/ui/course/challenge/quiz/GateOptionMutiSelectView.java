/*
 * Shows text options in a vertical list where several may be picked, with a confirm bar added
 * under the RecyclerView. The adapter reports picks and un-picks through onMultiSelect and
 * onMultiCancelSelect, which keep selectedAnswerList up to date as option ids in text form.
 * Confirm checks that list against the question's expected ids. On a mismatch it has the adapter
 * and button show the wrong state, then builds the answer entity and passes it to the listener
 * through submit.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.quiz.MutiSelectAdapter;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.bean.QuestionOptionEntity;
import com.pelrano.ciq.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GateOptionMutiSelectView extends GateOptionView implements MutiSelectAdapter.OnMutiSelectListener {

    public MutiSelectAdapter selectAdapter;
    public TextView confirmBtn;
    /**
     * This class declares its own answerEntity, so its methods use this field and not the one in
     * GateOptionView.
     */
    public GateQuizAnswerEntity answerEntity;
    /**
     * Picked option ids as strings, in pick order. Each un-pick drops the first equal entry.
     */
    public ArrayList<String> selectedAnswerList;

    public GateOptionMutiSelectView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);

        selectAdapter = new MutiSelectAdapter(context, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectAdapter);

        selectedAnswerList = new ArrayList<>();
        ArrayList<QuestionOptionEntity> questionOptionEntities = questionEntity.getOptionList();
        selectAdapter.setData(questionOptionEntities);

        createConfirmView();
    }

    public void createConfirmView() {
        // The parent of the RecyclerView has to be a LinearLayout, because the bar is appended to
        // it.
        LinearLayout layout = (LinearLayout) recyclerView.getParent();
        View bottomView = View.inflate(context, R.layout.layout_option_confirm, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        bottomView.setLayoutParams(params);
        confirmBtn = bottomView.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
                // Turned off once the check has run, so confirm sends a single answer.
                confirmBtn.setEnabled(false);
            }
        });
        layout.addView(bottomView);
    }

    @Override
    public void submit() {
        if(onGateAnswerFinishInterface != null){
            if(answerEntity == null){
                getGateQuizAnswerEntity(false);
            }
            onGateAnswerFinishInterface.onQuestionAnswerFinish(answerEntity);
        }
    }

    @Override
    public void onMultiSelect(QuestionOptionEntity optionEntity) {
        // Stored as a string to match the string ids in the question's result list.
        selectedAnswerList.add(optionEntity.getId() + "");
    }

    @Override
    public void onMultiCancelSelect(QuestionOptionEntity optionEntity) {
        selectedAnswerList.remove(optionEntity.getId() + "");
    }

    /**
     * Right only when each list contains every entry of the other, so ["2","4"] against expected
     * ["4","2"] is right, and ["2"] against it is wrong. Order and repeated ids do not matter. The
     * result list must not be null.
     */
    private void checkAnswer(){
        List<String> answerList = questionEntity.getResult();
        if(answerList.containsAll(selectedAnswerList) && selectedAnswerList.containsAll(answerList)){
            selectedRight();
        } else {
            selectedWrong();
        }
    }

    private void selectedWrong(){
        selectAdapter.onSelectedWrong();
        // Turns the confirm text red in addition to the adapter's wrong state.
        confirmBtn.setTextColor(context.getResources().getColor(R.color.red));
        getGateQuizAnswerEntity(false);
        submit();
    }

    private void selectedRight(){
        getGateQuizAnswerEntity(true);
        submit();
    }

    /**
     * Builds a new answer from the picks joined by pipes, for example "2|4". It uses "0" when
     * nothing is picked, and the break stops a pipe being added after the last id.
     */
    private void getGateQuizAnswerEntity(boolean isRight){
        answerEntity = new GateQuizAnswerEntity();
        String result = "";
        if(selectedAnswerList != null && selectedAnswerList.size() > 0){
            for (int i = 0; i < selectedAnswerList.size(); i++) {
                result +=selectedAnswerList.get(i);
                if(i == selectedAnswerList.size() - 1){
                    break;
                }
                result += "|";
            }
        } else {
            result = "0";
        }

        LogUtil.d("answer = " + result);
        answerEntity.setAnswer(result);
        answerEntity.setIsRight(isRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
