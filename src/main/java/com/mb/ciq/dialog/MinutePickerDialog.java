/*
 * Shows a one-wheel picker of minute labels from "3分钟" to "59分钟" and reports the chosen minute as
 * an int. The constructor stores the starting label and the callback, then init inflates the
 * layout, fills the list, points the wheel at the starting label and wires both buttons. The wheel
 * listener keeps minuteString in step with the wheel. A confirm click parses that field and passes
 * the number to the callback, while cancel only dismisses.
 */
package com.mb.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MinutePickerDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;

	private ArrayList<String> minuteStrings = new ArrayList<>();

	/**
	 * The only constructor overwrites this initial value, so the wheel never starts from it.
	 */
	private String minuteString = "5分钟";

	private MinutePickerDialogCallBack callBack;

	public MinutePickerDialog(Context context,String minuteString, MinutePickerDialogCallBack callBack) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.minuteString = minuteString;
		this.callBack = callBack;
		init();
	}

	private void init() {
		// 获得dialog的view:
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_time_picker, null);
		TextView cancelBtn = (TextView) dialogView
				.findViewById(R.id.cancel_btn);
		TextView confirmBtn = (TextView) dialogView
				.findViewById(R.id.confirm_btn);
		WheelView minuteWheelView = (WheelView) dialogView
				.findViewById(R.id.wheel_view_minute);

		initData();
		// initData must run first so that indexOf searches a filled list; a label outside 3 to 59
		// gives -1.
		initWheelView(minuteWheelView, minuteStrings, 1,
				minuteStrings.indexOf(minuteString));
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		setContentView(dialogView);
	}

	private void initData() {

		// Starting at 3 gives 57 labels, with index 0 being "3分钟".
		for (int i = 3; i < 60; i++) {
			minuteStrings.add(getMinuteString(i));
		}

	}

	private void initWheelView(WheelView wv, List<String> itemStrings, int type,
			int seletion) {
		wv.setOffset(1);
		wv.setItems(itemStrings);
		wv.setSeletion(seletion);
		wv.setOnWheelViewListener(new WheelViewChangeListtener());
	}

	public static String getMinuteString(int minute) {
		return minute + "分钟";
	}

	class WheelViewChangeListtener extends WheelView.OnWheelViewListener {
		@Override
		public void onSelected(int selectedIndex, String item) {
			minuteString = item;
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
			// Reverses getMinuteString, so "12分钟" becomes "12" and then 12; text in any other
			// shape makes parseInt throw NumberFormatException.
			int minute = Integer.parseInt(minuteString.replace("分钟", ""));
			callBack.selectedMinute(minute);
			break;
		default:
			break;
		}
	}

	public interface MinutePickerDialogCallBack {
		public void selectedMinute(int minute);
	}

}
