/*
 * Shows a fill-in-the-blank question. Each entry in the question's result list becomes a blank.
 * The candidate words come from the first option's title, split on '|' and shuffled into an
 * 8-column grid. A confirm button compares each blank with its real answer, joins the user's
 * answers with '|' into a GateQuizAnswerEntity and passes it to the listener through submit. A
 * clear button empties the user's answers. If setup throws, a toast is shown and the question is
 * submitted at once as wrong.
 */
package com.pelrano.ciq.quiz;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.quiz.FillInAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.GridSpacingItemDecoration;
import com.pelrano.ciq.entities.FillInAnswerEntity;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;
import com.pelrano.ciq.entities.QuestionOptionEntity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 填空题 View
 */
public class GateOptionFillInView extends GateOptionView {

    private FillInAdapter fillInAdapter;
    public static final int spanCounts = 8;
    /**
     * Holds 7 dp until createView converts it to pixels in place, so createView must run only
     * once.
     */
    private int spacing = 7;

    public GateOptionFillInView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);
        createView();
    }

    private void createView() {
        fillInAdapter = new FillInAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCounts);
        spacing = Utils.dip2px(context, spacing);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCounts, spacing, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(fillInAdapter);

        try {
            // Each expected answer becomes an empty blank with status 0, in the order of the
            // result list; checkAnswer relies on that order when comparing.
            if (questionEntity.getResult() != null && questionEntity.getResult().size() > 0) {
                ArrayList<FillInAnswerEntity> answerEntities = new ArrayList<>();
                FillInAnswerEntity answerEntity;
                for (String result : questionEntity.getResult()) {
                    answerEntity = new FillInAnswerEntity();
                    answerEntity.setStatus(0);
                    answerEntity.setRealAnswer(result);
                    answerEntity.setUserAnswer("");
                    answerEntities.add(answerEntity);
                }
                fillInAdapter.setAnswerEntities(answerEntities);
            }
            ArrayList<QuestionOptionEntity> optionList = questionEntity.getOptionList();
            try {
                // All choices are packed into the first option's title, so "cat|dog|sun" gives
                // three tiles in random order. An empty or missing option list is caught here,
                // leaving the blanks with no tiles.
                String optionString = optionList.get(0).getTitle();
                // split takes a regex, so the pipe must be escaped.
                String[] options = optionString.split("\\|");
                ArrayList<String> optionStrings = new ArrayList<>();
                if (options.length > 0) {
                    for (String option : options) {
                        optionStrings.add(option);
                    }
                }
                Collections.shuffle(optionStrings);
                fillInAdapter.addAll(optionStrings);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 确认、清除按钮
            LinearLayout container = (LinearLayout) recyclerView.getParent();
            // The cast above requires the RecyclerView's parent to be a LinearLayout; the button
            // row is appended below the grid.
            View confirmLayout = View.inflate(context, R.layout.layout_option_confirm_or_clear, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.BOTTOM;
            confirmLayout.setLayoutParams(lp);
            final TextView confirmBtn = (TextView) confirmLayout.findViewById(R.id.confirm_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAnswer();
                    // Disabling the button after the first check means the answer is checked and
                    // submitted only once; the clear button stays active.
                    confirmBtn.setEnabled(false);
                }
            });
            TextView clearBtn = (TextView) confirmLayout.findViewById(R.id.cancel_btn);
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillInAdapter.clearUserAnswer();
                }
            });
            container.addView(confirmLayout);
        } catch (Exception e) {
            e.printStackTrace();
            // If setup fails, the question is reported at once through submit as wrong, with
            // answer "0".
            PageUtil.DisplayToast(R.string.handle_data_failed);
            submit();
        }
    }

    /**
     * With real answers "a","b" and user answers "a","" the result is wrong and the joined answer
     * is "a|". With no blanks the loop never runs, so the answer counts as right with "0".
     */
    private void checkAnswer() {
        ArrayList<FillInAnswerEntity> answerEntities = fillInAdapter.getAnswerEntities();
        boolean ifRight = true;
        FillInAnswerEntity answerEntity;
        String userAnswers = "";
        for (int i = 0; i < answerEntities.size(); i++) {
            answerEntity = answerEntities.get(i);
            if (!answerEntity.getRealAnswer().equals(answerEntity.getUserAnswer())) {
                ifRight = false;
            }
            if (i == answerEntities.size() - 1) {
                userAnswers += answerEntity.getUserAnswer();
            } else {
                userAnswers += (answerEntity.getUserAnswer() + "|");
            }
        }

        if(!ifRight){  //做错了
            fillInAdapter.setAnswerWrongState();
        }
        getGateQuizAnswerEntity(ifRight, userAnswers);
        submit();
    }

    @Override
    public void submit() {
        // Without a listener nothing is sent. If checkAnswer never ran, a wrong answer with "0" is
        // built first.
        if (onGateAnswerFinishInterface != null) {
            if (answerEntity == null) {
                getGateQuizAnswerEntity(false, null);
            }
            onGateAnswerFinishInterface.onQuestionAnswerFinish(answerEntity);
        }
    }

    private void getGateQuizAnswerEntity(boolean ifRight, String answer) {
        answerEntity = new GateQuizAnswerEntity();
        // An empty or null answer is stored as "0", as in the other question views.
        if (TextUtils.isEmpty(answer)) {
            answer = "0";
        }
        LogUtil.d("answer = " + answer);
        answerEntity.setAnswer(answer);
        answerEntity.setIsRight(ifRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
