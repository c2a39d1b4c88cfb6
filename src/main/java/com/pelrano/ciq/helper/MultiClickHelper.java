/*
 * Detects a burst of clicks. Each click cancels the pending reset and adds one to the count. On
 * the 20th click it fires finalClickDone and restarts the count; otherwise it schedules a reset
 * clickDelayMillis later. So 20 clicks, each within 3000 ms of the previous one, are needed.
 */
package com.pelrano.ciq.helper;

import java.util.Timer;
import java.util.TimerTask;

public class MultiClickHelper {
    public int currentClickTimes = 0;
    public final int maxClickTimes = 20;
    public Timer delayTimer;
    private DelayTimerTask pendingTask;
    public int clickDelayMillis = 3000;
    public MultiClickHelper( OnMultiClickListener multiClickListener){
        this.multiClickListener = multiClickListener;
    }
    /**
     * listen the interaction status of the button.
     */
    public OnMultiClickListener multiClickListener;
    public interface OnMultiClickListener{
        public void finalClickDone();
    }
    public class DelayTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (MultiClickHelper.this) {
                // Timer.cancel cannot stop a reset that is already running, so only the latest
                // scheduled task may clear the count.
                if (pendingTask == this) {
                    currentClickTimes = 0;
                }
            }
        }
    }

    public synchronized void click(){
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
            pendingTask = null;
        }
        currentClickTimes++;
        if (currentClickTimes == maxClickTimes) {
            if(multiClickListener != null){
                multiClickListener.finalClickDone();
            }
            currentClickTimes = 0;
        } else {
            delayTimer = new Timer();
            pendingTask = new DelayTimerTask();
            delayTimer.schedule(pendingTask, clickDelayMillis);

        }
    }
}
