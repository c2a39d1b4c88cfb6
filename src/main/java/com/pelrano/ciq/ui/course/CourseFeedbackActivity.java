/*
 * Web page for course feedback whose back action closes the screen.
 */
package com.pelrano.ciq.ui.course;

import com.pelrano.ciq.ui.WebViewActivity;

/**
 * 课程反馈
 */
public class CourseFeedbackActivity extends WebViewActivity {

	@Override
	public void back() {
		finish();
	}
	
}
