/*
 * Gives subclass activities a seconds counter. onCreate starts a java.util.Timer whose task runs
 * every 1000 ms on the timer's own thread. The task adds one to spendSeconds and calls timerTick
 * only while inTimeing is true (set in onResume, cleared in onPause) and isStopTimer is false.
 * onDestroy cancels the timer. Subclasses should note that timerTick runs off the UI thread.
 */
package com.pelrano.ciq.ui.course;

import android.os.Bundle;

import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 继承该类使Activity拥有计时功能
 */
public class BaseTimerActivity extends BaseActivity {

    public Timer timer;

    public int startTime;
    /**
     * Marked volatile because the timer thread increments it while the UI thread may read it.
     */
    public volatile int spendSeconds;//已花费的时长
    public volatile boolean inTimeing;//是否在计时
    public int limitSeconds;

    public boolean isStopTimer = false; //是否停止计时

    /**
     * 不同的Activity实现该方法，来实现具体的计时操作
     */
    public void timerTick() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = Utils.getTimeStamp();
        inTimeing = false;
        isStopTimer = false;
        timer = new Timer();
        // The first run is immediate, but nothing is counted until onResume sets inTimeing.
        timer.schedule(createTimerTask(), 0, 1000);
    }

    /**
     * 设置是否停止计数
     */
    public void setStopTimerStatus(boolean isStopTimer) {
        this.isStopTimer = isStopTimer;
    }

    public final TimerTask createTimerTask() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // onPause clears inTimeing, so counting only goes on while the activity is resumed
                // and setStopTimerStatus(true) has not been called.
                if (inTimeing && !isStopTimer) { // onResume()时为true
                    spendSeconds++;
                    timerTick(); // 用到哪个实现哪个
                }
            }
        };

        return timerTask;
    }

    @Override
    public void onResume() {
        super.onResume();
        inTimeing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        inTimeing = false;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later runs, so timerTick is not called after the activity is destroyed.
        timer.cancel();

        super.onDestroy();
    }
}
