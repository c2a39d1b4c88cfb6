/*
 * Lets the user add or edit one work-experience entry of a resume and send it to the server. The
 * entry arrives as a ResumeWorkExpBean intent extra or from saved state, and initView fills the
 * form from it. Two date pickers write into enterDateCalendar and leaveDateCalendar, where a leave
 * time of 0 milliseconds stands for "until now". The bean's fields change only when checkData
 * passes validation. saveData then sends the bean through ResumeApi and returns it with result
 * code 224. An existing entry (non-empty id) can instead be removed by deleteExperience, which
 * returns its id with result code 225.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeWorkExpBean;
import com.pelrano.ciq.customviews.AlwaysMarqueeTextView;
import com.pelrano.ciq.dialog.MyDatePickerDialog;
import com.pelrano.ciq.dialog.MyDatePickerWithUtilNowDialog;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ResumeApi;
import com.pelrano.ciq.webapi.parser.ResumeApiParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 添加工作经验
 */
public class EditResumeExperienceActivity extends BaseActivity implements View.OnClickListener {
    public AppCompatEditText companyEdit;//公司名称
    public AppCompatEditText positionEdit;//岗位名称
    public AppCompatEditText enterTimeEdit;//进入公司时间
    public AppCompatEditText leaveTimeEdit;//离开公司时间
    public TextView delBtn;//删除按钮

    /**
     * Null until a date is known, either from a bean entry date above 0 or from the picker; while
     * it is null the enter field stays empty, which checkData relies on.
     */
    public Calendar enterDateCalendar;//选择的入职日期的日历对象
    /**
     * Always created in initView; a value of 0 milliseconds means "until now", which is shown as
     * the until_now string and sent as a leave date of 0.
     */
    public Calendar leaveDateCalendar;//选择的离职日期的日历对象
    public ResumeWorkExpBean workExpBean; //编辑的对象，id为空则新增，否则为编辑；

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resume_edit_experience);

        // The intent extra seeds the bean, a bean saved by onSaveInstanceState replaces it on
        // re-creation, and a fresh bean is used when neither exists, so workExpBean is never null
        // after this block.
        workExpBean = getIntent().getParcelableExtra("WORK_EXP_DATA");
        if (savedInstanceState != null) {
            ResumeWorkExpBean savedBean = savedInstanceState.getParcelable("WORK_EXP_DATA");
            if (savedBean != null) {
                workExpBean = savedBean;
            }
        }
        if (workExpBean == null) {
            workExpBean = new ResumeWorkExpBean();
        }
        // initView derives both calendars from the bean; the saved millis are applied afterwards
        // so that dates picked before re-creation win over the bean's values.
        initView();
        if (savedInstanceState != null && savedInstanceState.containsKey("ENTER_DATE_MILLIS")) {
            enterDateCalendar = Calendar.getInstance();
            enterDateCalendar.setTimeInMillis(savedInstanceState.getLong("ENTER_DATE_MILLIS"));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("LEAVE_DATE_MILLIS")) {
            // No null check is needed because initView always creates leaveDateCalendar.
            leaveDateCalendar.setTimeInMillis(savedInstanceState.getLong("LEAVE_DATE_MILLIS"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bean is written to only in checkData, so the picked dates are stored beside it.
        outState.putParcelable("WORK_EXP_DATA", workExpBean);
        if (enterDateCalendar != null) {
            outState.putLong("ENTER_DATE_MILLIS", enterDateCalendar.getTimeInMillis());
        }
        // Saved unconditionally since initView always creates this calendar, including the 0
        // "until now" marker.
        outState.putLong("LEAVE_DATE_MILLIS", leaveDateCalendar.getTimeInMillis());
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        initTopBar();
        companyEdit = (AppCompatEditText) findViewById(R.id.edit_company);
        positionEdit = (AppCompatEditText) findViewById(R.id.edit_position);
        enterTimeEdit = (AppCompatEditText) findViewById(R.id.edit_enter_date);
        leaveTimeEdit = (AppCompatEditText) findViewById(R.id.edit_leave_date);
        delBtn = (TextView) findViewById(R.id.txt_del);

        // With focus disabled, tapping a date field reaches onClick and opens a picker instead of
        // the keyboard.
        enterTimeEdit.setFocusable(false);
        leaveTimeEdit.setFocusable(false);
        enterTimeEdit.setOnClickListener(this);
        leaveTimeEdit.setOnClickListener(this);

        if (!TextUtils.isEmpty(workExpBean.getCompanyName())) {
            companyEdit.setText(workExpBean.getCompanyName());
        }
        if (!TextUtils.isEmpty(workExpBean.getPosition())) {
            positionEdit.setText(workExpBean.getPosition());
        }
        // Bean dates are in seconds and are multiplied by 1000 to get milliseconds, e.g.
        // 1600000000 becomes 1600000000000; an entry date of 0 or less leaves the calendar null
        // and the field empty.
        if (workExpBean.getEntryDate() > 0) {
            enterDateCalendar = Calendar.getInstance();
            enterDateCalendar.setTimeInMillis(workExpBean.getEntryDate() * 1000L);
            refreshEnterEdit();
        }
        // The leave calendar is always built, even from a leave date of 0, which yields 0 ms and
        // makes refreshLeaveEdit show until_now.
        leaveDateCalendar = Calendar.getInstance();
        leaveDateCalendar.setTimeInMillis(workExpBean.getLeaveDate() * 1000L);
        refreshLeaveEdit();

        // Only an entry with a non-empty id can be deleted; for a new entry the button stays
        // hidden and gets no click listener.
        if (TextUtils.isEmpty(workExpBean.getId())) {//新增
            delBtn.setVisibility(View.GONE);
        } else {//编辑
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        }
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        title.setText(R.string.work_experience);
        TextView sumbile = (TextView) findViewById(R.id.right_btn_top_bar);
        sumbile.setTextColor(getResources().getColor(R.color.colorAccent));
        sumbile.setText(R.string.done);
        sumbile.setVisibility(View.VISIBLE);
        sumbile.setOnClickListener(this);
    }

    /**
     * Validates the fields in screen order and stops at the first problem, marking that field.
     * Only when every check passes are the bean fields overwritten and saveData called.
     */
    public final void checkData() {
        String companyName = companyEdit.getText().toString();
        // Spaces are removed only for the emptiness test, so a name made only of spaces is
        // rejected while a stored name keeps its spaces.
        if (TextUtils.isEmpty(companyName.replace(" ", ""))) {
            companyEdit.requestFocus();
            companyEdit.setError(getString(R.string.please_input_company_name));
            return;
        }
        String positionName = positionEdit.getText().toString();
        if (TextUtils.isEmpty(positionName.replace(" ", ""))) {
            positionEdit.setError(getString(R.string.please_input_position_name));
            positionEdit.requestFocus();
            return;
        }
        String enterTime = enterTimeEdit.getText().toString();
        // A non-empty enter field implies enterDateCalendar is non-null, because the field is only
        // ever filled from that calendar.
        if (TextUtils.isEmpty(enterTime)) {
            enterTimeEdit.setError(getString(R.string.please_choose));
            enterTimeEdit.requestFocus();
            return;
        }
        // Pinning the day to 1 keeps only year and month, matching the yyyy-MM display; this also
        // changes the calendar itself.
        enterDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
        long enterTimeMill = enterDateCalendar.getTimeInMillis();

        String leaveTime = leaveTimeEdit.getText().toString();
        if (TextUtils.isEmpty(leaveTime)) {
            leaveTimeEdit.setError(getString(R.string.please_choose));
            leaveTimeEdit.requestFocus();
            return;
        }
        // A 0 value is the "until now" marker and is left alone. Moving its day could shift it off
        // 0 in time zones where that instant does not fall on the first of a month.
        if (leaveDateCalendar.getTimeInMillis() != 0) {
            leaveDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        long leaveTimeMill = leaveDateCalendar.getTimeInMillis();

        // "至今" is compared against the current time, but stored as the calendar value
        long compareLeaveTimeMill = leaveTimeMill;
        if (leaveTime.equals(getString(R.string.until_now))) {
            compareLeaveTimeMill = Calendar.getInstance().getTimeInMillis();
        }
        // Gives the whole days by which entry comes after leave; integer division truncates toward
        // zero. A same-month pick leaves a gap under one day, which becomes 0 and passes. Entry in
        // May against leave in March of the same year gives 61 days and is rejected.
        long differentOfDay = (enterTimeMill - compareLeaveTimeMill) / (24 * 60 * 60 * 1000);
        if (differentOfDay > 0) {
            PageUtil.DisplayToast(R.string.enter_work_time_cannot_bigger_than_leave_time);
            enterTimeEdit.requestFocus();
            return;
        }

        workExpBean.setCompanyName(companyName);
        // Stored as whole seconds in an int, the unit initView reads back; an "until now" leave is
        // stored as 0.
        workExpBean.setEntryDate((int) (enterTimeMill / 1000));
        workExpBean.setLeaveDate((int) (leaveTimeMill / 1000));
        workExpBean.setPosition(positionName);
        saveData();//请求

    }

    /**
     * Shows the enter calendar as year-month; callers must make sure enterDateCalendar is non-null
     * first.
     */
    public final void refreshEnterEdit() {
        Date date = enterDateCalendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        enterTimeEdit.setText(dateFormat.format(date));
    }

    public final void refreshLeaveEdit() {
        // The 0 marker is shown as the until_now text, which checkData later compares against to
        // choose the comparison time.
        if (leaveDateCalendar.getTimeInMillis() == 0) {
            leaveTimeEdit.setText(R.string.until_now);
        } else {
            Date date = leaveDateCalendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            leaveTimeEdit.setText(dateFormat.format(date));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                checkData();
                break;
            case R.id.edit_enter_date:
                // Clearing the error removes any message left by a failed checkData before a new
                // date is picked.
                enterTimeEdit.setError(null);
                showSelectEnterTimeDialog();
                break;
            case R.id.edit_leave_date:
                leaveTimeEdit.setError(null);
                showSelectLeaveTimeDialog();
                break;
            case R.id.txt_del:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Deletion runs only after the user confirms with the positive button; cancel just closes the
     * dialog.
     */
    public final void showDeleteDialog() {
        new AlertDialog.Builder(this, R.style.CommonAlertDialog).setMessage(R.string.confirm_delete)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteExperience();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public final void showSelectEnterTimeDialog() {
        // A new entry has no enter date yet, so the picker opens on today's date; the picked
        // values are written into this same calendar.
        if (enterDateCalendar == null) {
            enterDateCalendar = Calendar.getInstance();
        }
        MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(this,
                enterDateCalendar.get(Calendar.YEAR),
                enterDateCalendar.get(Calendar.MONTH),
                enterDateCalendar.get(Calendar.DAY_OF_MONTH), false, true
                , new MyDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int dayOfMonth) {
                enterDateCalendar.set(year, month, dayOfMonth);
                refreshEnterEdit();
            }
        });
        myDatePickerDialog.show();
    }

    public final void showSelectLeaveTimeDialog() {
        if (leaveDateCalendar == null) {
            leaveDateCalendar = Calendar.getInstance();
        }
        // Tells the picker whether "until now" is the current choice. Choosing it sets the
        // calendar to 0, while choosing a date replaces that marker with a real date.
        boolean isDateNow = leaveDateCalendar.getTimeInMillis() == 0;
        MyDatePickerWithUtilNowDialog myDatePickerDialog = new MyDatePickerWithUtilNowDialog(this,
                leaveDateCalendar.get(Calendar.YEAR),
                leaveDateCalendar.get(Calendar.MONTH),
                leaveDateCalendar.get(Calendar.DAY_OF_MONTH), false, isDateNow,
                new MyDatePickerWithUtilNowDialog.OnDateSetWithUtilNowListener() {
                    @Override
                    public void onSelectedUtilNow() {
                        leaveDateCalendar.setTimeInMillis(0);
                        refreshLeaveEdit();
                    }

                    @Override
                    public void onDateSet(int year, int month, int dayOfMonth) {
                        leaveDateCalendar.set(year, month, dayOfMonth);
                        refreshLeaveEdit();
                    }
                });

        myDatePickerDialog.show();
    }

    public final void saveData() {
        // An empty id is sent for a new entry; an existing entry sends its own id.
        String workExpId = "";
        if (!TextUtils.isEmpty( workExpBean.getId())) {
            workExpId = workExpBean.getId();
        }
        ResumeApi.saveExperience(this, workExpId, workExpBean.getCompanyName(),
                workExpBean.getPosition(), workExpBean.getEntryDate(), workExpBean.getLeaveDate(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is shown when the request starts and dismissed in onFinish.
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // The parsed result is the saved entry's id, which onSuccess casts to String.
                return ResumeApiParser.parserUpdateExperienceResult(httpResult);
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-empty id counts as success: the bean takes that id and is
                        // returned with result code 224, otherwise the screen stays open.
                        if (!TextUtils.isEmpty((String) entity)) {
                            workExpBean.setId((String) entity);
                            PageUtil.DisplayToast(R.string.add_successful);
                            Intent intent = new Intent();
                            intent.putExtra("WORK_EXP_DATA", workExpBean);
                            setResult(224, intent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    public final void deleteExperience() {
        ResumeApi.delExperience(this, workExpBean.getId(), new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // No response body is parsed, so onSuccess receives null and uses only
                // workExpBean's id.
                return null;
            }

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.delete_success);
                        Intent intent = new Intent();
                        // Returns the deleted entry's id with result code 225, distinct from the
                        // 224 used by saveData.
                        intent.putExtra("WORK_EXP_ID", workExpBean.getId());
                        setResult(225, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }
}
