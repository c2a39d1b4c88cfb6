/*
 * Shows a question's text as swipeable pages with a dot indicator. createView inflates the layout
 * and keeps the pager and the indicator. init builds a QuestionTextPageAdapter from the question
 * and binds the indicator to the pager.
 */
package com.pelrano.ciq.quiz;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.QuestionTextPageAdapter;
import com.pelrano.ciq.customviews.indicator.CirclePageIndicator;
import com.pelrano.ciq.entities.GateQuestionEntity;

public class GateQuestionSequenceTextView extends GateQuestionView {
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private Context context;

    @Override
    public void createView(Activity context) {
        this.context = context;
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_text_page_view, null));
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
    }

    @Override
    public void init(GateQuestionEntity data) {
        // Any failure while building or binding is only printed, which leaves the pager without
        // pages. Unlike the other question views, init does not store data in the inherited field.
        try {
            QuestionTextPageAdapter mAdapter = new QuestionTextPageAdapter(context, data);
            mPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
