/*
 * Runs a two-minute verification-code countdown and broadcasts each remaining second as the
 * SECONDS extra of captcha_count_down_action. The singleton keeps one Timer, and startCountdown
 * replaces it, so only the latest countdown ticks. getCurrentSeconds lets a screen read the time
 * that remains.
 */
package com.pelrano.ciq.helper;

import android.content.Intent;

import com.pelrano.ciq.MBApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码帮助类
 */

public class CaptchaHelper {

    public static CaptchaHelper captchaHelper;
    public int currentSeconds;
    public final int COUNT_DOWN_SECONDS = 120; // 2分钟
    public Timer timer;

    public static CaptchaHelper getInstance() {
        if (captchaHelper == null) {
            captchaHelper = new CaptchaHelper();
        }
        return captchaHelper;
    }

    /**
     * 初始化计时器
     */
    public final void initTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        initTimer();
        // The task cancels the timer captured here, not the field, so an old task cannot stop a
        // later restart.
        final Timer countdownTimer = timer;
        currentSeconds = COUNT_DOWN_SECONDS;
        // The first tick fires at once with 120, then every second down to 0, which makes 121
        // broadcasts. On the next tick the timer is cancelled.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (currentSeconds >= 0) {
                    onCountDownEvent(currentSeconds);
                    currentSeconds--;
                } else {
                    countdownTimer.cancel();
                }
            }
        };

        timer.schedule(task, 0, 1000);
    }

    /**
     * 倒计时事件
     */
    public final void onCountDownEvent(int leftSeconds) {
        Intent intent = new Intent();
        intent.setAction("captcha_count_down_action");
        intent.putExtra("SECONDS", leftSeconds);
        // Sent as a global broadcast from the application context, so it does not depend on any
        // activity being alive.
        MBApplication.getInstance().sendBroadcast(intent);
    }

    public int getCurrentSeconds() {
        return currentSeconds;
    }

    public void setCurrentSeconds(int currentSeconds) {
        this.currentSeconds = currentSeconds;
    }
}
