/*
 * Shows a question as a single image. createView inflates the image layout and finds its
 * ImageView. init stores the question and asks the shared Universal Image Loader to load the
 * question URL into that view.
 */
package com.pelrano.ciq.quiz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GateQuestionPictureView extends GateQuestionView {
    protected ImageView imgView;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);

    @Override
    public void createView(Activity context) {
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_img_view, null));
        imgView = (ImageView) getView().findViewById(R.id.questionImg);
    }

    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        // displayImage loads asynchronously, so init returns before the picture appears.
        imgLoader.displayImage(data.getQuesUrl(), imgView, imgOptions);
    }
}
