/*
 * Preloads a list of image URLs through Universal Image Loader and reports the progress to a
 * listener. The constructor wraps each URL in an ImageEntity marked unfinished. startDownload
 * issues one loadImage call per entry, and each completion, failure or cancellation posts a
 * Message whose arg1 is that entry's index. The handler marks the entry finished, recounts all
 * entries and calls OnProgress, passing true once every entry is finished. Failures and
 * cancellations count the same as successes, because the handler does not read msg.what.
 */
package com.pelrano.ciq.ui.pk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 预先下载PK所需的图片并通知进度
 */
public class PkDownloadImageManager {
    //存储列表
    private ArrayList<ImageEntity> imageList = new ArrayList<ImageEntity>();
    //已完成的数量
    private int isFinishedNum = 0;
    //消息
    Handler handler = new Handler() {
        // Runs on the Looper of the thread that built this manager, because the Handler is created
        // with no arguments. Progress therefore reaches the listener on that thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //设置完成单个
            imageList.get(msg.arg1).setFinished(true);
            //所有完成的数量
            isFinishedNum = 0;
            //统计完成的数量
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getFinished()) {
                    isFinishedNum++;
                }
            }
            //如果完成数量大于等于总数量
            if (isFinishedNum >= imageList.size()) {
                LogUtil.i("PkDownloadImge", "handler finish true " + msg.arg1);
                // The listener is called without a null check, so it must be set before any load
                // finishes.
                onFinishDownloadedListener.OnProgress(true, isFinishedNum);
            } else {
                LogUtil.i("PkDownloadImge", "handler finish false " + msg.arg1);
                onFinishDownloadedListener.OnProgress(false, isFinishedNum);
            }
        }
    };
    private OnFinishDownloadedListener onFinishDownloadedListener;

    public class ImageEntity {
        //图片链接
        private String url;
        //是否已完成
        private Boolean finished;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setFinished(Boolean finished) {
            this.finished = finished;
        }

        public Boolean getFinished() {
            return this.finished;
        }
    }

    /**
     * The list is fixed here, so the index in each message matches a position in imageList. The
     * constructor sets every flag to false, so the handler never unboxes a null.
     */
    public PkDownloadImageManager(ArrayList<String> imageUrlList, OnFinishDownloadedListener onFinishDownloadedListener) {
        this.onFinishDownloadedListener = onFinishDownloadedListener;
        for (int i = 0; i < imageUrlList.size(); i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setUrl(imageUrlList.get(i));
            imageEntity.setFinished(false);
            imageList.add(imageEntity);
        }
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        //逐个添加到队列
        for (int i = 0; i < imageList.size(); i++) {
            // The index is copied into a final local so each anonymous listener reports its own
            // entry in arg1.
            final int finalI = i;
            ImageLoader.getInstance().loadImage(imageList.get(i).getUrl(), ImageLoadingConfig.generateDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    LogUtil.i("PkDownloadImge", "start str is " + s);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    LogUtil.i("PkDownloadImge", "fail str is " + s + " & reason " + failReason);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = s;
                    msg.arg1 = finalI;
                    handler.sendMessage(msg);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    LogUtil.i("PkDownloadImge", "complete str is " + s);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = s;
                    msg.arg1 = finalI;
                    handler.sendMessage(msg);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = s;
                    msg.arg1 = finalI;
                    handler.sendMessage(msg);
                }
            });
        }

    }

    /**
     * Replaces the listener given to the constructor. Later progress messages go to the new
     * listener.
     */
    public void setOnFinishDownloadedListener(OnFinishDownloadedListener onFinishDownloadedListener) {
        this.onFinishDownloadedListener = onFinishDownloadedListener;
    }

    /**
     * 完成下载片接口
     */
    public interface OnFinishDownloadedListener {
        void OnProgress(Boolean isFinish, int finishedNum);
    }
}
