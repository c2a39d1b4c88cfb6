/*
 * Shows an image-only question: createView inflates the layout and finds the image view, then init
 * stores the entity and loads its question URL with the default book icon as placeholder, so init
 * must follow createView.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 小关考试图片题目
 *
 */
public class GateQuestionPictureView extends GateQuestionView {
    public ImageView imgView;

    public ImageLoader imgLoader = ImageLoader.getInstance();
    // 设置显示图片
    public DisplayImageOptions imgOptions = ImageLoaderHelper
            .generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);

    public GateQuestionPictureView() {

    }

    @Override
    public void createView(Activity context) {
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_img_view, null));
        imgView = (ImageView) getView().findViewById(R.id.questionImg);
    }


    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        // Loading is asynchronous through the shared ImageLoader instance.
        imgLoader.displayImage(data.getQuesUrl(), imgView, imgOptions);
    }

}
