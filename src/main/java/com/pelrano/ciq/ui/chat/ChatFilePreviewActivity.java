package com.pelrano.ciq.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;

/**
 * A file sent in a chat that is not a picture: shows the "FILE_NAME" and "FILE_SIZE" extras, and a
 * tap opens "FILE_URL" in the app that handles it.
 */
public class ChatFilePreviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_display);
        final String url = getIntent().getStringExtra("FILE_URL");
        ((TextView) findViewById(R.id.txt_display_title)).setText(getIntent().getStringExtra("FILE_NAME"));
        TextView sizeView = findViewById(R.id.txt_display_content);
        sizeView.setVisibility(android.view.View.VISIBLE);
        sizeView.setText(getIntent().getStringExtra("FILE_SIZE"));
        findViewById(R.id.ll_display).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }
}
