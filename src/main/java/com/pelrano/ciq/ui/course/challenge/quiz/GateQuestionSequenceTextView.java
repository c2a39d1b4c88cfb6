/*
 * Shows question text as swipeable pages: createView inflates a ViewPager with a circle indicator,
 * and init builds a page adapter from the entity and binds both widgets.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.QuestionTextPageAdapter;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.customviews.indicator.CirclePageIndicator;

/**
 * Description : 滚动文字
 *
 */
public class GateQuestionSequenceTextView extends GateQuestionView {

    /**
     * Stored in createView for the adapter built in init.
     */
    public Context context;

    public ViewPager mPager;
    public CirclePageIndicator mIndicator;

    public GateQuestionSequenceTextView() {

    }

    @Override
    public void createView(Activity context) {
        this.context = context;
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_text_page_view, null));
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
    }


    @Override
    public void init(GateQuestionEntity data) {
        // A failure while building the adapter or binding the widgets is printed and leaves the
        // pager without pages.
        try {
            QuestionTextPageAdapter adapter = new QuestionTextPageAdapter(context, data);
            mPager.setAdapter(adapter);
            // Bound after the adapter is set, so the indicator attaches to a pager that already
            // has its pages.
            mIndicator.setViewPager(mPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
