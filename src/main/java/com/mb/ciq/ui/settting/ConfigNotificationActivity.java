/*
 * Edits the do-not-disturb notification setting for the current user. A check box writes the
 * on/off flag to per-user config and shows or hides the time range row. The start and end times
 * are loaded as entities under indexes 0 and 1 and shown as a morning/afternoon prefix with hour
 * and minute. Each time can be changed in a picker dialog; its confirm saves the entity back under
 * the same index and redraws both labels.
 */
package com.mb.ciq.ui.settting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.ConfigItemLayout;
import com.mb.ciq.dialog.TimePickerDialog;
import com.mb.ciq.entities.NoDiaturbingTimeEntity;
import com.mb.ciq.helper.NotifacationConfigHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.UserConfigUtil;

/**
 * Description:   推送设置
 */
public class ConfigNotificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * The start and end entities are handed to the picker dialog and saved back under indexes 0
     * and 1.
     */
    private NoDiaturbingTimeEntity startTimeEntity;
    private NoDiaturbingTimeEntity endTimeEntity;

    private boolean ifNoNotice;
    private UserConfigUtil configUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_notification);
        // Config is scoped to the current user id, so each user keeps separate settings.
        configUtil=new UserConfigUtil(this, UserHelper.getCurrentUid(this));
        initTopBar();
        initContentView();
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.config_push_notification));
    }

    private void initContentView() {
        LinearLayout startTimeLl = (LinearLayout) findViewById(R.id.notice_start_time_ll);
        LinearLayout endTimeLl = (LinearLayout) findViewById(R.id.notice_end_time_ll);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        final ConfigItemLayout configLl = (ConfigItemLayout) findViewById(R.id.notice_time_config_ll);
        startTimeLl.setOnClickListener(this);
        endTimeLl.setOnClickListener(this);
        CheckBox checkBox = (CheckBox) findViewById(R.id.notice_check_box);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved on every toggle, including the setChecked call during setup
                // when the stored value is on.
                configUtil.setIfNoDiaturbing(isChecked);
                if (isChecked) {
                    configLl.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the row but keeps its space in the layout.
                    configLl.setVisibility(View.INVISIBLE);
                }
            }
        });

        if (ifNoNotice) {
            configLl.setVisibility(View.VISIBLE);
        } else {
            configLl.setVisibility(View.INVISIBLE);
        }
        //获取开始时间
        startTimeEntity = NotifacationConfigHelper.getNoDiaturbingTime(this, 0);
        //获取结束时间
        endTimeEntity = NotifacationConfigHelper.getNoDiaturbingTime(this, 1);
        //是否开启 免打扰设置
        ifNoNotice = configUtil.getIfNoDiaturbing();
        // The listener is attached before this call, so a stored true value fires it and shows the
        // time row.
        checkBox.setChecked(ifNoNotice);
        refreshTimeView();
    }

    private void refreshTimeView() {
        // Example: a day entity with hour 9 and minute 5 shows the morning prefix, then 9, a colon
        // and the minute text from getMinuteString.
        startTimeView.setText(getDayOrNight(startTimeEntity.isIfDay()) + startTimeEntity.getHour() + ":" + TimePickerDialog.getMinuteString(startTimeEntity.getMinute()));
        endTimeView.setText(getDayOrNight(endTimeEntity.isIfDay()) + endTimeEntity.getHour() + ":" + TimePickerDialog.getMinuteString(endTimeEntity.getMinute()));
    }

    private String getDayOrNight(boolean ifDay) {
        // Returns the morning label when ifDay is true and the afternoon label otherwise.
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
                        // Saves under index 0 to match the load in initContentView, then redraws
                        // both labels.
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
                        // Index 1 is the end time slot, matching the load in initContentView.
                        NotifacationConfigHelper.saveNoDiaturbingTime(ConfigNotificationActivity.this, endTimeEntity, 1);
                        refreshTimeView();
                    }
                });
                endDialog.show();
                break;
        }
    }
}
