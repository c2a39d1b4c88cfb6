/*
 * Runs a Looper on its own thread, and asynchHandler stays null until run has executed on that
 * thread.
 */
package com.mb.ciq.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsynchronousHelper extends Thread {
	public Handler asynchHandler;

	@Override
	public void run() {
		Looper.prepare();
		asynchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};
		Looper.loop();
	}
}
