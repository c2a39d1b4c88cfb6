/*
 * Shows a dialog with three wheels for year, month and day, keeps the chosen date in the year,
 * month and day fields, and reports it through TimePickerDialogCallBack when confirm is tapped. A
 * constructor may first load a starting date from milliseconds or a string, then init builds the
 * views and selects that date on each wheel. Each wheel gets a WheelViewChangeListtener tagged 0,
 * 1 or 2. A year or month change rebuilds the day wheel for the new month's length, and every
 * change refreshes the result text with the date and its weekday.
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
import com.pelrano.ciq.customviews.WheelView;
import com.pelrano.ciq.utils.DateUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Filled once by initData with years 1950 through 2003, as MAX_YEAR is an exclusive bound, and
     * with months 1 through 12. The wheels find the current values in these lists with indexOf.
     */
    private ArrayList<String> yearStrings = new ArrayList<>();
    private ArrayList<String> monthStrings = new ArrayList<>();

    private TextView pickerResultTextView;
    private WheelView dayWheelView;
    /**
     * Current selection, with month counted from 1 unlike Calendar.MONTH; the constructor without
     * a date keeps 1992-1-1.
     */
    private int year = 1992, month = 1, day = 1;
    private final int MIN_YEAR = 1950;
    private final int MAX_YEAR = 2004;
    private Context context;
    private TimePickerDialogCallBack callBack;

    public DatePickerDialog(Context context, long dateTimeMillis, TimePickerDialogCallBack callBack) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.callBack = callBack;
        // The date must be loaded before init, since init reads year, month and day to pick each
        // wheel's starting index.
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
        // Calendar.MONTH counts from 0, so January's 0 becomes 1 here; it is turned back with
        // month - 1 wherever a Calendar is set.
        month = date.get(Calendar.MONTH) + 1;
        day = date.get(Calendar.DATE);
        LogUtil.d("DateString:" + dateString + ":  Year:" + year + "  Month:" + month + "  Day:"
                + day);
    }

    private void initDateTimeMillis(long dateTimeMillis) {
        Calendar date = DateUtils.longstr2Calendar(dateTimeMillis);
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH) + 1;
        day = date.get(Calendar.DATE);
        LogUtil.d("dateTimeMillis:" + dateTimeMillis + ":  Year:" + year + "  Month:" + month + "  Day:"
                + day);
    }

    @Override
    public void show() {
        super.show();
        // set width and gravity
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The context is cast, so the dialog may only be shown from an Activity context. For a
        // 1080 pixel screen the cut is 1080 * 100 / 640 = 168 after integer division, giving a
        // width of 912.
        int screenWidth = Utils.getScreenWidth((Activity) context);
        lp.width = screenWidth - screenWidth * 100 / 640;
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

        // Must run before the year and month wheels are set up, since their item lists are empty
        // until then.
        initData();

        // 初始化年
        initWheelView(dateWheelView, yearStrings, 0, yearStrings.indexOf("" + year));
        // 初始化月
        initWheelView(monthWheelView, monthStrings, 1, monthStrings.indexOf("" + month));
        // 初始化日
        ArrayList<String> dayStrings = initDayStrings();
        initWheelView(dayWheelView, dayStrings, 2, dayStrings.indexOf("" + day));

        pickerResultTextView.setText(getDateString());
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setContentView(dialogView);
    }

    private void initData() {
        for (int i = MIN_YEAR; i < MAX_YEAR; i++) {
            yearStrings.add("" + i);
        }

        for (int i = 1; i < 13; i++) {
            monthStrings.add("" + i);
        }
    }

    /**
     * The type value becomes the listener's switch key: 0 for year, 1 for month, 2 for day.
     */
    private void initWheelView(WheelView wv, List<String> itemStrings, int type, int seletion) {
        wv.setOffset(1);
        wv.setItems(itemStrings);
        wv.setSeletion(seletion);
        wv.setOnWheelViewListener(new WheelViewChangeListtener(type));
    }

    private String getDateString() {
        // For 1992-1-1 this yields 1992年1月1日 周三, with the weekday coming from getCurrentWeekday.
        return year + "年" + month + "月" + day + "日 " + getCurrentWeekday();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                // Closes the dialog before handing the callback the year, month and day joined by
                // hyphens, with month and day each passed to Utils.formatInt with 2.
                dismiss();
                callBack.confirm(year + "-" + Utils.formatInt(month, 2) + "-"
                        + Utils.formatInt(day, 2));
                break;
            default:
                break;
        }
    }

    private ArrayList<String> initDayStrings() {
        int maxDays = getCurrentMonthDays();
        ArrayList<String> dayStings = new ArrayList<String>();
        // maxDays is one past the last day, so for April, with 30 days, the loop adds 1 through
        // 30.
        for (int i = 1; i < maxDays; i++) {
            dayStings.add("" + i);
        }
        return dayStings;
    }

    private int getCurrentMonthDays() {
        Calendar calendar = Calendar.getInstance();
        // Clearing leaves the day of month at 1, so today's day cannot push the year and month
        // into the next month before the maximum is taken. For example, today being the 31st while
        // month is set to February would otherwise roll over.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int endday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Returns the exclusive bound that initDayStrings loops to, not the day count itself.
        return endday + 1;
    }

    private String getCurrentWeekday() {
        Calendar calendar = Calendar.getInstance();
        // All three date fields are set before get, so the weekday is computed for the selected
        // date; the time-of-day fields left over from now do not affect the weekday.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        String s;
        // Maps Calendar's weekday constants, which start at Sunday, to Chinese weekday labels.
        switch (weekDay) {
            case Calendar.MONDAY:
                s = "周一";
                break;
            case Calendar.TUESDAY:
                s = "周二";
                break;
            case Calendar.WEDNESDAY:
                s = "周三";
                break;
            case Calendar.THURSDAY:
                s = "周四";
                break;
            case Calendar.FRIDAY:
                s = "周五";
                break;
            case Calendar.SATURDAY:
                s = "周六";
                break;
            case Calendar.SUNDAY:
                s = "周日";
                break;
            default:
                s = "周一";
                break;
        }
        return s;
    }

    public interface TimePickerDialogCallBack {

        void confirm(String date);
    }

    class WheelViewChangeListtener extends WheelView.OnWheelViewListener {

        private int type;

        WheelViewChangeListtener(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onSelected(int selectedIndex, String item) {
            // Changing year or month rebuilds the day wheel because the number of days can differ,
            // and moves its selection to the first entry. For example, February 2000 gets 29
            // entries and February 2001 gets 28.
            switch (type) {
                case 0:
                    year = Integer.parseInt(item);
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
                default:
                    break;

            }
            // Runs after a change on any wheel, so the result text always shows the latest fields.
            pickerResultTextView.setText(getDateString());
        }
    }
}
