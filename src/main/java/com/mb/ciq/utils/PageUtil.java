/*
 * Shows toast messages through the application instance, so callers do not need an Activity
 * context. The short variants pass duration 0 (Toast.LENGTH_SHORT) and the long variant passes 1
 * (Toast.LENGTH_LONG). The inCenter variants move the toast to the screen centre, and the
 * resource-id variants resolve the string before showing it.
 */
package com.mb.ciq.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.mb.ciq.MBApplication;

public class PageUtil {

	public static void DisplayLongToast(String showMsg) {

		// Only the long variant skips a null or empty message; the short variants show whatever
		// they are given.
		if (TextUtils.isEmpty(showMsg)) {
			return;
		}
		Toast toast = Toast.makeText(MBApplication.getInstance(), showMsg, 1);

		toast.show();
	}

	public static void DisplayToast(String showMsg) {

		Toast toast = Toast.makeText(MBApplication.getInstance(), showMsg, 0);

		toast.show();
	}

	public static void DisplayToast(String showMsg, boolean inCenter) {

		Toast toast = Toast.makeText(MBApplication.getInstance(), showMsg, 0);
		if (inCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
	
	public static void DisplayToast(int showMsgResId, boolean inCenter) {

		Toast toast = Toast.makeText(MBApplication.getInstance(), MBApplication.getInstance().getApplicationContext().getString(showMsgResId), 0);
		if (inCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	public static void DisplayToast(int showMsgResId) {

		DisplayToast(MBApplication.getInstance().getApplicationContext().getString(showMsgResId));
	}
}
