/*
 * Plays a question's audio attachment behind a cover image and keeps a play/pause icon in step
 * with playback. createView must run before init, because init inflates the layout with the stored
 * activity and later callbacks post UI updates through the Handler made there. A tap either loads
 * and starts the mp3 on a background thread or toggles pause, as tracked by started. The loader
 * thread and onUnloaded share mMediaPlayer and preparing under a lock on this object. If unloading
 * happens mid-prepare, the loader thread releases the player; otherwise onUnloaded does.
 */
package com.pelrano.ciq.quiz;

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
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.utils.PageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GateQuestionAudioView extends GateQuestionView implements MediaPlayer.OnCompletionListener {
    protected ImageView imgView;
    private Activity context;
    private TextView titleView;
    private ImageView playBtn;
    MediaPlayer mMediaPlayer;
    /**
     * True from the first tap until playback completes or fails. While it is true, a tap pauses or
     * resumes instead of reloading the source.
     */
    boolean started;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    private Handler handler;
    /**
     * Guarded by this object's lock. It is true while the loader thread resets and prepares the
     * player, which tells onUnloaded to leave the release to that thread.
     */
    private boolean preparing;

    @Override
    public void createView(Activity context) {
        this.context = context;
        // new Handler() binds to the calling thread's looper, so updates posted from the loader
        // thread run on the thread that called createView.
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
                    if (started) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            showPlayBtn();
                        } else {
                            mMediaPlayer.start();
                            showPauseBtn();
                        }
                    } else {
                        startPlay();
                        showPauseBtn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Calling init again releases the previous player and installs a fresh one with this view
        // as its completion listener.
        initMediaPlayer();
    }

    private void initAudioView() {
        // An empty or null title picks the layout without a title view, which leaves titleView
        // null.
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

    private void showPlayBtn() {
        if (playBtn != null) {
            playBtn.setImageResource(R.mipmap.video_play_btn);
        }
    }

    private void showPauseBtn() {
        if (playBtn != null) {
            playBtn.setImageResource(R.mipmap.video_pause_btn);
        }
    }

    private void initMediaPlayer() {
        // Reset and release failures are printed, and the field is still cleared in finally, so a
        // new player is created in either case.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mMediaPlayer = null;
            }
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onLoaded() {

    }

    private void startPlay() {
        // Set before the path check, so with an empty attach URL later taps take the pause/resume
        // branch.
        started = true;
        String musicPath = data.getAttachUrl();
        if (!TextUtils.isEmpty(musicPath)) {
            // Characters outside the allowed set are percent-encoded, so "a b.mp3" becomes
            // "a%20b.mp3". Because '%' is in the allowed set, existing escapes are kept.
            try {
                // The mp3 check below runs on this encoded form. Uri.encode leaves letters and
                // dots unchanged, so a path ending in ".mp3" still ends in "mp3".
                musicPath = Uri.encode(musicPath, "@#&=*+-_.,:!?()/~'%;$");
                playMusic(musicPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playMusic(final String musicPath) {
        // The check is case-insensitive on the end of the encoded path. "Song.MP3" passes, while
        // "x.mp3?v=1" ends in "=1" and shows the toast.
        if (!musicPath.toLowerCase().endsWith("mp3")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PageUtil.DisplayToast(R.string.play_failed);
                    showPlayBtn();
                    started = false;
                }
            });
        } else {
            // prepare() blocks until the source is ready, so loading runs on a new thread instead
            // of the one that handled the tap.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    final MediaPlayer player;
                    // Captures the current player under the lock. If onUnloaded already cleared
                    // the field, nothing is loaded.
                    synchronized (GateQuestionAudioView.this) {
                        player = mMediaPlayer;
                        if (player == null) {
                            return;
                        }
                        preparing = true;
                    }
                    try {
                        player.reset();
                        Uri uri = Uri.parse(musicPath);
                        player.setDataSource(context, uri);
                        player.prepare();
                        synchronized (GateQuestionAudioView.this) {
                            // Starts playback only if the field still holds this player, because
                            // onUnloaded may have detached it during prepare.
                            if (mMediaPlayer == player) {
                                player.start();
                                player.setLooping(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                showPlayBtn();
                                started = false;
                            }
                        });
                    } finally {
                        // If onUnloaded detached the player while it was preparing, onUnloaded
                        // skipped releasing it, so it is released here.
                        synchronized (GateQuestionAudioView.this) {
                            preparing = false;
                            if (mMediaPlayer != player) {
                                player.release();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public void onPause() {
        // Pauses without changing started or the icon, so a later tap resumes through the toggle
        // branch, where isPlaying is false.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onUnloaded() {
        // The field is nulled after release, so later onPause or onCompletion calls skip the
        // player. While it is still preparing, the loading thread releases it instead.
        try {
            synchronized (this) {
                if (mMediaPlayer != null) {
                    if (!preparing) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onUnloaded();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is reported only while a player is attached. The posted reset makes the next
        // tap call startPlay, which resets the player and reloads the source.
        if (mMediaPlayer != null) {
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
