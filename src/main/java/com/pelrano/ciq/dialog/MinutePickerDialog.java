/*
 * Lets the user pick one of ten values, 30 to 300 in steps of 30, on a wheel and reports the
 * chosen number through a callback on confirm. The constructor stores the starting value and the
 * label suffix, and init then builds the labels, places the wheel on the matching one and wires
 * the buttons. The wheel listener parses each selected label back into the minute field, and
 * confirm passes that field to the callback.
 */
package com.pelrano.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MinutePickerDialog extends Dialog implements View.OnClickListener {

    public Context context;

    public MinutePickerDialogCallBack callBack;

    /**
     * Labels shown on the wheel, each a number followed by minuteString. initData fills the list
     * once.
     */
    public ArrayList<String> minuteStrings = new ArrayList<>();

    public String minuteString;

    public int minute;

    public MinutePickerDialog(Context context, int minute, MinutePickerDialogCallBack callBack) {
        super(context, R.style.MyDialogStyle);

        this.context = context;
        this.minute = minute;
        this.callBack = callBack;
        // The suffix must be set before init runs, because the labels are built with it and later
        // parsed by stripping it.
        minuteString = " " + context.getString(R.string.shortSecond);

        init();
    }

    public final void init() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);

        final TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel_btn);
        final TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);

        WheelView timeWheelView = (WheelView) dialogView.findViewById(R.id.wheel_view_minute);

        initData();
        // Falls back to the first item when the current value is not in the list
        int minutePosition = Math.max(minuteStrings.indexOf(getMinuteString(this.minute)), 0);

        // minute keeps the constructor value until the wheel reports a selection. Confirming
        // without scrolling therefore returns that value, even when it had no matching label.
        initWheelView(timeWheelView, minuteStrings, 1, minutePosition);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setContentView(dialogView);
    }

    public final void initData() {
        // i runs from 1 to 10, giving 30, 60, …, 300. For example, i = 4 yields "120" followed by
        // the suffix.
        for (int i = 1; i < 11; i++)
            minuteStrings.add(getMinuteString(i * 30));
    }

    public final void initWheelView(WheelView wheelView, List<String> items, int offset, int seletion) {
        wheelView.setOffset(offset);
        wheelView.setItems(items);
        wheelView.setSeletion(seletion);
        wheelView.setOnWheelViewListener(new WheelViewChangeListener());
    }

    public final String getMinuteString(int minute) {
        return minute + minuteString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.confirm_btn:
                // The dialog is dismissed first, and then the current minute goes to the callback.
                dismiss();

                callBack.selectedMinute(minute);

                break;
        }
    }

    public class WheelViewChangeListener extends WheelView.OnWheelViewListener {
        @Override
        public void onSelected(int selectedIndex, String item) {
            // Strips the suffix and parses what remains, so a label built from 150 gives back 150.
            minute = Integer.parseInt(item.replace(minuteString, ""));
        }
    }

    public interface MinutePickerDialogCallBack {
        void selectedMinute(int minute);
    }
}
