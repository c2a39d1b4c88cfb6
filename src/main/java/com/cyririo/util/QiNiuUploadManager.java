/*
 * Uploads a list of local images and reports progress and the final result to an
 * UploadPicCallBack. startUpload first fetches an upload token through ReplyHelper. On success it
 * compresses every image and uploads each one in its own QiNiuUploadPicUtil task, all started at
 * once. Each upload callback posts a message carrying the image's index to the handler. The
 * handler marks that image finished, reports progress and, once every image is finished, passes
 * their ImageInfo objects in the original order to updatePicSuccess. imageList is the state that
 * the upload callbacks and the handler share.
 */
package com.cyririo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cyririo.entity.HttpResult;
import com.cyririo.help.ReplyHelper;
import com.cyririo.http.IHttpRequestCallback;
import com.cyririo.widget.qiniu.ImageInfo;
import com.cyririo.widget.qiniu.QiNiuUploadPicUtil;
import com.cyririo.widget.qiniu.UploadPicCallBack;

import java.util.ArrayList;

public class QiNiuUploadManager {

    UploadPicCallBack callBack;
    private Activity context;
    /**
     * Recomputed on each message as the length of the run of finished images from the start of the
     * list.
     */
    private int isFinishedNum = 0;

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * the manager; the finished flags, progress reports and success report are all handled there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An error (2) reports updatePicFailed and does not mark the image finished, so a
            // failed image never counts toward completion.
            if (msg.what == 2) {
                callBack.updatePicFailed();
                return;
            }
            imageList.get(msg.arg1).setFinished(true);
            // 统计从头开始连续已完成的图片数
            isFinishedNum = 0;
            // Example: with three images, 0 and 2 finished and 1 pending give a count of 1 and
            // OnProgress(false, 1); when 1 finishes, the count reaches 3 and the success path
            // runs.
            for(int i = 0; i<imageList.size();i++){
                if(imageList.get(i).getFinished()){
                    isFinishedNum++;
                }else{
                    break;
                }
            }
            if (isFinishedNum >= imageList.size()) {
                Utils.showLogs("upload img handler finish true " + msg.arg1);
                callBack.OnProgress(true,isFinishedNum);
                // Built by index, so the ImageInfo list keeps the order of the paths given to the
                // constructor, whatever order the uploads finish in.
                ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                for(int i = 0; i<imageList.size();i++){
                    imageInfos.add(imageList.get(i).getImageInfo());
                }
                callBack.updatePicSuccess(imageInfos);
            }else{
                Utils.showLogs("upload img handler finish false " + msg.arg1);
                callBack.OnProgress(false,isFinishedNum);
            }
        }
    };

    public class ImageEntity{
        private String localurl;
        private ImageInfo imageInfo;
        private Boolean finished;

        public void setImageInfo(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        public ImageInfo getImageInfo() {
            return imageInfo;
        }

        public void setLocalUrl(String localurl){
            this.localurl = localurl;
        }

        public String getLocalUrl() {
            return localurl;
        }

        public void setFinished(Boolean finished) {
            this.finished = finished;
        }

        public Boolean getFinished() {
            return finished;
        }
    }

    private ArrayList<ImageEntity> imageList = new ArrayList<>();

    /**
     * Makes one unfinished entry per path, in list order; an empty list starts no uploads, so the
     * handler never runs and updatePicSuccess is never called.
     */
    public QiNiuUploadManager(Activity context, ArrayList<String> fileList, UploadPicCallBack callBack){
        this.context = context;
        this.callBack = callBack;
        for (int i = 0; i<fileList.size(); i++){
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setLocalUrl(fileList.get(i));
            imageEntity.setFinished(false);
            imageList.add(imageEntity);
        }
    }

    public void startUpload(String userId){
        ReplyHelper.getQiniuToken(context, userId, new IHttpRequestCallback() {
            @Override
            public void onStart() {
                callBack.onStartUploadPic();
            }

            @Override
            public Object onPreSuccess(HttpResult successResult) {
                // Turns the token response into the value that onSuccess receives and casts to
                // String.
                return ReplyHelper.handlerQiniuToken(context,successResult);
            }

            @Override
            public void onSuccess(Object data) {
                String token = (String) data;

                for (int kk = 0; kk < imageList.size(); kk++) {
                    String path = imageList.get(kk).getLocalUrl();
                    // Captured so each upload callback can report its own position through arg1.
                    final int index = kk;
                    QiNiuUploadPicUtil task = new QiNiuUploadPicUtil(context);
                    // Each image is compressed by CompressPicHelper before upload, and each gets a
                    // fresh task.
                    task.uploadPic(token, CompressPicHelper.compress(context, path),
                            new QiNiuUploadPicUtil.UploadCallBack() {

                                @Override
                                public void onProgress(String key, double percent) {

                                }

                                @Override
                                public void onError(int errorCode, String msg) {
                                    Utils.showLogs("upload img fail str is " + errorCode + " & reason " + msg + "  "+path);
                                    Message msg1 = new Message();
                                    // Each failed image sends its own message, so updatePicFailed
                                    // can be called once per failure.
                                    msg1.what = 2;
                                    msg1.obj = path;
                                    msg1.arg1 = index;
                                    handler.sendMessage(msg1);
                                }

                                @Override
                                public void onComplete(ImageInfo imageInfo) {
                                    Utils.showLogs("upload img complete str is " + imageInfo.getOriginUrl() + "   "+path);
                                    // Stored before the message is sent, so the handler finds it
                                    // when it builds the success list.
                                    imageList.get(index).setImageInfo(imageInfo);
                                    Message msg1 = new Message();
                                    msg1.what = 1;
                                    msg1.obj = path;
                                    msg1.arg1 = index;
                                    handler.sendMessage(msg1);
                                }
                            });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A token failure reports updatePicFailed once and starts no upload.
                callBack.updatePicFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
