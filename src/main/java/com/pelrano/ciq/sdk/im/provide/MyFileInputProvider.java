/*
 * Adds a file button to the chat input panel that sends each picked file as a file message, with
 * the upload done through Qiniu. The click opens FileManagerActivity, and its result gives a set
 * of files that are each sent with an uploader callback. When the message is attached, a token is
 * fetched from the app server and the file is uploaded with it. The returned URL is then handed
 * back to the uploader, and in group chats the file's metadata is saved on the server. The groupId
 * field links these steps and is read only when the asynchronous callbacks run.
 */
package com.pelrano.ciq.sdk.im.provide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.im.ui.FileManagerActivity;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadFileUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 群文件上传
 */
public class MyFileInputProvider extends InputProvider.ExtendProvider {
    private static final String TAG = "MyFileInputProvider";
    /**
     * Request code that ties the activity launched in onPluginClick to the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_FILE = 100;
    private Context mContext;
    /**
     * Created on the first upload in uploadImage and reused for every later upload.
     */
    private UploadManager uploadManager;
    /**
     * Group id of the conversation seen by the latest onActivityResult, or empty outside groups;
     * it goes into the token request and decides whether file metadata is saved.
     */
    private String groupId = "";

    public MyFileInputProvider(RongContext context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_files);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.rc_plugins_files);
    }

    @Override
    public void onPluginClick(View view) {
        Intent intent = new Intent(getContext(), FileManagerActivity.class);
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // groupId is set in group chats and cleared to "" for other conversation types.
        Conversation conversation = getCurrentConversation();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            groupId = conversation.getTargetId();
        } else {
            groupId = "";
        }
        if (requestCode == REQUEST_FILE && data != null) {
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            for (FileInfo fileInfo : selectedFileInfos) {
                Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                // One progress event object is made per file and reused for every progress report
                // of that file's send.
                final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result();
                result.t = new Event.OnReceiveMessageProgressEvent();

                final FileMessage fileMessage = FileMessage.obtain(filePath);
                // When obtain returns null, the file is skipped and no message is sent for it.
                if (fileMessage != null) {
                    // The suffix becomes the message type, which gets a dot in front when the
                    // upload token is requested.
                    fileMessage.setType(fileInfo.getSuffix());
                    Message mediaMessage = Message.obtain(getCurrentConversation().getTargetId(), getCurrentConversation().getConversationType(), fileMessage);
                    IRongCallback.ISendMediaMessageCallbackWithUploader iSendMediaMessageCallbackWithUploader = new IRongCallback.ISendMediaMessageCallbackWithUploader() {

                        // Runs once the IM client has attached the message. The token request
                        // starts here, and the file size goes with it as a string.
                        @Override
                        public void onAttached(Message message, IRongCallback.MediaMessageUploader uploader) {
                            //获取上传 Token 后自行处理上传
                            getQiNiuToken(mContext, message, filePath, "." + fileMessage.getType(), "" + fileMessage.getSize(), uploader);
                        }

                        @Override
                        public void onProgress(Message message, int i) {
                            // Each report posts the shared event, with the message and its
                            // percentage, on the event bus. At 100 or more the message is marked
                            // SENT and posted as well; this is where it becomes SENT, because
                            // onSuccess below is empty.
                            if (result.t != null) {
                                ((Event.OnReceiveMessageProgressEvent) result.t).setMessage(message);
                                ((Event.OnReceiveMessageProgressEvent) result.t).setProgress(i);
                                RongContext.getInstance().getEventBus().post(result.t);
                                if (i >= 100) {
                                    message.setSentStatus(Message.SentStatus.SENT);
                                    RongContext.getInstance().getEventBus().post(message);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode code) {
                            // A failed send deletes the local record of the message; both outcomes
                            // of that deletion are ignored.
                            int[] messageIds = {message.getMessageId()};
                            //删除数据库中的消息记录
                            RongIM.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });

                        }
                    };
                    // Push content and push data are passed as null, and the uploader callback
                    // takes over the upload of the file.
                    RongIMClient.getInstance().sendMediaMessage(mediaMessage, (String) null, (String) null, iSendMediaMessageCallbackWithUploader);
                }
            }
        }
    }

    /**
     * 七牛 Token 获取成功后，上传文件
     */
    public void uploadImage(String imageToken, Uri imagePath, final IRongCallback.MediaMessageUploader mediaMessageUploader) {
        if (TextUtils.isEmpty(imageToken) && TextUtils.isEmpty(imagePath.toString())) {
            throw new RuntimeException("upload parameter is null!");
        }

        // The path part of the file URI is the local file to upload.
        File imageFile = new File(imagePath.getPath());

        if (uploadManager == null) {
            uploadManager = QiNiuUploadFileUtil.getUploadManager();
        }

        // The key is passed as null, so the stored name is left to the upload token and the server
        // side.
        uploadManager.put(imageFile, null, imageToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            // Records whether success was already reported, so an exception thrown
                            // while reading the saved-file fields does not also report an error to
                            // the same uploader.
                            boolean sent = false;
                            try {
                                // Success needs both a successful transfer and a body whose status
                                // is the string "200"; any other status reports an error and shows
                                // the failure toast.
                                if (res.getString("status").equals("200")) {
                                    mediaMessageUploader.success(Uri.parse(res.getJSONObject("data").getString("fUrl")));
                                    sent = true;
                                    // Saving runs after success has been reported and uses the
                                    // current groupId field. A missing field here still shows the
                                    // failure toast, although the message already counts as sent.
                                    saveFileToServer(mContext, groupId, res.getJSONObject("data").getString("fileId")
                                            , res.getJSONObject("data").getString("fName")
                                            , res.getJSONObject("data").getString("fUrl")
                                            , res.getJSONObject("data").getString("fType")
                                            , res.getJSONObject("data").getString("fSize")
                                            , res.getJSONObject("data").getString("fKey"));
                                } else {
                                    mediaMessageUploader.error();
                                    PageUtil.DisplayToast(mContext.getResources().getString(R.string.upload_file_fail));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!sent) {
                                    mediaMessageUploader.error();
                                }
                                PageUtil.DisplayToast(mContext.getResources().getString(R.string.upload_file_fail));
                            }
                        } else {
                            mediaMessageUploader.error();
                            PageUtil.DisplayToast(mContext.getResources().getString(R.string.upload_file_fail));
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                // The fraction is truncated, e.g. 0.456 gives 45.
                                int progress = (int) (percent * 100);
                                mediaMessageUploader.update(progress);
                            }
                        }, null));
    }


    /**
     * 获取上传Token
     */
    private void getQiNiuToken(final Context context, final Message message, final Uri imagePath, String fileType, String fileSize, final IRongCallback.MediaMessageUploader mediaMessageUploader) {
        // The token request sends the groupId field as it stands when the callback runs, together
        // with the dotted extension and the size.
        IMHttpApi.getFileToken(context, groupId, fileType, fileSize, new HttpRequestCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // The raw result is converted to the token here; onSuccess receives whatever this
                // returns and casts it to String.
                return IMHttpApi.handleFileToken(context, result);
            }

            @Override
            public void onSuccess(Object entity) {
                String token = (String) entity;
                // A null token starts no upload and reports an error to the uploader.
                if (token != null) {
                    // SENDING is posted before the upload starts, so listeners see the send as in
                    // progress.
                    message.setSentStatus(Message.SentStatus.SENDING);
                    RongContext.getInstance().getEventBus().post(message);
                    uploadImage(token, imagePath, mediaMessageUploader);
                } else {
                    mediaMessageUploader.error();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                // Any failure of the token request reports an error to the uploader and shows the
                // message from the failed request.
                mediaMessageUploader.error();
                PageUtil.DisplayToast(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 保存上传的文件至服务器
     */
    private void saveFileToServer(final Context context, String groupId, String fileId, String fName, String fUrl, String fType, String fSize, String fKey) {
        // Only group chats, where groupId is not empty, record the file on the server. The
        // parameter hides the field, but uploadImage passes the field's value into it.
        if (!groupId.equals("")) {
            IMHttpApi.saveGroupFile(context, groupId, fileId, fName
                    , fUrl, fType, fSize, fKey, new HttpRequestCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    // No entity is parsed, so onSuccess receives null and only logs the save.
                    return null;
                }

                @Override
                public void onSuccess(Object entity) {
                    LogUtil.d("group file save success");
                }

                @Override
                public void onFailure(int status, String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }
}
