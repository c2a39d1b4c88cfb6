/*
 * Builds a fill-in-the-blank question. A grid shows shuffled word tiles taken from the first
 * option's title, and the adapter keeps one answer slot for each expected answer. A bar with
 * confirm and clear buttons is added under the RecyclerView. Confirm runs checkAnswer, which
 * compares every slot with its expected answer and has the adapter mark a wrong result. It then
 * stores a GateQuizAnswerEntity and passes it to the listener through submit. If building fails, a
 * toast is shown and submit is called straight away.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.quiz.FillInAdapter;
import com.pelrano.ciq.bean.FillInAnswerEntity;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.bean.QuestionOptionEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.GridSpacingItemDecoration;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class GateOptionFillInView extends GateOptionView {

    /**
     * Gap between grid cells, given in dp. createView overwrites it with the pixel value, so after
     * construction it holds pixels.
     */
    public int spacing = 7;
    public static final int spanCounts = 8;
    public FillInAdapter fillInAdapter;

    public GateOptionFillInView(Context context, RecyclerView recyclerView, GateQuestionEntity questionEntity) {
        super(context, recyclerView, questionEntity);

        createView();
    }

    private void createView() {
        fillInAdapter = new FillInAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCounts);
        // The pixel value is written back into the field, so this relies on createView running
        // only once, as the constructor does.
        spacing = Utils.dip2px(context, spacing);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCounts, spacing, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(fillInAdapter);

        try{
            // Creates one empty slot for each expected answer, each with status 0 and an empty
            // user answer. If there are no expected answers, the adapter gets no slots.
            if(questionEntity.getResult() != null && questionEntity.getResult().size() > 0){
                ArrayList<FillInAnswerEntity> answerEntities = new ArrayList<>();
                for (String realAnswer : questionEntity.getResult()){
                    FillInAnswerEntity answerEntity = new FillInAnswerEntity();
                    answerEntity.setStatus(0);
                    answerEntity.setRealAnswer(realAnswer);
                    answerEntity.setUserAnswer("");
                    answerEntities.add(answerEntity);
                }
                fillInAdapter.setAnswerEntities(answerEntities);
            }

            ArrayList<QuestionOptionEntity> options = questionEntity.getOptionList();
            try {
                // All tiles come from the first option's title split on the pipe character, so
                // "cat|dog|sun" gives three tiles. The regex escape is needed because a bare pipe
                // would split between every character. A missing option list or title is caught
                // just below, which leaves the grid without tiles while the buttons are still
                // built.
                String optionString = options.get(0).getTitle();
                String[] temp = optionString.split("\\|");
                ArrayList<String> optionList = new ArrayList<>();
                if(temp.length > 0){
                    for (String s : temp){
                        optionList.add(s);
                    }
                }
                // Shuffled so the tile order on screen differs from the order in the title.
                Collections.shuffle(optionList);
                fillInAdapter.addData(optionList);
            } catch (Exception e){
                e.printStackTrace();
            }

            // The bar is appended to the RecyclerView's parent, so that parent must be a
            // LinearLayout. Otherwise the cast throws and the outer catch takes over.
            LinearLayout layout = (LinearLayout) recyclerView.getParent();
            View bottomView = View.inflate(context, R.layout.layout_option_confirm_or_clear, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            bottomView.setLayoutParams(params);
            TextView confirmBtn = bottomView.findViewById(R.id.confirm_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAnswer();
                    // Disabled after the check so this button can send an answer only once.
                    confirmBtn.setEnabled(false);
                }
            });
            TextView cancelBtn = bottomView.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear only resets the slots through the adapter. An answerEntity that is
                    // already built is left unchanged.
                    fillInAdapter.clearUserAnswer();
                }
            });
            layout.addView(bottomView);

        }catch (Exception e){
            e.printStackTrace();
            // Reached when setup throws, for example when the parent is not a LinearLayout. The
            // user sees a toast, and submit then builds and sends a wrong answer of "0" because
            // answerEntity is still null.
            PageUtil.DisplayToast(R.string.handle_data_failed);
            submit();
        }
    }

    /**
     * Walks the slots in order, comparing each expected answer with the user's and joining the
     * user answers with pipes. Slots answered "a" and "b" give "a|b", and isRight stays true only
     * if every slot matches. With no slots, the result is an empty string and isRight stays true.
     */
    public final void checkAnswer(){
        ArrayList<FillInAnswerEntity> answerEntities = fillInAdapter.getAnswerEntities();
        String result = "";
        boolean isRight = true;
        for (int i = 0; i < answerEntities.size(); i++){
            FillInAnswerEntity answerEntity = answerEntities.get(i);
            if(!answerEntity.getRealAnswer().equals(answerEntity.getUserAnswer())){
                isRight = false;
            }

            if(i == answerEntities.size() - 1){
                result += answerEntity.getUserAnswer();
            } else {
                result += answerEntity.getUserAnswer() + "|";
            }
        }

        // Only a wrong answer changes how the slots are shown.
        if(!isRight){
            fillInAdapter.setAnswerWrongState();
        }

        getGateQuizAnswerEntity(isRight, result);
        submit();
    }

    /**
     * Sends nothing when no listener is set. If no answer was built yet, it first builds a wrong
     * answer of "0".
     */
    @Override
    public void submit() {
        if(onGateAnswerFinishInterface != null){
            if(answerEntity == null){
                getGateQuizAnswerEntity(false, null);
            }
            onGateAnswerFinishInterface.onQuestionAnswerFinish(answerEntity);
        }
    }

    /**
     * Replaces answerEntity on every call. A null or empty result becomes "0", so a single
     * unanswered blank reports "0", while two unanswered blanks give "|", which is kept as it is.
     * isRight is stored as 1 or 0, and the type is the value of the question's option type.
     */
    public final void getGateQuizAnswerEntity(boolean isRight, String result){
        answerEntity = new GateQuizAnswerEntity();

        if(TextUtils.isEmpty(result)){
            result = "0";
        }

        LogUtil.d("answer = " + result);
        answerEntity.setAnswer(result);
        answerEntity.setIsRight(isRight ? 1 : 0);
        answerEntity.setQuesId(questionEntity.getId());
        answerEntity.setType(questionEntity.getOptionType().getValue());
    }
}
