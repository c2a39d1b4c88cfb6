/*
 * Confirmation screen built in code: a centred message and one button that finishes the activity.
 * Because ReportActivity finishes after starting it, closing it returns to the screen that opened
 * the report.
 */
package com.cyririo.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;

/**
 * Tells the user the report was sent; the button closes the screen.
 */
public class ReportSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Centres the message and button within the root layout.
        root.setGravity(Gravity.CENTER);

        TextView message = new TextView(this);
        // Fixed text, not a string resource, so it does not follow the app's translations.
        message.setText("举报成功，我们会尽快处理");
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        Button close = new Button(this);
        // Uses the shared confirm string as the button label.
        close.setText(R.string.confirm);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
    }
}
