/*
 * Shows a question title in a ViewPager, one text page per part of a title string whose parts are
 * separated by '|'. The constructor splits the title once, and getCount reports the number of
 * parts. instantiateItem inflates a page, sizes its text by the part's length and adds it to the
 * container; destroyItem removes it again.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;

public class QuestionTextPageAdapter extends PagerAdapter {

    public String[] titleStrings;
    public GateQuestionEntity gateQuestionEntity;
    public Context context;
    public LayoutInflater inflater;

    public QuestionTextPageAdapter(Context context, GateQuestionEntity gateQuestionEntity) {
        this.context = context;
        this.gateQuestionEntity = gateQuestionEntity;
        inflater = LayoutInflater.from(context);
        // split takes a regular expression, so the bar is escaped. Trailing empty parts are
        // dropped, so "A|B|" gives two pages.
        titleStrings = gateQuestionEntity.getTitle().split("\\|");
    }

    @Override
    public int getCount() {
        int retSize = 0;
        if (titleStrings != null) {
            retSize = titleStrings.length;
        }
        return retSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Text size steps down with length: under 20 characters uses the big size, 20 to 39 the
        // middle size, 40 to 59 the normal size, and 60 or more the small size. For example, a
        // 45-character part gets the normal size.
        View layoutView = inflater.inflate(R.layout.layout_question_text_view, null);
        ((TextView) layoutView.findViewById(R.id.questionTitle))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, titleStrings[position].length() < 20
                        ? context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_big) : titleStrings[position].length() < 40 ?
                        context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_middle) : titleStrings[position].length() < 60 ?
                        context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_normal) : context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_small));
        ((TextView) layoutView.findViewById(R.id.questionTitle)).setText(titleStrings[position]);
        container.addView(layoutView);
        return layoutView;
    }
}
