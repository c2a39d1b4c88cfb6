/*
 * Shows a title and an optional body from the TITLE and CONTENT extras, and closes on a tap
 * anywhere in the layout or when both extras are empty.
 */
package com.pelrano.ciq.ui.display;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;

public class TxtShowActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_display);

        LinearLayout llDisplay = (LinearLayout) findViewById(R.id.ll_display);
        TextView txtTitle = (TextView) findViewById(R.id.txt_display_title);
        TextView txtContent = (TextView) findViewById(R.id.txt_display_content);

        llDisplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("TITLE");
        String content = getIntent().getStringExtra("CONTENT");

        // An empty title leaves the layout's own text in place.
        if(!TextUtils.isEmpty(title))
            txtTitle.setText(title);
        if(!TextUtils.isEmpty(content)) {
            // The content view becomes visible only when there is content to put in it.
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(content);
        }
        // With neither extra there is nothing to show, so the page finishes after the views are
        // set up.
        if(TextUtils.isEmpty(title)&&TextUtils.isEmpty(content)) {
            finish();
        }
    }
}
