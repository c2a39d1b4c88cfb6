/*
 * Shows a question made of a title and one image: createView inflates the mixed layout and finds
 * both widgets, then init stores the entity, sets the title and loads the question URL with the
 * default book icon as placeholder.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description : 附带图片的文字题目
 *
 */
public class GateQuestionTextPictureView extends GateQuestionView {

    public TextView titleView;
    public ImageView imgView;

    public ImageLoader imgLoader = ImageLoader.getInstance();
    // 设置显示图片
    public DisplayImageOptions imgOptions = ImageLoaderHelper
            .generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);

    public GateQuestionTextPictureView() {

    }

    @Override
    public void createView(Activity context) {
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_mix_view, null));
        titleView = (TextView) getView().findViewById(R.id.questionTitle);
        imgView = (ImageView) getView().findViewById(R.id.questionImg);
    }

    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        // Unlike the audio and video views, this one sets the title without checking whether it is
        // empty.
        titleView.setText(data.getTitle());
        imgLoader.displayImage(data.getQuesUrl(), imgView, imgOptions);
    }

}
