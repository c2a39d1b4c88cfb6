/*
 * Shows year, month and optional day wheels and reports the chosen date on confirm. The shared
 * state is the three indexes yearPos, monthPos and dayPos. initData seeds them from the initial
 * date, each wheel listener updates one, and a year or month change rebuilds the day list for that
 * month's length. getDateString writes the indexes into the shared calendar, formats it for the
 * preview text and reads the weekday from that same calendar. Confirm turns the indexes back into
 * a year, a 0-based month and a 1-based day.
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
import com.pelrano.ciq.customviews.LoopScrollListener;
import com.pelrano.ciq.customviews.LoopView;
import com.pelrano.ciq.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 起始年龄的计算基于当前时间往前一百年
 */
public class MyDatePickerDialog extends Dialog implements View.OnClickListener {


    public Context context;

    public TextView pickerResultTextView;


    public Calendar calendar;

    public LoopView yearWheelView;
    public LoopView monthWheelView;
    public LoopView dayWheelView;

    public ArrayList<String> yearStrings = new ArrayList<>();
    public ArrayList<String> monthStrings = new ArrayList<>();
    public int[] weekDayArray;

    public List<String> yearList = new ArrayList<>();
    public List<String> monthList = new ArrayList<>();
    public List<String> dayList = new ArrayList<>();

    public int yearPos = 0;
    public int monthPos = 0;
    public int dayPos = 0;


    public int MIN_YEAR = 1950;
    public int MAX_YEAR = 2004;

    public boolean descYear;

    public MyDatePickerDialog.OnDateSetListener listener;
    public boolean showDay;

    public MyDatePickerDialog(Context context, int year, int month,int day, boolean showDay, boolean descYear,MyDatePickerDialog.OnDateSetListener listener) {
        super(context, R.style.MyDialogStyle);

        this.context = context;
        this.listener = listener;
        this.descYear = descYear;
        this.showDay = showDay;
        this.calendar = Calendar.getInstance();
        // month is the 0-based Calendar month, so 0 means January.
        this.calendar.set(year, month, day);
        init(year,month,day);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int widthSize = Utils.getScreenWidth((Activity) context);
        // The width is the screen width less 100/640 of it, in integer arithmetic. For example, a
        // 1080-pixel screen gives 1080 - 168 = 912. The attributes are applied after super.show.
        params.width = widthSize - widthSize * 100 / 640;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    public void init(int yearInit,int monthInit,int dayInit) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);

        pickerResultTextView = (TextView) dialogView.findViewById(R.id.picker_result);

        final TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel_btn);
        final TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);

        yearWheelView = (LoopView) dialogView.findViewById(R.id.wheel_view_year);
        monthWheelView = (LoopView) dialogView.findViewById(R.id.wheel_view_month);
        dayWheelView = (LoopView) dialogView.findViewById(R.id.wheel_view_day);

        initData(yearInit,monthInit,dayInit);
        if(!showDay)
            dayWheelView.setVisibility(View.GONE);

        yearWheelView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos = item;

                // A new year can change the month's length, so the day list and dayPos are rebuilt
                // before the preview text is refreshed.
                initDayPickerView();
                pickerResultTextView.setText(getDateString());
            }
        });

        monthWheelView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos = item;

                // A new month can change the day count, for example from 31 to 30, so the day list
                // is rebuilt and dayPos clamped first.
                initDayPickerView();
                pickerResultTextView.setText(getDateString());
            }
        });

        dayWheelView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
                pickerResultTextView.setText(getDateString());
            }
        });

        // The casts hold because the field initialisers create ArrayList instances.
        yearWheelView.setDataList((ArrayList<String>) yearList);
        yearWheelView.setInitPosition(yearPos);
        monthWheelView.setDataList((ArrayList<String>) monthList);
        monthWheelView.setInitPosition(monthPos);
        dayWheelView.setDataList((ArrayList<String>) dayList);
        dayWheelView.setInitPosition(dayPos);

        pickerResultTextView.setText(getDateString());

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setContentView(dialogView);
    }

    public final void initData(int yearInit,int monthInit,int dayInit) {
        initYearData();
        // Positions are offsets into the lists. The year list starts at MIN_YEAR, months are
        // 0-based as in Calendar, and days are stored as day - 1, so an initial 15 gives dayPos
        // 14. initYearData must run first because it sets MIN_YEAR.
        yearPos = yearInit - MIN_YEAR;

        initMonthData();
        monthPos = monthInit;

        dayPos = dayInit-1;
        initDayPickerView();

        // The array is indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
        weekDayArray = new int[]{R.string.week_sun, R.string.week_mon, R.string.week_tue, R.string.week_wed, R.string.week_thu, R.string.week_fri, R.string.week_sat};
    }


    public void initYearData() {
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);

        // For current year Y, the list holds the 100 years from Y - 99 to Y. A yearInit outside
        // that range would give yearPos a value outside the list.
        MAX_YEAR = nowYear+1;
        MIN_YEAR = nowYear - 99;

        for (int i = 0; i < 100; i++) {
            yearList.add(format2LenStr(MIN_YEAR + i));
        }
    }

    public final void initMonthData() {
        for (int i = 0; i < 12; i++) {
            monthList.add(format2LenStr(i + 1));
        }
    }

    public final void initDayData() {
        int maxDay = getCurrentMonthMaxDay();
        for (int i = 0; i < maxDay; i++) {
            dayList.add(format2LenStr(i));
        }
    }


    public final void initDayPickerView() {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before the year and month so that a day such as 31 cannot roll the
        // calendar into the next month when a shorter month is set.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, MIN_YEAR + yearPos);
        c.set(Calendar.MONTH, monthPos);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rebuild the day list for the selected month
        dayList.clear();
        for (int i = 0; i < maxDay; i++) {
            dayList.add(format2LenStr(i + 1));
        }
        // Clamps the selection to the new month's length. If day 31 (dayPos 30) was selected and
        // the month now has 30 days, dayPos becomes 29.
        if (dayPos >= maxDay) {
            dayPos = maxDay - 1;
        }

        dayWheelView.setDataList((ArrayList<String>) dayList);
        dayWheelView.setInitPosition(dayPos);
    }

    public static String format2LenStr(int num) {
        // Pads one-digit values with a leading zero: 7 gives "07" and 12 gives "12".
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    public final String getDateString() {
        // This overwrites the shared calendar, which getCurrentWeekday then reads, so the shown
        // weekday belongs to the date just set.
        calendar.set(MIN_YEAR + yearPos, monthPos, dayPos + 1);
        Date currentDate = calendar.getTime();
        if(showDay)
            return new SimpleDateFormat("yyyy-MM-dd").format(currentDate)+" "+getCurrentWeekday();
        else
            return new SimpleDateFormat("yyyy-MM").format(currentDate);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:

                onConfirmBtnClick();

                break;
        }
    }

    public void onConfirmBtnClick(){
        dismiss();
        // The year is rebuilt from MIN_YEAR, the month is passed as the 0-based index and the day
        // as dayPos + 1.
        listener.onDateSet(MIN_YEAR + yearPos,monthPos,dayPos+1);
    }

    public final int getCurrentMonthMaxDay() {
        // Returns the length of whichever month the shared calendar holds at the moment of the
        // call.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public final String getCurrentWeekday() {
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return context.getString(weekDayArray[weekday]);
    }

    public interface OnDateSetListener {

        void onDateSet(int year, int month, int day);

    }


}
