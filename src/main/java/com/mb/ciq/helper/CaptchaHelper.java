package com.mb.ciq.helper;

import android.content.Intent;

import com.mb.ciq.MBApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码管理，保证在子线程中实现验证码的计时器
 * 
 */
public class CaptchaHelper {

	private static CaptchaHelper captchaHelper;

	private final int COUNT_DOWN_SECONDS = 60;
	private int currentSeconds;
	private Timer timer;

	/**
	 * One shared instance holds the countdown, so its state outlives the screen that started it.
	 */
	public static CaptchaHelper getInstance() {
		if (captchaHelper == null) {
			captchaHelper = new CaptchaHelper();
		}

		return captchaHelper;
	}

	/**
	 * Cancels any running countdown, so a restart never leaves two tasks ticking.
	 */
	private void initTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
	}

	/**
	 * 启动倒计时
	 */
	public void startCountdown() {
		initTimer();
		final Timer countdownTimer = timer;
		currentSeconds = COUNT_DOWN_SECONDS;
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread. The first tick fires at once, then one per second: 61
				// broadcasts from 60 down to 0. On the next tick the timer is cancelled.
				if (currentSeconds >= 0) {
					onCountDownEvent(currentSeconds);
					currentSeconds--;
				} else {
					countdownTimer.cancel();
				}
			}
		};

		timer.schedule(timerTask, 0, 1000);
	}
	
	public int getCurrentSeconds(){
		return currentSeconds;
	}

	private void onCountDownEvent(int currentSeconds) {
		Intent intent = new Intent();
		intent.setAction("captcha_count_down_action");
		intent.putExtra("SECONDS", currentSeconds);
		MBApplication.getInstance().sendBroadcast(intent);
	}

}
