/*
 * Adds an "until now" state to the date picker. In that state the month and day wheels are hidden,
 * the preview shows the until-now text, and confirm calls onSelectedUtilNow instead of reporting a
 * date. The constructor flag enters this state after the base dialog has been built.
 */
package com.pelrano.ciq.dialog;

import android.content.Context;
import android.view.View;

import com.pelrano.ciq.R;

public class MyDatePickerWithUtilNowDialog extends MyDatePickerDialog {

    public boolean selectedUtilNowItem;

    public String utilNowStr;

    public MyDatePickerWithUtilNowDialog(Context context, int year, int month,int day, boolean showDay, boolean selectedUtilNowItem, MyDatePickerWithUtilNowDialog.OnDateSetWithUtilNowListener listener) {
        // descYear is always passed as true for this variant.
        super(context,year,month,day,showDay,true,listener);

        if(selectedUtilNowItem)
            onSelectedUtilNowItem();
    }

    @Override
    public void init(int yearInit,int monthInit,int dayInit) {
        // The base constructor calls init, which reaches initYearData, so the label must be loaded
        // here before super.init for it to be set by then.
        utilNowStr = context.getString(R.string.until_now);
        super.init(yearInit,monthInit,dayInit);
    }


    @Override
    public void initYearData() {
        super.initYearData();
        yearStrings.add(0, utilNowStr);
    }

    public final void onSelectedUtilNowItem() {
        selectedUtilNowItem = true;

        monthWheelView.setVisibility(View.INVISIBLE);
        if(showDay)
            dayWheelView.setVisibility(View.INVISIBLE);
        else
            dayWheelView.setVisibility(View.GONE);

        pickerResultTextView.setText(utilNowStr);
    }

    @Override
    public void onConfirmBtnClick() {
        // Once until now is selected the date wheels are ignored. The listener cast holds because
        // the constructor accepts only an OnDateSetWithUtilNowListener.
        if(selectedUtilNowItem){
            dismiss();

            ((MyDatePickerWithUtilNowDialog.OnDateSetWithUtilNowListener)listener).onSelectedUtilNow();
        }else{
           super.onConfirmBtnClick();
        }
    }


    public interface OnDateSetWithUtilNowListener extends MyDatePickerDialog.OnDateSetListener {

        void onSelectedUtilNow();

    }
}
