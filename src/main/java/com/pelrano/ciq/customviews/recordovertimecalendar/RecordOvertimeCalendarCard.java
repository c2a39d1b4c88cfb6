/*
 * Draws a one-month calendar as a square 7×7 grid: a row of weekday names, then six rows of days,
 * with colored circles for today, the selected day and days with overtime, and overtime text under
 * the day number. fillDate rebuilds every cell from mShowDate, mSelectedDate, the current date and
 * overTimeDayBeen, and onDraw paints those cells using mCellSpace, which onSizeChanged sets. A tap
 * becomes a call to measureClickCell, which can move the selection and tell the listener, then
 * rebuilds the grid. leftSlide and rightSlide change the month in place, and every rebuild reports
 * the shown month to the listener.
 */
package com.pelrano.ciq.customviews.recordovertimecalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.OverTimeDayBean;

import java.util.ArrayList;

/**
 * @title：加班计时器中的Calendar控件
 */

public class RecordOvertimeCalendarCard extends View {

    /**
     * In fillDate a day's state is decided by later checks overriding earlier ones: SELECTED_DAY
     * beats TODAY, which beats OVERTIME_DAY, which beats UNREACH_DAY, which beats
     * CURRENT_MONTH_DAY.
     */
    public enum State {
        //周一到周天
        WEEK,
        //单击选中状态
        SELECTED_DAY,
        //当前天数状态
        TODAY,
        //有加班记录状态
        OVERTIME_DAY,
        //当前显示月的天数
        CURRENT_MONTH_DAY,
        //上一个月显示的天数
        PAST_MONTH_DAY,
        //下一个月显示的天数
        NEXT_MONTH_DAY,
        //当前月份的后面无法点击的日期，比如今天是30号，31号就无法点击
        UNREACH_DAY
    }

    //列
    public static final int TOTAL_COL = 7;
    //行
    public static final int TOTAL_ROW = 7;
    /**
     * All cells share this paint, and each drawSelf sets its color before drawing, so the color
     * always comes from the cell being drawn.
     */
    public Paint mTextPaint;
    public Paint mCirclePaint;
    public Paint mOvertimeTextPaint;
    /**
     * Index 0 holds the weekday header and 1 to 6 hold days; fillDate replaces every row on each
     * rebuild.
     */
    public Row[] rows = new Row[TOTAL_ROW];
    /**
     * String resource ids indexed by column, with Sunday first, so column 0 is Sunday.
     */
    public int[] week;

    public int mViewWidth, mViewHeight;
    /**
     * Side of one square cell in pixels, set to the view width divided by 7 in onSizeChanged.
     */
    public int mCellSpace;
    public CustomDate mShowDate;  //自定义的日期，包括年月日
    public CustomDate mSelectedDate;
    /**
     * Copy of the last tapped cell, built from that cell's fields; its date object is shared with
     * the tapped cell.
     */
    public Cell mClickCell;
    /**
     * The cell is picked from these down coordinates, not from where the finger is lifted.
     */
    public float mDownX, mDownY;
    public int touchSlop;
    public boolean callBackCellSpace;
    public OnCalendarChangeListener mCalendarChangeListener;
    /**
     * May be null, which fillDate treats as having no overtime records.
     */
    public ArrayList<OverTimeDayBean> overTimeDayBeen;

    public RecordOvertimeCalendarCard(Context context) {
        super(context);
        init(context);
    }

    public RecordOvertimeCalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordOvertimeCalendarCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This constructor stores the listener before init runs, so the fillDate inside init already
     * reports the shown month; the other constructors have no listener at that point.
     */
    public RecordOvertimeCalendarCard(Context context, OnCalendarChangeListener changeListener) {
        super(context);
        this.mCalendarChangeListener = changeListener;
        init(context);
    }

    /*初始化画笔*/
    public final void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mOvertimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOvertimeTextPaint.setColor(Color.parseColor("#666666"));

        // A touch counts as a tap only if it moves less than this on both axes.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        week = new int[]{R.string.week_sun_s, R.string.week_mon_s,
                R.string.week_tue_s, R.string.week_wed_s, R.string.week_thu_s,
                R.string.week_fri_s, R.string.week_sat_s};

        initDate();
    }


    /*初始化日期*/
    public void initDate() {
        // The selection is a separate object from mShowDate, so changing the shown month later
        // does not move the selection.
        mShowDate = new CustomDate();
        mSelectedDate = new CustomDate();
        fillDate();
    }

    /**
     * The given object is kept as is, so leftSlide and rightSlide later change this
     * caller-supplied object's month and year directly.
     */
    public void setmShowDate(CustomDate mShowDate) {
        this.mShowDate = mShowDate;
        fillDate();
    }

    public CustomDate getShowDate() {
        return mShowDate;
    }

    public CustomDate getmSelectedDate() {
        return mSelectedDate;
    }

    /*    绘制内容*/
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 7; i++) {
            if (rows[i] != null) {
                rows[i].drawCells(canvas);
            }
        }
    }

    /*宽高都设为宽度*/
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width, which
        // gives a square view that fits seven rows of width/7 cells.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /*    传递param,设置字体大小*/
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Integer division drops the remainder: for example, w = 700 gives 100 px cells, 33 px day
        // text and 25 px overtime text.
        mCellSpace = mViewWidth / TOTAL_COL;
        if (!callBackCellSpace) {
            callBackCellSpace = true;
        }

        mTextPaint.setTextSize(mCellSpace / 3);
        mOvertimeTextPaint.setTextSize(mCellSpace / 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float distanceX = event.getX() - mDownX;
                float distanceY = event.getY() - mDownY;
                // Both moves must be strictly under the slop; a drag or swipe ends here without
                // picking a cell.
                if (Math.abs(distanceX) < touchSlop && Math.abs(distanceY) < touchSlop) {
                    // For example, a down point of (250, 130) with 100 px cells gives col 2, row
                    // 1.
                    int col = (int) (mDownX / mCellSpace);
                    int row = (int) (mDownY / mCellSpace);
                    measureClickCell(col, row);
                }
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the later events of the
        // gesture, such as ACTION_UP, coming to this view.
        return true;
    }

    /*    点击的天*/
    public final void measureClickCell(int col, int row) {
        // Rejects indices past the grid. Header taps in row 0 pass this check, but their cells
        // have no date, so nothing runs after the copy.
        if (col >= TOTAL_COL || row >= TOTAL_ROW) return;
        if (mClickCell != null) {
            // Puts the earlier copy back at its old position in the current rows.
            rows[mClickCell.row].cells[mClickCell.col] = mClickCell;
        }
        if (rows[row] != null) {
            mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state,
                    rows[row].cells[col].col, rows[row].cells[col].row, rows[row].cells[col].overTime);
            CustomDate date = rows[row].cells[col].date;
            if (date != null) {
                //选中星期
                date.week = col;
                if (mCalendarChangeListener != null) {
                    // The selection only moves when a listener is set and the day belongs to the
                    // shown month and is reachable. Padding days from the neighbouring months are ignored.
                    if (date.month == mShowDate.month && mClickCell.state != State.UNREACH_DAY) {
                        // The selection now refers to the tapped cell's own date object. The
                        // rebuild then shows it because fillDate compares year, month and day.
                        mSelectedDate = date;
                        mCalendarChangeListener.onClickDayBtn(date, mClickCell.overTime);
                    }
                }
                //刷新界面
                update();
            }
        }
    }

    /*所有天画在平面上*/
    public class Row {
        public Cell[] cells = new Cell[TOTAL_COL];
        public int row;

        public Row(int row) {
            this.row = row;
        }

        public void drawCells(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].drawSelf(canvas);
                }
            }
        }
    }


    /*    左滑动*/
    public void leftSlide(ArrayList<OverTimeDayBean> overTimeDayBeen) {
        // January wraps to December of the previous year. The list is replaced before update, so
        // the rebuild marks the new month's overtime days and then reports the new month.
        if (mShowDate.month == 1) {
            mShowDate.month = 12;
            mShowDate.year -= 1;
        } else {
            mShowDate.month -= 1;
        }
        this.overTimeDayBeen = overTimeDayBeen;
        update();
    }

    /*右滑动*/
    public void rightSlide(ArrayList<OverTimeDayBean> overTimeDayBeen) {
        // December wraps to January of the next year. Apart from that, this works like leftSlide.
        if (mShowDate.month == 12) {
            mShowDate.month = 1;
            mShowDate.year += 1;
        } else {
            mShowDate.month += 1;
        }
        this.overTimeDayBeen = overTimeDayBeen;
        update();
    }

    /**
     * Replaces the records and rebuilds the grid at once, so the circles and minutes follow the
     * new list.
     */
    public void setOverTimeDayBeen(ArrayList<OverTimeDayBean> overTimeDayBeen) {
        this.overTimeDayBeen = overTimeDayBeen;
        update();
    }

    /*    刷新界面*/
    public void update() {
        fillDate();
        invalidate();
    }

    public class Cell {
        /**
         * 每个天数的页面位置
         * |------------------|
         * | col0 col1 col2 ..|
         * | col0 col1 col2 ..|
         * |                  |
         * |------------------|
         */
        public CustomDate date;
        public State state;
        public int col;
        public int row;
        /**
         * Overtime minutes shown under the number when non-zero. Only OVERTIME_DAY, TODAY and
         * SELECTED_DAY cells can carry a value.
         */
        public int overTime;

        public Cell(CustomDate date, State state, int col, int row, int overMinutes) {
            this.date = date;
            this.state = state;
            this.col = col;
            this.row = row;
            this.overTime = overMinutes;
        }

        public void drawSelf(Canvas canvas) {
            // Circles are centered at (col + 0.5, row + 0.5) × mCellSpace with radius
            // mCellSpace/3. For example, col 3, row 2 with 100 px cells gives a center of (350,
            // 250) and a radius of 33.
            switch (state) {
                case WEEK:  //星期文字颜色
                    mTextPaint.setColor(Color.parseColor("#666666"));
                    break;
                case TODAY:  //今天
                    mTextPaint.setColor(Color.parseColor("#ffffff"));
                    mCirclePaint.setColor(Color.parseColor("#f3b51f"));  //黄色
                    canvas.drawCircle((float) ((col + 0.5) * mCellSpace), (float) ((row + 0.5) * mCellSpace), mCellSpace / 3, mCirclePaint);
                    break;
                case SELECTED_DAY:  // 选中的日期
                    mTextPaint.setColor(Color.parseColor("#ffffff"));
                    mCirclePaint.setColor(Color.parseColor("#f74f4f"));
                    canvas.drawCircle((float) ((col + 0.5) * mCellSpace), (float) ((row + 0.5) * mCellSpace), mCellSpace / 3, mCirclePaint);
                    break;
                case OVERTIME_DAY:  // 设置有加班时间点日期样式
                    mCirclePaint.setColor(Color.parseColor("#97cd7b"));
                    mTextPaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawCircle((float) ((col + 0.5) * mCellSpace), (float) ((row + 0.5) * mCellSpace), mCellSpace / 3, mCirclePaint);
                    break;
                case CURRENT_MONTH_DAY:  //当前月日期颜色
                    mTextPaint.setColor(Color.parseColor("#666666"));
                    break;
                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY:  // 非当前月日期颜色
                    mTextPaint.setColor(Color.parseColor("#c4c4c4"));
                    break;
                case UNREACH_DAY:  // 超过今以后的日期
                    mTextPaint.setColor(Color.parseColor("#666666"));
                    break;
            }
            // Text is centered horizontally by subtracting half its measured width. Vertically,
            // its baseline sits at 0.7 of the cell minus half the width of the first character, so
            // "15" in row 2 with 100 px cells lands near y = 270 minus half the width of "1".
            String content;
            // Row 0 takes its header text from week by column, and every other row uses date.day,
            // so day cells need a non-null date.
            if (row == 0) {
                content = getContext().getString(week[col]);
            } else {
                content = date.day + "";  //日期的数字
            }
            //日期数字  measureText()方法作用是计算每一个 string 或 字符 所占的“总宽度”
            canvas.drawText(content, (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2),
                    (float) ((row + 0.7) * mCellSpace - mTextPaint.measureText(content, 0, 1) / 2), mTextPaint);
            // Minutes are formatted by getOverTimeStr, centered on the column, with the baseline
            // 0.1 cell below the cell's lower edge.
            if (overTime != 0) {
                String overTimeStr = OverTimeDayBean.getOverTimeStr(overTime);
                //加班分钟
                canvas.drawText(overTimeStr, (float) ((col + 0.5) * mCellSpace - mOvertimeTextPaint.measureText(overTimeStr) / 2),
                        (float) ((row + 1.1) * mCellSpace), mOvertimeTextPaint);
            }
        }
    }

    /**
     * 填充面板中的天数
     */
    public final void fillDate() {
        State state;
        int monthDay = CalendarDateUtil.getMonthDays(mShowDate.year, mShowDate.month);  // 当前月份的天数28,30,31
        int lastMonthDays = CalendarDateUtil.getMonthDays(mShowDate.year, (mShowDate.month - 1)); //  上个月的天数28,30,31
        int firstDayWeek = CalendarDateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month); // 第一行开始是星期
        // Adding 7 skips the header row's positions 0 to 6. For example, if getWeekDayFromDate
        // returns 3, firstDayWeek becomes 10, so day 1 lands at row 1, column 3.
        firstDayWeek = 7 + firstDayWeek;  //第一行前面空出一行
        int day = 0;
        CustomDate today = new CustomDate();
        for (int j = 0; j < 7; j++) {  //行
            rows[j] = new Row(j);
            if (j == 0) {
                //创建星期
                for (int i = 0; i < 7; i++) {//列
                    rows[0].cells[i] = new Cell(null, State.WEEK, i, 0, 0);
                }
            } else {
                for (int i = 0; i < 7; i++) {
                    //每个方格
                    int position = j * 7 + i;
                    if (position >= firstDayWeek && position < firstDayWeek + monthDay) {
                        day++;
                        state = State.CURRENT_MONTH_DAY;
                        rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(
                                mShowDate, day), state, i, j, 0);
                        // This marks days after today in today's month and every day of later
                        // months. Years are compared before months.
                        if (mShowDate.year > today.year || (mShowDate.year == today.year
                                && (mShowDate.month > today.month
                                || (mShowDate.month == today.month && day > today.day)))) {
                            state = State.UNREACH_DAY;
                            rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(
                                    mShowDate, day), state, i, j, 0);
                        }
                        // The lookup matches on day of month only, so each entry in the list is
                        // matched without regard to its month or year. Records with zero or
                        // negative minutes do not mark a day.
                        OverTimeDayBean overTime = getOverTime(day, overTimeDayBeen);
                        if (overTime != null && overTime.getMinutes() > 0) {
                            state = State.OVERTIME_DAY;
                            CustomDate customDate = CustomDate.modifiDayForObject(mShowDate, day);
                            rows[j].cells[i] = new Cell(customDate, state, i, j, overTime.getMinutes());
                        }

                        // Today is matched on year, month and day.
                        if (today.year == mShowDate.year && today.month == mShowDate.month && day == today.day) {
                            state = State.TODAY;
                            int overtime = 0;
                            if (overTime != null) {
                                overtime = overTime.getMinutes();
                            }
                            // Unlike the other branches, this cell holds the today object itself
                            // rather than a date built by modifiDayForObject.
                            rows[j].cells[i] = new Cell(today, state, i, j, overtime);
                        }
                        // This check comes last, so a selected day keeps SELECTED_DAY even when it
                        // is today or has overtime.
                        if ((mSelectedDate.year == mShowDate.year && mSelectedDate.month == mShowDate.month)
                                && day == mSelectedDate.day) {
                            state = State.SELECTED_DAY;
                            CustomDate customDate = CustomDate.modifiDayForObject(mShowDate, day);
                            int overtime = 0;
                            if (overTime != null) {
                                overtime = overTime.getMinutes();
                            }
                            rows[j].cells[i] = new Cell(customDate, state, i, j, overtime);
                        }
                        continue;
                    } else if (position < firstDayWeek) {
                        //上个月的
                        state = State.PAST_MONTH_DAY;
                        // Counts back from the end of the previous month. With firstDayWeek 10 and
                        // a 31-day previous month, positions 7, 8 and 9 get 29, 30 and 31.
                        rows[j].cells[i] = new Cell(new CustomDate(mShowDate.year,
                                mShowDate.month - 1, lastMonthDays -
                                (firstDayWeek - position - 1)), state, i, j, 0);
                    } else if (position >= firstDayWeek + monthDay) {
                        // Counts forward from 1. With firstDayWeek 10 and a 30-day month, position
                        // 40 gets 40 − 10 − 30 + 1 = 1.
                        state = State.NEXT_MONTH_DAY;
                        rows[j].cells[i] = new Cell(new CustomDate(
                                mShowDate.year, mShowDate.month + 1, position -
                                firstDayWeek - monthDay + 1), state, i, j, 0);
                    }
                }
            }
        }
        // This runs after every rebuild, including taps and record updates, not only when the
        // month changes.
        if (mCalendarChangeListener != null) {
            mCalendarChangeListener.changeShowDate(mShowDate); //返回显示的日期
        }
        invalidate();
    }

    /**
     * Linear search in which the first entry with a matching day of month wins; a null list or no
     * match returns null.
     */
    public final OverTimeDayBean getOverTime(int currentDay, ArrayList<OverTimeDayBean> overTimeDayBeen) {
        if (overTimeDayBeen != null) {
            for (OverTimeDayBean bean : overTimeDayBeen) {
                if (bean.getCurrentDayOfMonth() == currentDay) {
                    return bean;
                }
            }
        }
        return null;
    }

    /*    定义一个Interface接口  用来回调显示月份变化和日期点击*/
    public interface OnCalendarChangeListener {
        /**
         * Called at the end of every fillDate with the shown date object itself.
         */
        void changeShowDate(CustomDate date);

        /**
         * Receives the tapped date and the minutes its cell carried, or 0 for a day with no
         * overtime.
         */
        void onClickDayBtn(CustomDate date, int overtime);
    }

    public void setCalendarChangeListener(OnCalendarChangeListener changeListener) {
        mCalendarChangeListener = changeListener;
    }

}
