/*
 * Has no screen of its own. If the chat file's local copy still exists, it opens that copy through
 * ModuleHelper; otherwise it views the remote url with ACTION_VIEW. It finishes in every case,
 * including when the "FileMessage" extra is absent.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.message.FileMessage;

/**
 * 打开聊天中的文件 (extras "FileMessage", "Message"): 本地有就用本地文件, 否则打开文件地址.
 */
public class FilePreviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileMessage fileMessage = getIntent().getParcelableExtra("FileMessage");
        if (fileMessage != null) {
            Uri local = fileMessage.getLocalPath();
            if (local != null && local.getPath() != null && new java.io.File(local.getPath()).exists()) {
                ModuleHelper.openFileActivity(this, local.getPath());
            } else if (fileMessage.getFileUrl() != null) {
                try {
                    // Throws ActivityNotFoundException when no installed app handles the url; the
                    // catch lets the activity still finish.
                    startActivity(new Intent(Intent.ACTION_VIEW, fileMessage.getFileUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }
}
