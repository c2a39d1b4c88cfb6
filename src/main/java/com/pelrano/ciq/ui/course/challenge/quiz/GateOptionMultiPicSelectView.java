/*
 * Shows picture options in a two-column grid where several may be picked, with a confirm bar added
 * under the RecyclerView. The adapter reports each pick and un-pick through onMultiSelect and
 * onMultiCancelSelect, which keep selectedAnswerList as option ids in text form. Confirm compares
 * that list with the question's expected ids. On a mismatch the adapter and the button show the
 * wrong state. Either way an answer entity is built and sent through submit.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.quiz.MutiPicSelectAdapter;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.bean.QuestionOptionEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.GridSpacingItemDecoration;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GateOptionMultiPicSelectView extends GateOptionView implements MutiPicSelectAdapter.OnMutiSelectListener{

    public MutiPicSelectAdapter selectAdapter;
    public TextView confirmBtn;
    /**
     * Declared again in this class, so submit and getGateQuizAnswerEntity here read and write this
     * field, not the one in GateOptionView.
     */
    public GateQuizAnswerEntity answerEntity;
    /**
     * Option ids as strings, in the order they were picked. An un-pick removes the first matching
     * id.
     */
    public ArrayList<String> selectedAnswerList;
    public final int spanCount = 2;
    /**
     * Cell spacing in dp, converted to pixels in the constructor.
     */
    public final int paddingDp = 8;

    public GateOptionMultiPicSelectView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);

        selectAdapter = new MutiPicSelectAdapter(context, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectAdapter);
        int spacing = Utils.dip2px(context, paddingDp);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, true);
        recyclerView.addItemDecoration(itemDecoration);

        selectedAnswerList = new ArrayList<>();
        ArrayList<QuestionOptionEntity> questionOptionEntities = questionEntity.getOptionList();
        selectAdapter.setData(questionOptionEntities);

        createConfirmView();
    }

    public void createConfirmView() {
        // The bar is appended to the RecyclerView's parent, so that parent must be a LinearLayout.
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
                // Disabled after one check so this button sends the answer only once.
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
        // Ids are kept as strings so they can be compared directly with the string ids in the
        // question's result list.
        selectedAnswerList.add(optionEntity.getId() + "");
    }

    @Override
    public void onMultiCancelSelect(QuestionOptionEntity optionEntity) {
        selectedAnswerList.remove(optionEntity.getId() + "");
    }

    /**
     * Treats both lists as sets: each must contain all of the other, so order and repeats are
     * ignored. With expected ["3","5"], picking 5 then 3 is right, while picking only 3 is wrong.
     * The question's result list must be non-null here.
     */
    private void checkAnswer(){
        List<String> answerList = questionEntity.getResult();
        if(answerList.containsAll(selectedAnswerList) && selectedAnswerList.containsAll(answerList)){
            selectedRight();
        } else {
            selectedWrong();
        }
    }

    public final void selectedWrong(){
        selectAdapter.onSelectedWrong();
        // Red confirm text marks the wrong answer, alongside the adapter's own wrong state.
        confirmBtn.setTextColor(context.getResources().getColor(R.color.red));
        getGateQuizAnswerEntity(false);
        submit();
    }

    public final void selectedRight(){
        getGateQuizAnswerEntity(true);
        submit();
    }

    /**
     * Joins the picked ids with pipes in pick order, so picking 5 then 3 gives "5|3". It uses "0"
     * when nothing is picked. The break before the last pipe keeps a separator off the end, and
     * each call replaces answerEntity.
     */
    public final void getGateQuizAnswerEntity(boolean isRight){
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
