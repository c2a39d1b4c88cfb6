/*
 * Shows a question as a title above an image. createView inflates the mixed layout and finds both
 * views. init fills the title and starts loading the question URL into the image with the shared
 * loader.
 */
package com.pelrano.ciq.quiz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GateQuestionTextPictureView extends GateQuestionView {
    protected ImageView imgView;
    private TextView titleView;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);

    @Override
    public void createView(Activity context) {
        setView((ViewGroup) View.inflate(context, R.layout.layout_question_mix_view, null));
        titleView = (TextView) getView().findViewById(R.id.questionTitle);
        imgView = (ImageView) getView().findViewById(R.id.questionImg);
    }

    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        // Uses views found in createView, so calling init before createView fails with a
        // NullPointerException.
        titleView.setText(data.getTitle());
        imgLoader.displayImage(data.getQuesUrl(), imgView, imgOptions);
    }
}
