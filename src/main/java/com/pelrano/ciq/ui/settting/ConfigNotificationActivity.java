/*
 * Shows the push notification settings. A checkbox toggles a do-not-disturb preference stored per
 * user through UserConfigUtil. Start and end time rows are visible only while the box is checked.
 * The two times are loaded through NotifacationConfigHelper with index 0 for start and 1 for end,
 * and are shown as a day-part label, the hour, ":" and the minute text. Each row opens a
 * TimePickerDialog, whose confirm saves that time back under the same index and redraws both
 * labels.
 */
package com.pelrano.ciq.ui.settting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.ConfigItemLayout;
import com.pelrano.ciq.dialog.TimePickerDialog;
import com.pelrano.ciq.bean.NoDiaturbingTimeEntity;
import com.pelrano.ciq.helper.NotifacationConfigHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;

public class ConfigNotificationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Hold the displayed times; the dialogs receive these same instances and the confirm callbacks
     * persist and redraw from them.
     */
    private NoDiaturbingTimeEntity startTimeEntity, endTimeEntity;
    private TextView startTimeView;
    private TextView endTimeView;
    private boolean ifNoNotice;
    private UserConfigUtil configUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_notification);
        // The preference store is bound to the current user id and must be ready before
        // initContentView, whose listener and initial state use it.
        configUtil = new UserConfigUtil(this, UserHelper.getCurrentUid(this));
        initTopBar();
        initContentView();
    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        TextView titleView = findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.config_push_notification));
    }

    private void initContentView() {
        LinearLayout startTimeLl = findViewById(R.id.notice_start_time_ll);
        LinearLayout endTimeLl = findViewById(R.id.notice_end_time_ll);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        // Declared final so that the anonymous checkbox listener can change its visibility.
        final ConfigItemLayout configLl = findViewById(R.id.notice_time_config_ll);
        startTimeLl.setOnClickListener(this);
        endTimeLl.setOnClickListener(this);

        CheckBox checkBox = findViewById(R.id.notice_check_box);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the preference immediately; there is no separate save step.
                configUtil.setIfNoDiaturbing(isChecked);
                if (isChecked) {
                    configLl.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the time rows but keeps their space, so the layout below
                    // does not shift.
                    configLl.setVisibility(View.INVISIBLE);
                }
            }
        });

        // At this point ifNoNotice has not yet been read from configUtil and still holds the
        // field's current value; the stored value is applied further down.
        if (ifNoNotice) {
            configLl.setVisibility(View.VISIBLE);
        } else {
            configLl.setVisibility(View.INVISIBLE);
        }
        // The indices 0 and 1 must match those used in saveNoDiaturbingTime in onClick.
        startTimeEntity = NotifacationConfigHelper.getNoDiaturbingTime(this, 0);
        endTimeEntity = NotifacationConfigHelper.getNoDiaturbingTime(this, 1);

        ifNoNotice = configUtil.getIfNoDiaturbing();
        // setChecked calls the listener only if it changes the box's state. In that case
        // visibility is updated and the same preference is written back.
        checkBox.setChecked(ifNoNotice);
        refreshTimeView();
    }

    private void refreshTimeView() {
        // The hour is concatenated without padding. For example, isIfDay true, hour 9 and minute m
        // give the first label, then "9:", then getMinuteString(m).
        startTimeView.setText(getDayOrNight(startTimeEntity.isIfDay()) + startTimeEntity.getHour()
                +":"+ TimePickerDialog.getMinuteString(startTimeEntity.getMinute()));
        endTimeView.setText(getDayOrNight(endTimeEntity.isIfDay()) + endTimeEntity.getHour()
                +":"+ TimePickerDialog.getMinuteString(endTimeEntity.getMinute()));
    }

    private String getDayOrNight(boolean ifDay) {
        // Returns the first label when ifDay is true and the second otherwise.
        String startDayOrNight = "上午";
        if (!ifDay) {
            startDayOrNight = "下午";
        }
        return startDayOrNight;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.notice_start_time_ll:
                TimePickerDialog startDialog = new TimePickerDialog(this, startTimeEntity, new TimePickerDialog.TimePickerDialogCallBack() {
                    @Override
                    public void confirm(NoDiaturbingTimeEntity entity) {
                        // Saves startTimeEntity, the instance handed to the dialog, not the
                        // callback's entity argument, and redraws from that same instance.
                        NotifacationConfigHelper.saveNoDiaturbingTime(ConfigNotificationActivity.this, startTimeEntity, 0);
                        refreshTimeView();
                    }
                });
                startDialog.show();
                break;
            case R.id.notice_end_time_ll:
                TimePickerDialog endDialog = new TimePickerDialog(this, endTimeEntity, new TimePickerDialog.TimePickerDialogCallBack() {
                    @Override
                    public void confirm(NoDiaturbingTimeEntity entity) {
                        // Same as for the start time, with endTimeEntity and index 1.
                        NotifacationConfigHelper.saveNoDiaturbingTime(ConfigNotificationActivity.this, endTimeEntity, 1);
                        refreshTimeView();
                    }
                });
                endDialog.show();
                break;
        }
    }
}
