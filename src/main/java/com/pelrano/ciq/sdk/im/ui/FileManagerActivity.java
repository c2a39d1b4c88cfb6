/*
 * Lets the user pick one file to send, starting at the external storage root. A tapped directory
 * replaces the listing with its contents. A tapped file becomes a one-element HashSet of FileInfo,
 * returned under "sendSelectedFiles" with RESULT_OK, and the activity finishes.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imkit.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选择要发送的文件: 列出存储根目录, 点目录进入, 点文件把它放进 "sendSelectedFiles" (HashSet&lt;FileInfo&gt;) 返回.
 */
public class FileManagerActivity extends BaseActivity {

    private ListView listView;
    /**
     * Runs parallel to the adapter's names, so list position i is files.get(i). Both lists are
     * rebuilt together in show.
     */
    private final List<File> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    show(file);
                    return;
                }
                FileInfo info = new FileInfo();
                info.setFilePath(file.getAbsolutePath());
                // The suffix is the text after the last dot. "a.tar.gz" gives "gz", and "notes",
                // with no dot, gives "".
                int dot = file.getName().lastIndexOf('.');
                info.setSuffix(dot < 0 ? "" : file.getName().substring(dot + 1));
                HashSet<FileInfo> selected = new HashSet<>();
                selected.add(info);
                setResult(RESULT_OK, new Intent().putExtra("sendSelectedFiles", selected));
                finish();
            }
        });
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        // listFiles returns null for an unreadable path, which leaves an empty list. Directories
        // get a trailing "/", and entries appear in whatever order listFiles returns.
        files.clear();
        List<String> names = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                files.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
