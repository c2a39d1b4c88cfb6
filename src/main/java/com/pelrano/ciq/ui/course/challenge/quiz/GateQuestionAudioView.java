/*
 * Shows an audio question's picture, plus its title when there is one, and plays or pauses the
 * attached MP3 when the picture is tapped. createView must run first, because it stores the
 * activity and creates the Handler that init and the player callbacks use. init builds the layout,
 * wires the tap, and creates a fresh MediaPlayer. The first tap calls startPlay, which prepares
 * the player on a background thread and posts start back to the handler; later taps pause or
 * resume. The started and preparing flags are shared by the tap handler, the loading callbacks,
 * onCompletion and onUnloaded, and a player that is replaced or dropped while loading is released
 * by the loading callback.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.PageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 小关考试音频题目
 *
 */
public class GateQuestionAudioView extends GateQuestionView implements MediaPlayer.OnCompletionListener {
    /**
     * Activity used to inflate the layouts and to resolve the audio URI in setDataSource.
     */
    public Activity context;
    /**
     * Bound to the looper of the thread that called createView, so every posted button and flag
     * update runs there.
     */
    public Handler handler;

    public ImageView imgView;
    public TextView titleView;
    public ImageView playBtn;

    /**
     * Current player; loading callbacks compare their captured player against it to detect
     * replacement by initMediaPlayer or clearing by onUnloaded.
     */
    public MediaPlayer mMediaPlayer;

    public ImageLoader imgLoader = ImageLoader.getInstance();
    // 设置显示图片
    public DisplayImageOptions imgOptions = ImageLoaderHelper
            .generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);

    /**
     * Set by startPlay on the first tap and cleared on completion, on a rejected path or on a load
     * failure; while true, taps pause or resume instead of reloading.
     */
    public boolean started;

    /**
     * True on the handler's thread while the loading thread prepares the player.
     */
    private boolean preparing;

    public GateQuestionAudioView() {

    }

    @Override
    public void createView(Activity context) {
        this.context = context;
        handler = new Handler();
    }


    @Override
    public void init(GateQuestionEntity data) {
        this.data = data;
        initAudioView();
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Started and playing pauses; started, not playing and not loading resumes; a
                    // tap during loading does nothing because the loading callback starts the
                    // player itself.
                    if (started) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            showPlayBtn();
                        } else if (!preparing) {
                            mMediaPlayer.start();
                            showPauseBtn();
                        }
                    } else {
                        // The pause icon shows at once; a rejected path or a failed load posts a
                        // switch back to the play icon.
                        startPlay();
                        showPauseBtn();
                    }
                } catch (Exception e) {
                    // Any exception from the player calls is printed and the tap has no further
                    // effect.
                    e.printStackTrace();
                }
            }
        });
        initMediaPlayer();
    }

    /**
     * An empty title picks the plain layout, so titleView is only found and filled in the titled
     * layout and otherwise stays null.
     */
    public final void initAudioView() {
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

    /**
     * 显示播放按钮
     */
    public final void showPlayBtn() {
        if (null != playBtn)
            playBtn.setImageResource(R.mipmap.video_play_btn);
    }

    /**
     * 显示暂停按钮
     */
    public final void showPauseBtn() {
        if (null != playBtn)
            playBtn.setImageResource(R.mipmap.video_pause_btn);
    }

    public final void initMediaPlayer() {
        // A player left from an earlier init is freed first, or by the loading thread's callback if
        // it is still loading. The finally clears the field even if reset or release throws.
        if (null != mMediaPlayer && !preparing) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMediaPlayer = null;
            }
        }
        // The completion callback points at this view so that finished playback restores the play
        // icon and clears started.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
    }

    /**
     * 开始播放
     */
    public final void startPlay() {
        started = true;
        // The attach URL holds the audio location; when it is empty, nothing is loaded.
        String musicPath = data.getAttachUrl();
        if (!TextUtils.isEmpty(musicPath)) {
            try {
                // This catch is not expected to run.
                playMusic(musicPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 播放指定音频
     *
     * @param musicPath
     */
    public final void playMusic(final String musicPath) {
        // Case-insensitive suffix check: "clip.MP3" passes, while "clip.mp3?x=1" or "clip.wav" is
        // rejected, and the rejection is posted to show a toast and reset the button.
        if (!musicPath.toLowerCase().endsWith("mp3")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PageUtil.DisplayToast(R.string.play_failed);
                    showPlayBtn();
                    started = false;
                }
            });
            return;
        }
        // Captures the current player so that the callbacks can tell whether it was replaced or
        // dropped while loading and release it instead of starting it.
        final MediaPlayer player = mMediaPlayer;
        // Set before the thread starts, so taps, initMediaPlayer and onUnloaded leave this player
        // alone until a callback clears the flag.
        preparing = true;
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Returns the player to idle, so setDataSource is valid even after an earlier
                    // playback.
                    player.reset();
                    Uri uri = Uri.parse(musicPath);
                    player.setDataSource(context, uri);
                    // prepare blocks until the source is ready, which is why this runs on its own
                    // thread.
                    player.prepare();
                    // Starting is posted so that it runs on the handler's thread, after preparing
                    // has been cleared there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            preparing = false;
                            if (player != mMediaPlayer) {
                                player.release();
                                return;
                            }
                            try {
                                player.start();
                                // With looping off, playback ends and onCompletion fires.
                                player.setLooping(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showPlayBtn();
                                started = false;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            preparing = false;
                            // player is null when playMusic ran while no current player existed.
                            if (null != player && player != mMediaPlayer) {
                                player.release();
                            }
                            showPlayBtn();
                            started = false;
                        }
                    });
                }

            }
        };
        thread.start();
    }

    @Override
    public void onPause() {
        // Pauses without changing the icon or started, so the next tap sees a stopped player and
        // resumes it.
        if (null != mMediaPlayer)
            mMediaPlayer.pause();
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onUnloaded() {
        try {
            if (null != mMediaPlayer) {
                // Errors while freeing the player are printed, and the base class is still
                // notified.
                // A player still loading is freed by the loading thread's callback.
                if (!preparing) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                }
                // Cleared in both branches, so a still-loading callback sees a different player
                // and releases its own.
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onUnloaded();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the button and flag, so the next tap goes through startPlay and loads the URL
        // again.
        if (null != mMediaPlayer) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPlayBtn();
                    started = false;
                }
            });

        }
    }

}
