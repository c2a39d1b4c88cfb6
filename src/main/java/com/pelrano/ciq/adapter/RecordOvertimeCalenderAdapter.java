/*
 * Shows one month calendar per ViewPager page and lets the pager scroll in both directions. Page
 * positions map to months counted from the month a new CustomDate holds, with DEFAULT_INDEX as
 * that month, so page 1001 is one month later and page 999 one month earlier. Each new page sets
 * up its calendar card, header text and progress bar, then asks the listener to load overtime data
 * for that month. Day taps and changes to the shown date come back through the card's callback.
 */
package com.pelrano.ciq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recordovertimecalendar.CustomDate;
import com.pelrano.ciq.customviews.recordovertimecalendar.RecordOvertimeCalendarCard;

public class RecordOvertimeCalenderAdapter extends PagerAdapter {

    /**
     * getDateWithPosition maps this position to the base month. Lower positions go back in time,
     * and higher ones go forward.
     */
    public static final int DEFAULT_INDEX = 1000;

    public OnCalenderPageEventListener onCalenderPageEventListener;

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages leave room to scroll both ways, while the pager instantiates
        // only the pages near the current one.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_record_overtime_calendar, container, false);
        RecordOvertimeCalendarCard calendar = (RecordOvertimeCalendarCard) view.findViewById(R.id.calendar);
        final TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        CustomDate currentDate = getDateWithPosition(position);
        calendar.setmShowDate(currentDate);
        // The listener field is read when a day is tapped, not when the page is built, so a
        // listener set later still receives taps from pages that already exist.
        calendar.setCalendarChangeListener(new RecordOvertimeCalendarCard.OnCalendarChangeListener() {
            @Override
            public void onClickDayBtn(CustomDate clickDate, int lockTag) {
                if (onCalenderPageEventListener != null) {
                    onCalenderPageEventListener.onClickDayBtn(clickDate, lockTag);
                }
            }

            @Override
            public void changeShowDate(CustomDate date) {
                // Keeps the header in step when the card itself moves to another month.
                txt_date.setText(date.getDateStr(container.getContext()));
            }
        });

        txt_date.setText(currentDate.getDateStr(container.getContext()));

        // The listener receives the card, the progress bar and the month, so it can fetch data and
        // fill this page. With no listener set, no data request is made for the page.
        if (onCalenderPageEventListener != null) {
            onCalenderPageEventListener.onCalenderGetOverTimeData(calendar, progressBar, currentDate, position);
        }

        // Tags the page with its position, such as "tag1000" for the base month.
        view.setTag("tag" + position);
        container.addView(view);
        return view;
    }

    /**
     * Steps a new CustomDate one month at a time, so the work grows with the distance from
     * DEFAULT_INDEX. For example, position 997 turns back three months, and position 1000 returns
     * the date unchanged.
     */
    public static CustomDate getDateWithPosition(int position) {
        int extraPosition = position - DEFAULT_INDEX;
        CustomDate currentDate = new CustomDate();
        if (extraPosition > 0) {
            while (extraPosition > 0) {
                currentDate.turnToNextMonth();
                extraPosition--;
            }
        } else if (extraPosition < 0) {
            while (extraPosition < 0) {
                currentDate.turnToLastMonth();
                extraPosition++;
            }
        }
        return currentDate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnCalenderPageEventListener(OnCalenderPageEventListener onCalenderPageEventListener) {
        this.onCalenderPageEventListener = onCalenderPageEventListener;
    }

    public interface OnCalenderPageEventListener {
        /***
         *点击
         */
        void onClickDayBtn(CustomDate clickDate, int lockTag);

        void onCalenderGetOverTimeData(RecordOvertimeCalendarCard calendar, ProgressBar progressBar, CustomDate currentDate, int position);
    }

}
