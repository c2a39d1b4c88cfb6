/*
 * Provides the file entry of the chat input panel: it opens a file picker and sends each chosen
 * file as a Rong IM file message. It also holds a Qiniu upload path. That path fetches an upload
 * token, uploads the file while reporting progress, and registers the uploaded file with the
 * group's file list. onClick stores the extension and context that onActivityResult and the upload
 * callbacks later read, so it has to run first. groupId is filled from the extension on each
 * result in a group conversation, and it decides whether saveFileToServer registers anything.
 */
package com.pelrano.ciq.sdk.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.im.ui.FileManagerActivity;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadFileUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.HashSet;

import org.json.JSONObject;

public class MyFilePlugin implements IPluginModule {
    private static final String TAG = MyFilePlugin.class.getSimpleName();
    /**
     * Request code sent with the picker intent; only a result carrying this code is treated as a
     * file selection.
     */
    private static final int REQUEST_FILE = 100;
    // 获取上下文.
    private Context context;
    // PC群文件插件
    private String groupId = "";
    /**
     * Set in onClick. onActivityResult reads it for the conversation type and target, so a result
     * can only be handled after a click on this same instance.
     */
    private RongExtension rongExtension;
    // selfuploadfile to qiniu server
    private UploadManager uploadManager;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_files_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_files);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        rongExtension = extension;
        // The fragment's context is kept for the toasts and server calls made later from upload
        // callbacks.
        context = currentFragment.getContext();
        Intent intent = new Intent(currentFragment.getContext(), FileManagerActivity.class);
        // Starting the picker through the extension routes its result back to this plugin's
        // onActivityResult.
        extension.startActivityForPluginResult(intent, REQUEST_FILE, this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // PC群文件插件
        if (rongExtension.getConversationType() == Conversation.ConversationType.GROUP) {
            // In a private chat groupId is not touched here, so on a fresh instance it keeps its
            // initial empty value.
            groupId = rongExtension.getTargetId();
        }

        if (requestCode == REQUEST_FILE && data != null) {
            // The picker returns the chosen files as a serialized HashSet under sendSelectedFiles.
            // Set iteration order is unspecified, so files may be sent in a different order from
            // the one selected.
            HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            for (FileInfo fileInfo : fileInfos) {
                FileMessage fileMessageContent = FileMessage.obtain(Uri.parse("file://" + fileInfo.getFilePath()));
                if (fileMessageContent != null) {
                    // The suffix reported by the picker becomes the message's file type.
                    fileMessageContent.setType(fileInfo.getSuffix());
                    Message message = Message.obtain(rongExtension.getTargetId(), rongExtension.getConversationType(), fileMessageContent);
                    // Each file is sent as its own media message with null push content and push
                    // data. All send callbacks are empty, so progress and errors are not surfaced
                    // here.
                    RongIM.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onProgress(Message message, int progress) {
                        }

                        @Override
                        public void onCanceled(Message message) {
                        }

                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            }
        }
    }

    /**
     * 上传图片到七牛.
     *
     * @param fileToken 七牛 token.
     * @param uri  上传文件的地址.
     * @param uploader  IRongCallback.MediaMessageUploader.
     */
    public void uploadImage(final String fileToken, Uri uri,
                            final IRongCallback.MediaMessageUploader uploader) {

        // An exception is thrown only when both the token and the URI string are empty.
        if (TextUtils.isEmpty(fileToken) && TextUtils.isEmpty(uri.toString())) {
            throw new RuntimeException("upload parameter is null!");
        }

        // The file is read from the URI's path component, so the URI has to point at a local file.
        final File file = new File(uri.getPath());

        // The upload manager is fetched on the first upload and reused for later ones on this
        // instance.
        if (uploadManager == null) {
            uploadManager = QiNiuUploadFileUtil.getUploadManager();
        }

        // No key is passed, so the stored object name is left to the token and the upload service.
        uploadManager.put(file, null, fileToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {

                // Only a successful upload response is handled; any other response ends here with
                // no callback to the uploader.
                if (info.isOK()) {
                    try {
                        //说明："status":"200"时，登记成功！
                        if (res.getString("status").equals("200")) {
                            // The uploader receives the returned fUrl first, and then the same
                            // data block is registered via saveFileToServer. Any missing field
                            // throws, and the catch below shows the failure toast.
                            uploader.success(Uri.parse(res.getJSONObject("data").getString("fUrl")));
                            // 登记文件到服务器.
                            saveFileToServer(context, groupId, res.getJSONObject("data").getString("fileId"),
                                    res.getJSONObject("data").getString("fName"), res.getJSONObject("data").getString("fUrl"),
                                    res.getJSONObject("data").getString("fType"), res.getJSONObject("data").getString("fSize"),
                                    res.getJSONObject("data").getString("fKey"));
                        } else {
                            // A status other than "200" counts as a failed registration and only
                            // shows a toast.
                            PageUtil.DisplayToast(context.getResources().getString(R.string.upload_file_fail));
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        PageUtil.DisplayToast(context.getResources().getString(R.string.upload_file_fail));
                    }
                }
            }
        }, new UploadOptions(null, null, false,
            new UpProgressHandler() {
                public void progress(String key, double percent) {
                    // Qiniu reports progress as a fraction, which is scaled and truncated; for
                    // example, 0.456 becomes 45.
                    uploader.update((int) (100 * percent));
                }
            }, null));
    }

    /**
     * 获取七牛的 ToKen.
     *
     * @param message  Message.
     * @param uri  Uri.
     * @param uploader  IRongCallback.MediaMessageUploader.
     */
    private void getQiNiuToken(final Context context, final Message message, final Uri uri, String fileName, String fileType, final IRongCallback.MediaMessageUploader uploader) {
        // groupId is read from the field when the request is made, so it reflects the most recent
        // activity result.
        IMHttpApi.getFileToken(context, groupId, fileName, fileType, new HttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return IMHttpApi.handleFileToken(context, httpResult);
            }

            @Override
            public void onSuccess(final Object entity) {
                // The follow-up is posted to IHttpRequestCallback.mainHandler, so the status
                // change, the event and the upload start run on that handler's thread rather than
                // the callback's.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The entity is cast to the token String. A null token stops here without
                        // telling the uploader.
                        String token = (String) entity;
                        if (token != null) {
                            // Marking the message as sending and posting it on the Rong event bus
                            // happens before the upload begins, so listeners see the in-progress
                            // state first.
                            message.setSentStatus(Message.SentStatus.SENDING);
                            RongContext.getInstance().getEventBus().post(message);

                            uploadImage(token, uri, uploader);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // When the token request fails, the uploader is told of the error and the server's
                // message is shown as a toast.
                uploader.error();

                PageUtil.DisplayToast(message);
            }
        });
    }
    /**
     * 保存文件到服务器.
     *
     * @param groupId 当前群ID.
     * @param fileId  文件ID.
     * @param fileName 文件名称.
     * @param fileUrl 文件存储链接.
     * @param fileType  文件后辍.
     * @param size 文件大小.
     * @param fKey 文件key.
     */
    private void saveFileToServer(Context context, String groupId, String fileId, String fileName, String fileUrl, String fileType, String size, String fKey) {
        // An empty groupId, as left by a private chat, means the file is not registered anywhere.
        if (groupId.equals("")) {
            return;
        }
        IMHttpApi.saveGroupFile(context, groupId, fileId, fileName, fileUrl, fileType, size, fKey, new HttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // No entity is produced from the response; onSuccess only logs.
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                LogUtil.d("group file save success");
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }
}
