/*
 * Cache screen that clears the cache on a background thread: it deletes the picture cache folder
 * and sets the saved last-sync time to 0. It then reports back through the activity's message
 * handler, which shows a toast and allows the next clear. It also opens the downloaded-course
 * manager.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.file.DeleteFileUtil;

public class SettingCacheActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True from the start of a clear until its success message is handled; taps in between are
     * ignored, so only one deleting thread runs at a time.
     */
    public boolean ifClearing = false;

    public final int    MSG_CLEAR_CACHE_SUCCESS = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cache);
        initTopBar();
    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        TextView topTitle = findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        topTitle.setText(getResources().getString(R.string.clear_cache));
        topTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn_top_bar) {
            finish();
        }
    }

    public void clearCache(View view) {
        if (!ifClearing) {
            ifClearing = true;
            // Deleting files runs on a worker thread, and the result comes back through
            // sendMessage instead of touching views from this thread.
            new Thread() {
                @Override
                public void run() {
                    DeleteFileUtil.deleteFolder(AppFileHelper.getPicCachePath());
                    SyncDataTimeConfigUtil syncDataTimeConfigUtil = new SyncDataTimeConfigUtil(SettingCacheActivity.this);
                    syncDataTimeConfigUtil.setLastSyncDataTime(0L);
                    sendMessage(MSG_CLEAR_CACHE_SUCCESS);
                }
            }.start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_CLEAR_CACHE_SUCCESS) {
            PageUtil.DisplayToast(R.string.clear_cache_success);
            // Clearing the flag after the toast lets the next tap start a new clear.
            ifClearing = false;
        }
    }

    public void openCourseDownloadedManager(View view) {
        startActivity(new Intent(this, SettingCourseDownloadedManager.class));
    }
}
