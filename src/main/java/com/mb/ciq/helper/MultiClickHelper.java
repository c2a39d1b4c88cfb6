/*
 * Counts a burst of seven clicks. Each click() restarts a 3000 ms timer; if the timer fires before
 * the next click, the count resets. Only seven clicks with gaps under three seconds reach
 * finalClickDone.
 */
package com.mb.ciq.helper;

import java.util.Timer;
import java.util.TimerTask;

public class MultiClickHelper {
	private int currentClickTimes = 0;
	private final int maxClickTimes = 7;
	private Timer delayTimer;
	private int clickDelayMillis = 3000;
	private OnMultiClickListener multiClickListener;
	
	public MultiClickHelper(OnMultiClickListener l) {
		multiClickListener = l;
	}
	
	public void click() {
		if(delayTimer!=null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		currentClickTimes++;
		// The count resets after firing, so an eighth click starts a new burst.
		if(currentClickTimes==maxClickTimes) {
			if(multiClickListener!=null) multiClickListener.finalClickDone();
			currentClickTimes = 0;
		} else {
			delayTimer = new Timer();
			delayTimer.schedule(new DelayTimerTask(),clickDelayMillis);
		}
	}
	
	class DelayTimerTask extends TimerTask {
		@Override
		public void run() {
			currentClickTimes = 0;
		}
	}
	
	public interface OnMultiClickListener {
		void finalClickDone();
	}
}
