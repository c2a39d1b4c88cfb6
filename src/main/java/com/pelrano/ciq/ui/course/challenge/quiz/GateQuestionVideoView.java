/*
 * Shows a video question as its picture, with a title when present, using the audio question
 * layouts. Tapping the picture opens the attach URL in the app player straight away on Wi-Fi, or
 * after a confirmation dialog otherwise. After each launch the host is told through the listener.
 * Unlike the other views, the image loader and options are set in the constructor, and createView
 * only stores the activity that init later inflates with.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description : 视频题目
 *
 */
public class GateQuestionVideoView extends GateQuestionView {

    public Activity context;
    /**
     * Host callback, told by onPlayVideo each time a video is launched.
     */
    public OnQuestionEventInterface listener;

    public ImageView imgView;
    public TextView titleView;
    public ImageView playBtn;

    public ImageLoader imgLoader;

    public DisplayImageOptions imgOptions;

    public GateQuestionVideoView(OnQuestionEventInterface listener) {
        this.listener = listener;
        imgLoader = ImageLoader.getInstance();
        imgOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }


    @Override
    public void createView(Activity context) {
        this.context = context;
    }


    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        initVideoView();
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off Wi-Fi, playback waits for the user to confirm in the dialog.
                if (NetWorkUtil.isWifiAvailable(context)) {
                    goToSystemPlayVideo();
                } else {
                    showNoWifiDialog();
                }
            }
        });
    }

    /**
     * 提示非Wifi情况下「网络提醒」
     */
    public final void showNoWifiDialog() {
        MyConfirmDialog dialog = new MyConfirmDialog(this.context, context.getString(R.string.prompt),
                this.context.getString(R.string.no_wifi_string_for_play_video), new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                // Confirming takes the same launch path as a Wi-Fi tap.
                goToSystemPlayVideo();
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    /**
     * 使用系统自带播放器播放视频
     */
    public final void goToSystemPlayVideo() {
        String videoPath = data.getAttachUrl();
        // An empty attach URL launches nothing and does not notify the listener.
        if (!TextUtils.isEmpty(videoPath)) {
            ModuleHelper.goToAppPlayer(context, videoPath, 0);
            listener.onPlayVideo();
        }
    }

    /**
     * Same layout choice as the audio question: the plain layout for an empty title, and the
     * titled layout with its title view filled otherwise.
     */
    public final void initVideoView() {
        if (TextUtils.isEmpty(data.getTitle())) {
            setView((ViewGroup) View.inflate(context, R.layout.layout_question_audio_view, null));
        } else {
            setView((ViewGroup) View.inflate(context, R.layout.layout_question_audio_view_with_title, null));
            titleView = (TextView) getView().findViewById(R.id.questionTitle);
            titleView.setText(data.getTitle());
        }
        imgView = (ImageView) getView().findViewById(R.id.questionImg);
        playBtn = (ImageView) getView().findViewById(R.id.play_btn);
        imgLoader.displayImage(data.getQuesUrl(), imgView, imgOptions);
    }

}
