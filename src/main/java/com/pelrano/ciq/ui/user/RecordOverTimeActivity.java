/*
 * Records overtime per day on a paged monthly calendar. Each pager position holds a month card,
 * and the adapter's listener either applies cached data from dataBeanHashMap, keyed by position,
 * or asks OvertimeApi for that month. OverTimeDataResultCallback stores each reply, fills the card
 * and, when its position is the current page, updates the this-month and last-month totals. Two
 * wheel views pick hours 00–23 and minutes in steps of 10 into currentHour and currentMinute.
 * Tapping a day loads that day's total into the wheels, and record saves their sum in minutes for
 * the selected date.
 */
package com.pelrano.ciq.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.RecordOvertimeCalenderAdapter;
import com.pelrano.ciq.bean.MonthOverTimeDataBean;
import com.pelrano.ciq.customviews.LoopScrollListener;
import com.pelrano.ciq.customviews.LoopView;
import com.pelrano.ciq.customviews.WrapContentHeightViewPager;
import com.pelrano.ciq.customviews.recordovertimecalendar.CustomDate;
import com.pelrano.ciq.customviews.recordovertimecalendar.RecordOvertimeCalendarCard;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.OvertimeApi;
import com.pelrano.ciq.webapi.parser.OvertimeApiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordOverTimeActivity extends BaseActivity {
    public WrapContentHeightViewPager viewPager;
    public LoopView hourView;
    public LoopView minuteView;

    public TextView thisMonthOvertimeView;
    public TextView lastMonthOvertimeView;

    public ImageView leftArrow;
    public ImageView rightArrow;

    /**
     * Month data keyed by pager position rather than by date; position p + 1 is taken as the month
     * after p when its last-month total is patched.
     */
    public HashMap<Integer, MonthOverTimeDataBean> dataBeanHashMap = new HashMap<>();

    /**
     * Format strings with %1$s for the date text and %2$s for the total inside an HTML font tag,
     * which is why the result goes through Html.fromHtml.
     */
    public String thisMonthStr;
    public String lastMonthStr;

    public RecordOvertimeCalenderAdapter mPageAdapter;

    /**
     * Written by the wheel listeners and by day taps; getOvertimeMinute reads the two values
     * together.
     */
    public int currentHour = 0;

    public int currentMinute = 0;

    /**
     * Wheel labels: 24 hour strings "00" to "23" and six minute strings "00" to "50".
     * scrollToDefaultValue finds positions by searching for these padded strings.
     */
    public ArrayList<String> hourStrings = new ArrayList<>();

    public ArrayList<String> minuteStrings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_overtime);
        findView();

        // setTotalOvertimeView formats with these strings, so they must be set before any month
        // data is shown.
        thisMonthStr = "%1$s" + getString(R.string.record_finish_overtime)
                + "<font color=\"#f74f4f\">%2$s</font>";
        lastMonthStr = "%1$s" + getString(R.string.record_finish_overtime)
                + "<font color=\"#94ca7e\">%2$s</font>";
    }

    private void findView() {
        this.findViewById(R.id.back_btn_top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) this.findViewById(R.id.title_top_bar)).setText(R.string.record_overtime);
        this.findViewById(R.id.top_bar_divider).setVisibility(View.GONE);

        viewPager = findViewById(R.id.viewpager);
        hourView = findViewById(R.id.wheel_view_hour);
        minuteView = findViewById(R.id.wheel_view_minute);

        thisMonthOvertimeView = findViewById(R.id.txt_overtime_this_month);
        lastMonthOvertimeView = findViewById(R.id.txt_overtime_last_month);

        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLastMonth();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextMonth();
            }
        });

        initViewPager();

        // The lists are filled before the wheels are set up because initWheelView hands these same
        // lists to the views.
        for(int i=0;i<24;i++)
        {
            hourStrings.add(getTimeStr(i));
        }
        for(int i=0;i<6;i++)
        {
            minuteStrings.add(getTimeStr(i*10));
        }

        initHourWheelView();
        initMinuteWheelView();

        scrollToDefaultValue();
    }

    /**
     * After 500 ms, reloads both wheels and moves them to the labels of currentHour and
     * currentMinute. Example: 2 and 30 are found as "02" at index 2 and "30" at index 3.
     */
    public final void scrollToDefaultValue() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hourView.setDataList(hourStrings);
                minuteView.setDataList(minuteStrings);
                hourView.setInitPosition(hourStrings.indexOf(getTimeStr(currentHour)));
                minuteView.setInitPosition(minuteStrings.indexOf(getTimeStr(currentMinute)));
            }
        }, 500);
    }

    private void initViewPager() {
        mPageAdapter = new RecordOvertimeCalenderAdapter();
        viewPager.setAdapter(mPageAdapter);
        viewPager.setCurrentItem(1000);

        mPageAdapter.setOnCalenderPageEventListener(new RecordOvertimeCalenderAdapter.OnCalenderPageEventListener() {
            @Override
            public void onCalenderGetOverTimeData(RecordOvertimeCalendarCard calendarCard, ProgressBar progressBar, CustomDate customDate, int position) {
                // A cached month is applied to the card at once; otherwise it is fetched, and the
                // callback stores it under this position.
                if (dataBeanHashMap.containsKey(position)) {
                    MonthOverTimeDataBean monthOverTimeDataBean = dataBeanHashMap.get(position);
                    if (calendarCard != null) {
                        calendarCard.setOverTimeDayBeen(monthOverTimeDataBean.getDaysList());
                    }

                    // Cards that are not on screen still get their day data, but only the current
                    // page may replace the totals.
                    if(viewPager!=null&&position==viewPager.getCurrentItem()){
                        setTotalOvertimeView(customDate, monthOverTimeDataBean);
                    }
                } else {
                    OvertimeApi.getMonthData(RecordOverTimeActivity.this, customDate.year, customDate.month, new OverTimeDataResultCallback(customDate, calendarCard, progressBar, position));
                }
            }

            @Override
            public void onClickDayBtn(CustomDate customDate, int minuteTotal) {
                // Splits the day's total, e.g. 150 minutes gives hour 2 and minute 30, which
                // scrollToDefaultValue then shows on the wheels.
                int hour = minuteTotal / 60;
                int minute = minuteTotal % 60;
                currentHour = hour;
                currentMinute = minute;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollToDefaultValue();
                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A page change updates the totals only from the cache; an uncached month shows
                // its totals when its fetch returns while it is current.
                if (dataBeanHashMap.containsKey(i)) {

                    MonthOverTimeDataBean monthOverTimeDataBean = dataBeanHashMap.get(i);

                    // Cards are found by the tag "tag" plus position, which record also relies on.
                    View mView = viewPager.findViewWithTag("tag" + viewPager.getCurrentItem());
                    if (mView != null) {
                        RecordOvertimeCalendarCard calendarCard = mView.findViewById(R.id.calendar);
                        setTotalOvertimeView(calendarCard.getShowDate(), monthOverTimeDataBean);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Pads single digits, e.g. 5 gives "05" and 30 gives "30", matching the labels in hourStrings
     * and minuteStrings.
     */
    public final String getTimeStr(int time)
    {
        if(time<10)
        {
            return "0"+time;
        }
        else
        {
            return time+"";
        }
    }

    public final int getTimeFromStr(String string)
    {
        return Integer.parseInt(string);
    }


    public void showNextMonth() {
        if(viewPager!=null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 点击显示上一个月
     */
    public void showLastMonth() {
        if(viewPager!=null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Saves currentHour * 60 + currentMinute minutes for the visible card's selected date. The
     * reply goes through OverTimeDataResultCallback for the current position, which caches any
     * parsed result under that position.
     */
    public void record(View mView) {

        if(viewPager!=null)
        {
            View pageView = viewPager.findViewWithTag("tag"+viewPager.getCurrentItem());
            if(pageView!=null) {
                RecordOvertimeCalendarCard mCalendar = pageView.findViewById(R.id.calendar);

                ProgressBar progressBar = pageView.findViewById(R.id.progressBar);
                OvertimeApi.saveOverTime(RecordOverTimeActivity.this, mCalendar.getmSelectedDate().toString(), getOvertimeMinute(), new OverTimeDataResultCallback(mCalendar.getShowDate(), mCalendar, progressBar, viewPager.getCurrentItem()));
            }
        }

    }

    public final void initHourWheelView() {
        initWheelView(hourView, hourStrings);
        hourView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // Maps the wheel index back through its label, e.g. index 7 gives "07" and then 7.
                currentHour=Integer.parseInt(hourStrings.get(item));
            }
        });
    }

    public final void initMinuteWheelView() {
        initWheelView(minuteView, minuteStrings);
        minuteView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                currentMinute=Integer.parseInt(minuteStrings.get(item));
            }
        });
    }

    /**
     * Example: 2 hours and 30 minutes give 150.
     */
    public final int getOvertimeMinute()
    {
        return currentHour*60+currentMinute;
    }

    /**
     * The cast needs an ArrayList, and both callers pass one. findView posts this reset to index 0
     * before scrollToDefaultValue posts its own, both with a 500 ms delay, so the real positions
     * are applied after the reset.
     */
    public final void initWheelView(final LoopView wheelView, List<String> data) {
        wheelView.setDataList((ArrayList<String>) data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wheelView.setInitPosition(0);
            }
        }, 500);
    }
    /**
     * Null data hides both totals as INVISIBLE, which keeps their space in the layout; otherwise
     * both lines show their date label and their total.
     */
    public final void setTotalOvertimeView(CustomDate customDate, MonthOverTimeDataBean monthOverTimeDataBean) {
        if (monthOverTimeDataBean != null) {
            thisMonthOvertimeView.setVisibility(View.VISIBLE);
            lastMonthOvertimeView.setVisibility(View.VISIBLE);
            String date1 = customDate.getDateStr(this);
            String date2 = customDate.getLastMonthDateStr(this);

            thisMonthOvertimeView.setText(Html.fromHtml(
                    String.format(thisMonthStr, date1,
                            MonthOverTimeDataBean.getTotalOverTimeStr(monthOverTimeDataBean.getTotalMinutes()))
            ));

            lastMonthOvertimeView.setText(Html.fromHtml(
                    String.format(lastMonthStr, date2,
                            MonthOverTimeDataBean.getTotalOverTimeStr(monthOverTimeDataBean.getLastMonthTotalMinutes()))
            ));
        } else {
            thisMonthOvertimeView.setVisibility(View.INVISIBLE);
            lastMonthOvertimeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 异步获取加班记录回调
     */
    public class OverTimeDataResultCallback extends HttpRequestCallback {

        /**
         * Fixed for each request, so a reply updates the card and position it was made for even if
         * the user has paged away since.
         */
        public RecordOvertimeCalendarCard calendarCard;
        public ProgressBar progressBar;
        public int position;
        public CustomDate customDate;

        public OverTimeDataResultCallback(CustomDate customDate, RecordOvertimeCalendarCard calendarCard, ProgressBar progressBar, int position) {
            super();
            this.calendarCard = calendarCard;
            this.progressBar = progressBar;
            this.position = position;
            this.customDate=customDate;
        }

        @Override
        public void onStart() {
            super.onStart();
            IHttpRequestCallback.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public Object onPreSuccess(HttpResult httpResult) {
            Object entity = OvertimeApiParser.parserOvertimeData(httpResult);
            return entity;
        }

        @Override
        public void onSuccess(final Object entity) {
            IHttpRequestCallback.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (entity != null) {
                        MonthOverTimeDataBean monthOverTimeDataBean = (MonthOverTimeDataBean) entity;

                        // Once cached, the adapter and onPageSelected use this entry instead of
                        // fetching the month again.
                        dataBeanHashMap.put(position, monthOverTimeDataBean);

                        // If the following position is already cached, its last-month total is set
                        // from this month's total so its second line matches.
                        if (dataBeanHashMap.containsKey(position + 1)) {

                            MonthOverTimeDataBean monthOverTimeDataBean1 = dataBeanHashMap.get(position + 1);
                            monthOverTimeDataBean1.setLastMonthTotalMinutes(monthOverTimeDataBean.getTotalMinutes());

                        }

                        if (calendarCard != null) {
                            calendarCard.setOverTimeDayBeen(monthOverTimeDataBean.getDaysList());
                        }

                        // Totals change only if this position is still the page on screen.
                        if(viewPager!=null&&position==viewPager.getCurrentItem()){
                            setTotalOvertimeView(customDate, monthOverTimeDataBean);
                        }
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Hides the progress bar that onStart showed.
            IHttpRequestCallback.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

}
