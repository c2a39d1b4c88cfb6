// Stand-in for RongCloud's IRongCallback (io.rong.imlib), which no registry here serves: callbacks of message sending.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

public class IRongCallback {

    public interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    public interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    /** The app uploads the media itself and reports through the uploader. */
    public interface ISendMediaMessageCallbackWithUploader {
        void onAttached(Message message, MediaMessageUploader uploader);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** Reports an app-run upload: progress, the uploaded file's address (the message is then sent) or failure. */
    public abstract static class MediaMessageUploader {
        public abstract void update(int progress);

        public abstract void success(Uri uploadedUri);

        public abstract void error();
    }
}
