/*
 * Shows a three-wheel picker for an hour from 1 to 12, a two-digit minute and a morning/afternoon
 * label, all backed by one NoDiaturbingTimeEntity. Each constructor settles timeEntity and
 * minuteString before calling init. init builds the lists, selects the entity's values on each
 * wheel and gives each wheel a listener tagged 0, 1 or 2. Those listeners write every selection
 * straight into timeEntity, and a confirm click hands that same object to the callback. show needs
 * an Activity context because it casts context to size the window.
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
import com.mb.ciq.entities.NoDiaturbingTimeEntity;
import com.mb.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;

	private ArrayList<String> hourStrings = new ArrayList<>();
	private ArrayList<String> minuteStrings = new ArrayList<>();
	private ArrayList<String> ifdayStrings = new ArrayList<>();

	private String minuteString;
	private NoDiaturbingTimeEntity timeEntity;

	private TimePickerDialogCallBack callBack;

	public TimePickerDialog(Context context, TimePickerDialogCallBack callBack) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.callBack = callBack;
		// With no entity given, the wheels start at the current time, in the 12-hour form that
		// NotifacationConfigHelper.getNoDiaturbingTime reads back (12 stays a morning hour).
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		timeEntity = new NoDiaturbingTimeEntity();
		timeEntity.setIfDay(hour <= 12);
		// For example, 15:07 gives ifDay false, hour 3 and minute 7, while 12:30 keeps hour 12
		// with ifDay true.
		timeEntity.setHour(hour > 12 ? hour - 12 : hour);
		timeEntity.setMinute(now.get(Calendar.MINUTE));
		minuteString = getMinuteString(timeEntity.getMinute());
		init();
	}

	public TimePickerDialog(Context context, NoDiaturbingTimeEntity entity,
			TimePickerDialogCallBack callBack) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.callBack = callBack;
		// The caller's object itself is kept, so the wheel listeners change it as the user
		// scrolls, and a cancel does not undo those changes.
		this.timeEntity = entity;
		minuteString = getMinuteString(timeEntity.getMinute());
		init();
	}

	public static String getMinuteString(int minute) {
		// Pads to two digits, so 7 becomes "07" and 42 stays "42", which lets the value match the
		// minute labels built by initData.
		return minute < 10 ? ("0" + minute) : ("" + minute);
	}

	private String getIfDayString(boolean ifDay) {
		return ifDay ? "上午" : "下午";
	}

	private void init() {
		// 获得dialog的view:
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_time_picker, null);
		TextView cancelBtn = (TextView) dialogView
				.findViewById(R.id.cancel_btn);
		TextView confirmBtn = (TextView) dialogView
				.findViewById(R.id.confirm_btn);
		WheelView hourWheelView = (WheelView) dialogView
				.findViewById(R.id.wheel_view_hour);
		WheelView minuteWheelView = (WheelView) dialogView
				.findViewById(R.id.wheel_view_minute);
		WheelView dayOrNightView = (WheelView) dialogView
				.findViewById(R.id.wheel_view_day_or_night);

		initData();
		// Hour labels are not padded, so the lookup uses the bare number, such as "3".
		initWheelView(hourWheelView, hourStrings, 0,
				hourStrings.indexOf("" + timeEntity.getHour()));
		initWheelView(minuteWheelView, minuteStrings, 1,
				minuteStrings.indexOf(minuteString));
		initWheelView(dayOrNightView, ifdayStrings, 2,
				ifdayStrings.indexOf(getIfDayString(timeEntity.isIfDay())));
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		setContentView(dialogView);
	}

	private void initData() {

		for (int i = 1; i < 13; i++) {
			hourStrings.add("" + i);
		}

		for (int i = 0; i < 60; i++) {
			minuteStrings.add(getMinuteString(i));
		}

		ifdayStrings.add("上午");
		ifdayStrings.add("下午");

	}

	private void initWheelView(WheelView wv, List<String> itemStrings, int type,
			int seletion) {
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
			switch (type) {
			case 0:
				timeEntity.setHour(Integer.parseInt(item));
				break;
			case 1:
				// parseInt accepts the padded label, so "07" stores 7.
				timeEntity.setMinute(Integer.parseInt(item));
				break;
			case 2:
				if (item.equals("上午"))
					timeEntity.setIfDay(true);
				else
					timeEntity.setIfDay(false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.confirm_btn:
			dismiss();
			// The entity passed on is the one the listeners have been updating, not a copy.
			callBack.confirm(timeEntity);
			break;
		default:
			break;
		}
	}

	@Override
	public void show() {
		// The layout params are set after super.show(), so they are applied to a window that is
		// already showing.
		super.show();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = Utils.getScreenWidth((Activity) context);
		// Removes 100/640 of the width using integer division: a 1080-pixel screen gives 1080 -
		// 168 = 912.
		lp.width = screenWidth - screenWidth * 100 / 640;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}

	public interface TimePickerDialogCallBack {
		public void confirm(NoDiaturbingTimeEntity entity);
	}
}
