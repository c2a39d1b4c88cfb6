/*
 * A TextView that restarts a one-second countdown each time a different seconds value is set. On
 * every tick it shows the seconds, the unit string and the remaining hundredths as two digits.
 * After the second runs out the last text stays, because onFinish does nothing.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelrano.ciq.R;

/**
 * 计时器，样式为：X秒00。
 */
public class TimerTextView extends TextView{
    private int mSeconds = 0;
    private CountDownTimer mTimer;

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context) {
        super(context);
    }

    public void setSeconds(int seconds){
        // Setting the same value again leaves the running display untouched.
        if(mSeconds != seconds){
            mSeconds = seconds;

            if(mTimer != null){
                // Cancelling first keeps an old timer from overwriting the new text.
                mTimer.cancel();
            }
            mTimer = createTimer();
            mTimer.start();
        }
    }

    private CountDownTimer createTimer(){
        // The total is 1000ms with a tick interval of 1ms, so the hundredths field counts down
        // from about 99.
        CountDownTimer timer = new CountDownTimer(1000l, 1l) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(mSeconds < 0){
                    setText("0" + getResources().getString(R.string.second));
                }
                else {
                    // Example: with 5 seconds and 430ms left, 430/10 = 43, so the text is 5, the
                    // unit string, then 43.
                    setText(mSeconds + getResources().getString(R.string.second) + String.format("%02d", millisUntilFinished / 10));
                }
             }

            @Override
            public void onFinish() {

            }

        };

        return timer;
    }
}
