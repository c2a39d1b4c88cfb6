/*
 * Web page screen whose back action simply closes the activity.
 */
package com.mb.ciq.ui.course;

import com.mb.ciq.ui.WebViewActivity;

public class CourseFeedbackActivity extends WebViewActivity {
    @Override
    public void back() {
        finish();
    }
}
