/*
 * Pages through the pieces of a gate question's title, one TextView page per piece separated by
 * '|', and picks a font size from the length of each piece. The title is split once, in the
 * constructor, so a later change to the entity's title does not change the pages.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.entities.GateQuestionEntity;

public class QuestionTextPageAdapter extends PagerAdapter {

    private String[] titleStrings;
    private GateQuestionEntity gateQuestionEntity;
    private Context context;
    private LayoutInflater inflater;
    public QuestionTextPageAdapter(Context context,GateQuestionEntity gateQuestionEntity){
        this.context = context;
        this.gateQuestionEntity = gateQuestionEntity;
        inflater = LayoutInflater.from(context);
        // split takes a regular expression, so the pipe has to be escaped. Example: "A|B" gives
        // two pages. String.split also drops empty pieces at the end.
        titleStrings = gateQuestionEntity.getTitle().split("\\|");
    }
    @Override
    public int getCount() {
        return titleStrings != null ? titleStrings.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the inflated view itself, which is why
        // destroyItem can cast it and remove it.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand before it is returned.
        View view = inflater.inflate(R.layout.layout_question_text_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.questionTitle);
        String text = titleStrings[position];
        float textSize;
        // Length bands in characters: under 20 is big, under 40 is middle, under 60 is normal, and
        // the rest is small. Example: a 45-character piece gets the normal size.
        if (text.length() < 20) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_big);
        } else if (text.length() < 40) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_middle);
        } else if (text.length() < 60) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_normal);
        } else {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.question_title_text_size_small);
        }
        // getDimensionPixelSize already returns pixels, so the size is set in PX units and not
        // scaled a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(text);
        container.addView(view);


        return view;
    }

}
