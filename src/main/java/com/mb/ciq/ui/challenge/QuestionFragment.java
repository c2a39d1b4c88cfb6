/*
 * Shows one gate question inside a fragment. getInstance packs the entity into the arguments and
 * onCreate reads it back. onCreateView builds an option view over the RecyclerView and a question
 * view placed in a header attached to that list. The host activity is cast to
 * OnQuestionEventInterface in onAttach and passed to both views, so answer events go to the
 * activity. submit, pause and destroy pass lifecycle signals on to the question view, and submit
 * acts at most once per instance because of the submited flag.
 */
package com.mb.ciq.ui.challenge;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.recyclerviewsupport.RecyclerViewHeader;
import com.mb.ciq.entities.GateQuestionEntity;
import com.mb.ciq.quiz.GateOptionView;
import com.mb.ciq.quiz.GateQuestionManager;
import com.mb.ciq.quiz.GateQuestionView;
import com.mb.ciq.quiz.OnQuestionEventInterface;
import com.mb.ciq.ui.BaseFragment;

public class QuestionFragment extends BaseFragment {
    protected GateQuestionEntity questionEntity;
    private OnQuestionEventInterface onQuestionFragmentListener;
    private RecyclerView recyclerView;
    private GateQuestionView questionView;
    private GateOptionView optionView;
    /**
     * Set by the first call to submit; any later call then does nothing.
     */
    private boolean submited;

    public static QuestionFragment getInstance(GateQuestionEntity challengeGateQuestionEntity) {
        QuestionFragment questionFragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putParcelable("QuestionEntity", challengeGateQuestionEntity);
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    /**
     * Both views are null-checked, so this is harmless if called before onCreateView has built
     * them.
     */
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
        try {
            // The listener must be set here, before onCreateView passes it to the option and
            // question views.
            onQuestionFragmentListener = (OnQuestionEventInterface) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnQuestionEventInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be built through getInstance, since only that method sets these
        // arguments.
        questionEntity = getArguments().getParcelable("QuestionEntity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params come from the container.
        View mainView = inflater.inflate(R.layout.fragment_question, null);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        // The RecyclerView must be found first, because the option view is built over it and the
        // question header is attached to it.
        initOptionView();
        initQuestionView();
        return mainView;
    }

    private void initOptionView() {
        optionView = GateQuestionManager.createOptionView(getActivity(), recyclerView, questionEntity);
        optionView.setOnGateAnswerFinishInterface(onQuestionFragmentListener);
    }

    private void initQuestionView() {
        RecyclerViewHeader recyclerViewHeader = RecyclerViewHeader.fromXml(getActivity(), R.layout.layout_question_header_view);
        FrameLayout questionContainer = (FrameLayout) recyclerViewHeader.findViewById(R.id.questionContainer);

        questionView = GateQuestionManager.createQuestionView(getActivity(), questionEntity, onQuestionFragmentListener);
        // createQuestionView may return null. In that case no header is attached and questionView
        // stays null, so the submit, pause and destroy calls skip it.
        if (questionView != null) {
            questionContainer.removeAllViews();
            questionContainer.addView(questionView.getView());
            recyclerViewHeader.attachTo(recyclerView);
            // Called only after the view sits in the header. submit later pairs it with
            // onUnloaded.
            questionView.onLoaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause of the fragment. pauseQuestion is public, so other callers can also
        // pause the question directly.
        pauseQuestion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (questionView != null) {
            // The question view is told it was removed in onDestroy, not in onDestroyView.
            questionView.onViewRemoved();
        }
    }

    public void pauseQuestion() {
        if (questionView != null) {
            questionView.onPause();
        }
    }
}
