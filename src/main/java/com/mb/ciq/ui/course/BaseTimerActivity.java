/*
 * Counts the seconds an activity spends in the foreground. A Timer started in onCreate fires once
 * a second on its own background thread. Each tick adds one to spendSeconds and calls timerTick,
 * but only while inTimeing is true; onResume sets the flag and onPause clears it. Subclasses
 * override timerTick, which runs on the timer thread and not on the UI thread. onDestroy cancels
 * the timer.
 */
package com.mb.ciq.ui.course;

import android.os.Bundle;

import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class BaseTimerActivity extends BaseActivity {

    protected int startTime;
    protected int limitSeconds;
    protected volatile int spendSeconds;

    protected Timer timer;
    protected volatile boolean inTimeing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = Utils.getTimeStamp();
        inTimeing = false;
        timer = new Timer();
        timer.schedule(createTimerTask(), 0, 1000);
    }

    private TimerTask createTimerTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (inTimeing) {
                    spendSeconds++;
                    timerTick();
                }
            }
        };

        return task;
    }

    protected void timerTick() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        inTimeing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inTimeing = false;
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
