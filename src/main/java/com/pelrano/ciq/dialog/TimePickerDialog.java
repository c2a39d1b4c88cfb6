/*
 * Shows a dialog with three wheels (hour 1–12, minute 00–59, and morning/afternoon) and uses them
 * to edit a NoDiaturbingTimeEntity. Both constructors fill timeEntity and minuteString before init
 * builds the lists and points each wheel at the entity's current values. Each wheel's listener
 * writes its pick into timeEntity as soon as it changes. Confirm therefore only hands that same
 * object to the callback, while cancel just closes the dialog.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NoDiaturbingTimeEntity;
import com.pelrano.ciq.customviews.WheelView;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends Dialog implements View.OnClickListener {

    public Context context;

    public TimePickerDialogCallBack callBack;

    /**
     * Shared by the constructors and the wheel listeners. When the caller passes an entity in, it
     * is the caller's own object and is edited in place.
     */
    public NoDiaturbingTimeEntity timeEntity;
    /**
     * Two-digit form of the starting minute. It is needed because minuteStrings holds padded
     * labels and is searched by text.
     */
    public String minuteString;
    public ArrayList<String> hourStrings = new ArrayList<>();
    public ArrayList<String> minuteStrings = new ArrayList<>();
    public ArrayList<String> ifdayStrings = new ArrayList<>();

    public String morning;
    public String afternoon;

    public TimePickerDialog(Context context, NoDiaturbingTimeEntity timeEntity, TimePickerDialogCallBack timePickerDialogCallBack) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.callBack = timePickerDialogCallBack;
        this.timeEntity = timeEntity;
        minuteString = getMinuteString(timeEntity.getMinute());
        init();
    }

    public TimePickerDialog(Context context, TimePickerDialogCallBack timePickerDialogCallBack) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.callBack = timePickerDialogCallBack;
        // With no entity given, the wheels start at the current time, in the 12-hour form that
        // NotifacationConfigHelper.getNoDiaturbingTime reads back (12 stays a morning hour).
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        timeEntity = new NoDiaturbingTimeEntity();
        timeEntity.setIfDay(hour <= 12);
        timeEntity.setHour(hour > 12 ? hour - 12 : hour);
        timeEntity.setMinute(now.get(Calendar.MINUTE));
        minuteString = getMinuteString(timeEntity.getMinute());
        init();
    }

    /**
     * Pads single digits with a leading zero so the text matches the minute wheel's labels: 5
     * gives "05", and 45 gives "45".
     */
    public static String getMinuteString(int minute) {
        String minuteString = "";
        if (minute < 10) {
            minuteString += "0" + minute;
        } else {
            minuteString += minute;
        }
        return minuteString;
    }

    /**
     * Turns the entity's flag into the third wheel's label: true gives the morning string, false
     * gives the afternoon one.
     */
    public final String getIfDayString(boolean ifday) {
        if (ifday)
            return morning;
        return afternoon;
    }

    public final void init() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        TextView canelBtn = (TextView) rootView.findViewById(R.id.cancel_btn);
        TextView confirmBtn = (TextView) rootView.findViewById(R.id.confirm_btn);
        WheelView hourWheelView = (WheelView) rootView.findViewById(R.id.wheel_view_hour);
        WheelView minuteWheelView = (WheelView) rootView.findViewById(R.id.wheel_view_minute);
        WheelView dayOrNightWheelView = (WheelView) rootView.findViewById(R.id.wheel_view_day_or_night);

        // These must be read before initData, which copies them into ifdayStrings. If they were
        // still null, the third wheel would hold null items.
        morning = context.getString(R.string.morning);
        afternoon = context.getString(R.string.afternoon);

        initData();

        // Starting positions are found by text. Hour 7 looks up "7" because hours are unpadded,
        // while minute 5 looks up "05". The third argument is the type the listener switches on.
        initWheelView(hourWheelView, hourStrings, 0, hourStrings.indexOf("" + timeEntity.getHour()));
        initWheelView(minuteWheelView, minuteStrings, 1, minuteStrings.indexOf(minuteString));
        initWheelView(dayOrNightWheelView, ifdayStrings, 2, ifdayStrings.indexOf(getIfDayString(timeEntity.isIfDay())));

        confirmBtn.setOnClickListener(this);
        canelBtn.setOnClickListener(this);
        setContentView(rootView);
    }

    /**
     * Appends to the lists instead of replacing them, so it relies on running once per dialog,
     * from init.
     */
    public final void initData() {
        for (int i = 1; i < 13; i++) {
            String hourString;
            hourString = "" + i;
            hourStrings.add(hourString);
        }
        for (int i = 0; i < 60; i++) {
            String minuteString = getMinuteString(i);
            minuteStrings.add(minuteString);
        }
        ifdayStrings.add(morning);
        ifdayStrings.add(afternoon);
    }

    public final void initWheelView(WheelView wheelView, List<String> list, int wheelViewItemType, int positionIndex) {
        wheelView.setOffset(1);
        wheelView.setItems(list);
        wheelView.setSeletion(positionIndex);
        wheelView.setOnWheelViewListener(new WheelViewChangeListtener(wheelViewItemType));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                dismiss();
                callBack.confirm(timeEntity);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int windowWidth = Utils.getScreenWidth((Activity) context);
        // Leaves a margin of 100/640 of the screen width, using integer division. A 1080-pixel
        // screen gives 1080*100/640 = 168, so the dialog is 912 pixels wide. The cast needs a
        // dialog built with an Activity.
        layoutParams.width = windowWidth - windowWidth * 100 / 640;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    public class WheelViewChangeListtener extends WheelView.OnWheelViewListener {

        public int type;

        /**
         * The tag is 0 for hours, 1 for minutes and 2 for the morning/afternoon wheel, as passed
         * by init.
         */
        public WheelViewChangeListtener(int tag) {
            type = tag;
        }

        @Override
        public void onSelected(int selectedIndex, String item) {

            switch (type) {
                case 0:
                    // parseInt drops the padding, so "07" becomes 7.
                    timeEntity.setHour(Integer.parseInt(item));
                    break;

                case 1:
                    timeEntity.setMinute(Integer.parseInt(item));
                    break;
                case 2:
                    // Compares against the label, so any item other than the morning string counts
                    // as afternoon.
                    if (item.equals(morning))
                        timeEntity.setIfDay(true);
                    else
                        timeEntity.setIfDay(false);
                    break;
            }

        }
    }

    /**
     * Receives the edited entity after the confirm button has dismissed the dialog.
     */
    public interface TimePickerDialogCallBack {
        void confirm(NoDiaturbingTimeEntity timeEntity);
    }
}
