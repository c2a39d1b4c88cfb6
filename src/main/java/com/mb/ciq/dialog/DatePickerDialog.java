/*
 * Lets the user pick a date on three wheels for year, month and day, and returns it to a callback
 * as a hyphen-joined string. The chosen date lives in the year, month and day fields. They start
 * at 1992-1-1 and can be replaced from a millisecond time or a date string before init builds the
 * wheels. Each wheel's listener carries a tag of 0, 1 or 2. Year and month changes rebuild the day
 * list for the new month, and every change refreshes the header with the date and its weekday.
 * Confirm dismisses and reports the date; cancel only dismisses.
 */
package com.mb.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.WheelView;
import com.mb.ciq.utils.DateUtils;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private ArrayList<String> yearStrings = new ArrayList<>();

    private ArrayList<String> monthStrings = new ArrayList<>();

    private WheelView dayWheelView;

    private TextView pickerResultTextView;

    private int year = 1992;

    private int month = 1;

    private int day = 1;

    /**
     * The year wheel runs from MIN_YEAR inclusive to MAX_YEAR exclusive, so it covers 1950 through
     * 2003.
     */
    private final int MIN_YEAR = 1950;// 限制生日最小年份

    private final int MAX_YEAR = 2004;// 限制生日最大年份

    private TimePickerDialogCallBack callBack;

    public DatePickerDialog(Context context, long dateTimeMillis, TimePickerDialogCallBack callBack) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.callBack = callBack;
        // The fields must be set before init, because init selects wheel items using the current
        // year, month and day.
        initDateTimeMillis(dateTimeMillis);
        init();
    }

    public DatePickerDialog(Context context, TimePickerDialogCallBack callBack) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init();
    }


    public DatePickerDialog(Context context, String dateString, TimePickerDialogCallBack callBack) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.callBack = callBack;
        initDateString(dateString);
        init();
    }

    private void initDateString(String dateString) {
        Calendar date = DateUtils.str2Calendar(dateString);
        year = date.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to keep month in 1..12 for the month wheel
        // and the header.
        month = date.get(Calendar.MONTH) + 1;
        day = date.get(Calendar.DAY_OF_MONTH);

        LogUtil.d("DateString:" + dateString + ":  Year:" + year + "  Month:" + month + "  Day:" + day);
    }

    private void initDateTimeMillis(long dateTimeMillis) {
        Calendar date = DateUtils.longstr2Calendar(dateTimeMillis);
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH) + 1;
        day = date.get(Calendar.DAY_OF_MONTH);

        LogUtil.d("dateTimeMillis:" + dateTimeMillis + ":  Year:" + year + "  Month:" + month + "  Day:" + day);
    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();// 获取对话框当前的参数值

        int screenWidth = Utils.getScreenWidth((Activity) context);
        lp.width = screenWidth - screenWidth * 100 / 640; // 宽度

        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private void init() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);

        pickerResultTextView = (TextView) dialogView.findViewById(R.id.picker_result);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel_btn);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);

        WheelView dateWheelView = (WheelView) dialogView.findViewById(R.id.wheel_view_year);
        WheelView monthWheelView = (WheelView) dialogView.findViewById(R.id.wheel_view_month);
        dayWheelView = (WheelView) dialogView.findViewById(R.id.wheel_view_day);

        initData();

        // Items are matched by their string form. A year outside 1950..2003 makes indexOf return
        // -1, and that value is passed to the wheel unchanged.
        initWheelView(dateWheelView, yearStrings, 0, yearStrings.indexOf("" + year));
        initWheelView(monthWheelView, monthStrings, 1, monthStrings.indexOf("" + month));

        // The day list depends on year and month, so it is built only after both fields are final.
        ArrayList<String> dayStrings = initDayStrings();
        initWheelView(dayWheelView, dayStrings, 2, dayStrings.indexOf("" + day));

        pickerResultTextView.setText(getDateString());

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setContentView(dialogView);
    }

    private void initData() {
        // initData appends to the field lists and runs once from init, so the lists hold 54 years
        // and 12 months.
        for (int i = MIN_YEAR; i < MAX_YEAR; i++) {
            yearStrings.add(i + "");
        }
        for (int i = 1; i < 13; i++) {
            monthStrings.add(i + "");
        }
    }

    /**
     * type tells the shared listener class which field to update: 0 for year, 1 for month, 2 for
     * day. seletion is the starting index.
     */
    private void initWheelView(WheelView wv, List<String> itemStrings, int type, int seletion) {
        wv.setOffset(1);
        wv.setItems(itemStrings);
        wv.setSeletion(seletion);
        wv.setOnWheelViewListener(new WheelViewChangeListtener(type));
    }

    class WheelViewChangeListtener extends WheelView.OnWheelViewListener {

        private int type;

        WheelViewChangeListtener(int type) {
            this.type = type;
        }

        @Override
        public void onSelected(int selectedIndex, String item) {
            // Wheel items only come from initData and initDayStrings, so parseInt sees plain
            // decimal numbers.
            switch (type) {
                case 0:
                    year = Integer.parseInt(item);
                    // A year change can change February's length, so the day items are rebuilt and
                    // the day wheel is moved to its first entry.
                    dayWheelView.setItems(initDayStrings());
                    dayWheelView.setSeletion(0);
                    break;
                case 1:
                    month = Integer.parseInt(item);
                    dayWheelView.setItems(initDayStrings());
                    dayWheelView.setSeletion(0);
                    break;
                case 2:
                    day = Integer.parseInt(item);
                    break;
            }
            // The header is refreshed after any wheel change, for example 2000年2月29日 周二.
            pickerResultTextView.setText(getDateString());
        }
    }

    private String getDateString() {
        return year + "年" + month + "月" + day + "日 " + getCurrentWeekday();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                dismiss();
                // Month and day go through Utils.formatInt with width 2 and are joined to the year
                // with hyphens. The callback runs after dismiss and must be non-null.
                callBack.confirm(year + "-" + Utils.formatInt(month, 2) + "-" + Utils.formatInt(day, 2));
                break;
            default:
                break;
        }
    }

    // 获取当前月的 天数
    private int getCurrentMonthDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only year and month decide which month
        // getActualMaximum measures.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int endday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day count plus one is returned because initDayStrings uses it as an exclusive bound.
        // Year 2000, month 2 gives 29, so 30 is returned and the list holds 1 to 29.
        return endday + 1;
    }

    // 天数列表 会随着月份变化而变化
    private ArrayList<String> initDayStrings() {
        int maxDays = getCurrentMonthDays();
        ArrayList<String> dayStings = new ArrayList<>();
        for (int i = 1; i < maxDays; i++) {
            dayStings.add(i + "");
        }
        return dayStings;
    }

    private String getCurrentWeekday() {
        String weekDaysString;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the switch maps each value to
        // a Chinese weekday name.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        switch (weekDay) {
            case 1:
                weekDaysString = "周日";
                break;
            case 2:
                weekDaysString = "周一";
                break;
            case 3:
                weekDaysString = "周二";
                break;
            case 4:
                weekDaysString = "周三";
                break;
            case 5:
                weekDaysString = "周四";
                break;
            case 6:
                weekDaysString = "周五";
                break;
            case 7:
                weekDaysString = "周六";
                break;
            default:
                weekDaysString = "周一";
        }
        return weekDaysString;
    }

    public interface TimePickerDialogCallBack {
        void confirm(String dateString);
    }
}
