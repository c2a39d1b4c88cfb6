/*
 * Shows one challenge question: the entity arrives in the arguments bundle, the option view is
 * built inside the fragment's RecyclerView, and the question material is placed in a header above
 * it. Both views come from GateQuestionManager and report answer events to the host activity,
 * which onAttach requires to implement OnQuestionEventInterface. submit runs once per fragment,
 * and pause and destroy are passed on to the question view so its material can stop.
 */
package com.pelrano.ciq.ui.course.challenge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.RecyclerViewHeader;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.ui.course.challenge.quiz.GateOptionView;
import com.pelrano.ciq.ui.course.challenge.quiz.GateQuestionManager;
import com.pelrano.ciq.ui.course.challenge.quiz.GateQuestionView;
import com.pelrano.ciq.ui.course.challenge.quiz.OnQuestionEventInterface;

/**
 * 显示图文，视频等问题素材的Fragment ,
 * 具体的问题类型由 {@link com.pelrano.ciq.ui.course.challenge.quiz.GateQuestionManager} 控制
 */
public class QuestionFragment extends BaseFragment {
    public GateQuestionEntity questionEntity;
    public GateOptionView optionView;
    public GateQuestionView questionView;
    public OnQuestionEventInterface onQuestionFragmentListener;
    /**
     * Set by the first submit call so later calls do nothing.
     */
    public boolean submited = false;

    public RecyclerView recyclerView;

    /**
     * Use this factory so that onCreate can read the question from the arguments.
     */
    public static QuestionFragment getInstance(GateQuestionEntity entity) {
        QuestionFragment sf = new QuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("QuestionEntity", entity);
        sf.setArguments(args);
        return sf;
    }

    /**
     * Submits the options and unloads the question view, in that order; a second call returns at
     * once.
     */
    public void submit() {
        if (submited) {
            return;
        }
        if (optionView != null) {
            optionView.submit();
        }
        if (questionView != null) {
            questionView.onUnloaded();
        }
        submited = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails fast with a clear message when the host activity does not implement
            // the interface.
            onQuestionFragmentListener = (OnQuestionEventInterface) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnQuestionEventInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the entity stored by getInstance.
        questionEntity = getArguments().getParcelable("QuestionEntity");
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_challenge_question, null);

        recyclerView = layout.findViewById(R.id.recycler_view);
        initOptionView();
        initQuestionView();
        return layout;
    }

    public final void initOptionView() {
        //根据问题Entity，动态地添加选项
        optionView = GateQuestionManager.createOptionView(getActivity(), recyclerView, questionEntity);
        // The listener set in onAttach is passed on here, so answer events from the options reach
        // the activity.
        optionView.setOnGateAnswerFinishInterface(onQuestionFragmentListener);
    }

    public final void initQuestionView() {
        RecyclerViewHeader header = RecyclerViewHeader.fromXml(getActivity(), R.layout.layout_question_header_view);

        final FrameLayout questionContainer = (FrameLayout) header.findViewById(R.id.questionContainer);

        //根据问题Entity，动态地添加题目
        questionView = GateQuestionManager.createQuestionView(getActivity(), questionEntity, onQuestionFragmentListener);
        // Without a matching question view no header is attached and onLoaded is never called.
        if (questionView == null) return;

        questionContainer.removeAllViews();
        questionContainer.addView(questionView.getView());
        header.attachTo(recyclerView);

        // onLoaded is called only after the view is in the header and the header is on the list.
        questionView.onLoaded();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseQuestion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (questionView != null) {
            // The question view is told it was removed only when one was created.
            questionView.onViewRemoved();
        }
    }

    public void pauseQuestion() {
        if (questionView != null) {
            questionView.onPause();
        }
    }

}
