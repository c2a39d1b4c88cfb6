/*
 * Displays a single challenge question. getInstance stores the question entity in the arguments,
 * and onCreate reads it back. onCreateView asks GateQuestionManager for an option view that fills
 * the recycler view and a question view placed in a header above it. Both report to the host
 * activity, which onAttach requires to implement OnQuestionEventInterface. submit is guarded so
 * the options are submitted and the question view unloaded at most once, and onPause and onDestroy
 * pass lifecycle events on to the question view.
 */
package com.pelrano.ciq.ui.challenge;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recyclerviewsupport.RecyclerViewHeader;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.quiz.GateOptionView;
import com.pelrano.ciq.quiz.GateQuestionManager;
import com.pelrano.ciq.quiz.GateQuestionView;
import com.pelrano.ciq.quiz.OnQuestionEventInterface;
import com.pelrano.ciq.ui.BaseFragment;

public class QuestionFragment extends BaseFragment {
    protected GateQuestionEntity questionEntity;
    private RecyclerView recyclerView;
    /**
     * Set by the first submit so that later calls do nothing.
     */
    private boolean submited;
    private OnQuestionEventInterface onQuestionFragmentListener;

    private GateOptionView optionView;
    private GateQuestionView questionView;

    /**
     * Puts the entity in the argument bundle, which the framework keeps across fragment
     * recreation, so onCreate can always recover it.
     */
    public static QuestionFragment getInstance(GateQuestionEntity challengeGateQuestionEntity) {
        QuestionFragment questionFragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("QuestionEntity", challengeGateQuestionEntity);
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    public void submit() {
        if (!submited) {
            if (optionView != null) {
                optionView.submit();
            }

            if (questionView != null) {
                questionView.onUnloaded();
            }

            submited = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here makes a host without the interface crash on attach, not later when the
        // views report events.
        try {
            onQuestionFragmentListener = (OnQuestionEventInterface) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnQuestionEventInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.questionEntity = getArguments().getParcelable("QuestionEntity");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View mainView = inflater.inflate(R.layout.fragment_challenge_question, null);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);

        // The option view must be created first because the question header is attached to the
        // same recycler view afterwards. Both steps rely on the listener already set in onAttach.
        initOptionView();
        initQuestionView();

        return mainView;
    }

    private void initOptionView() {
        optionView = GateQuestionManager.createOptionView(getActivity(), recyclerView, questionEntity);
        optionView.setOnGateAnswerFinishInterface(onQuestionFragmentListener);
    }

    private void initQuestionView() {
        // The header is inflated from XML, and its container is emptied before the question view
        // goes in so only one question view is shown. If the manager returns no question view, no
        // header is attached and the list shows options only.
        RecyclerViewHeader recyclerViewHeader = RecyclerViewHeader.fromXml(getActivity(), R.layout.layout_question_header_view);
        FrameLayout questionContainer = (FrameLayout) recyclerViewHeader.findViewById(R.id.questionContainer);

        questionView = GateQuestionManager.createQuestionView(getActivity(),
                questionEntity, onQuestionFragmentListener);

        if (questionView != null) {
            questionContainer.removeAllViews();
            questionContainer.addView(questionView.getView());
            recyclerViewHeader.attachTo(recyclerView);
            questionView.onLoaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment also pauses the question view, and the host can call pauseQuestion
        // directly as well.
        pauseQuestion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (questionView != null) {
            questionView.onViewRemoved();
        }
    }

    public void pauseQuestion() {
        if (questionView != null) {
            questionView.onPause();
        }
    }
}
