/*
 * Shows a video question as a cover image that opens the attachment in the app's player. The
 * listener comes in through the constructor, and createView only stores the activity. init then
 * inflates the layout and sets the click handler. A tap plays at once on Wi-Fi and otherwise asks
 * for confirmation first. Each opened video is reported to the listener through onPlayVideo.
 */
package com.pelrano.ciq.quiz;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GateQuestionVideoView extends GateQuestionView {
    protected ImageView imgView;
    private ImageLoader imgLoader;
    private DisplayImageOptions imgOptions;
    private Activity context;
    private OnQuestionEventInterface listener;

    public GateQuestionVideoView(OnQuestionEventInterface listener) {
        this.listener = listener;
        imgLoader = ImageLoader.getInstance();
        imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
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
                // Without Wi-Fi the confirm dialog decides. Cancelling does nothing, so the tap is
                // simply dropped.
                if (NetWorkUtil.isWifiAvailable(context)) {
                    goToSystemPlayVideo();
                } else {
                    showNoWifiDialog();
                }
            }
        });
    }

    private void showNoWifiDialog() {
        MyConfirmDialog confirmDialog =
                new MyConfirmDialog(context, "提示", "亲，您正在使用非Wifi网络哦，是否继续播放?", new MyConfirmDialog.ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        goToSystemPlayVideo();
                    }

                    @Override
                    public void cancel() {

                    }
                });
        confirmDialog.show();

    }


    private void goToSystemPlayVideo() {
        String videoPath = data.getAttachUrl();
        // An empty or null attach URL opens nothing and sends no event. The listener must be
        // non-null here, because onPlayVideo is called on it directly.
        if (!TextUtils.isEmpty(videoPath)) {
            ModuleHelper.goToAppPlayer(context, videoPath, 0);
            listener.onPlayVideo();
        }
    }

    private TextView titleView;
    private ImageView playBtn;

    private void initVideoView() {
        // Uses the same two layouts as the audio view, choosing the one with a title view only
        // when the title is non-empty.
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
