/*
 * Shows a popup menu below an anchor view with a favourite entry. The entry's text and icon depend
 * on the constructor flag: cancel text with the collected icon when the course is already
 * favoured, otherwise the add text with the collect icon. Tapping the entry's parent layout calls
 * the favourite listener, then dismisses the popup. showPopupWindow toggles the popup, so calling
 * it while it is showing closes it.
 */
package com.pelrano.ciq.ui.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

public class CourseMorePopWindow extends PopupWindow {

	public View conentView; // 内容
	public OnItemFavouriteClickListener onItemFavouriteClickListener; // 选项点击对象

	@SuppressLint("InflateParams")
	public CourseMorePopWindow(Activity context, boolean ifFavouriting) {

		// 内容View背景颜色及布局文件
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so its root layout params are not applied; width
		// and height are set just below instead.
		conentView = inflater.inflate(R.layout.dialog_course_more_menu, null);
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true); // 可获取焦点
		// Together with focusability, this lets a tap outside the popup dismiss it.
		this.setOutsideTouchable(true); // 可在外层点击进行取消操作
		this.update();

		// 背景颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A fully transparent drawable, so only the inflated layout's own drawing is visible.
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview); // 设置动画use style show, style set anim

		TextView txtFavourite =  ((TextView)conentView.findViewById(R.id.txtFavourite));

		if(ifFavouriting) { // explain this course is already favoured
			txtFavourite.setText(context.getString(R.string.cancel_my_favorite));
			Drawable img = context.getResources().getDrawable(R.mipmap.icon_collected);
			// setCompoundDrawables draws the drawable at its current bounds, so without setBounds
			// the icon would have no size and would not show.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtFavourite.setCompoundDrawables(img, null, null, null);
		} else {
			txtFavourite.setText(context.getString(R.string.my_favorite));
			Drawable img = context.getResources().getDrawable(R.mipmap.icon_collect);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtFavourite.setCompoundDrawables(img, null, null, null);
		}

		// 点击事件设置在收藏文字的父布局上
		((View)txtFavourite.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The favourite listener must be set through its setter before the user taps the
				// entry.
				onItemFavouriteClickListener.OnItemFavouriteClick(v);
				CourseMorePopWindow.this.dismiss();
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The -10 dp offset is converted to pixels for this device, so the popup is drawn 10
			// dp higher than the anchor's bottom edge.
			this.showAsDropDown(parent, 0, Utils.dip2px(parent.getContext(), -10)); // 以下拉方式显示popupwindow
		} else {
			this.dismiss();
		}
	}

	// 选项点击操作对象
	public interface OnItemFavouriteClickListener {
		void OnItemFavouriteClick(View view);
	}

	// 为了设置选项点击对应的事件
	public void setOnItemFavouriteClickListener(OnItemFavouriteClickListener onItemFavouriteClickListener) {
		this.onItemFavouriteClickListener = onItemFavouriteClickListener;
	}

	public OnItemShareClickListener onItemShareClickListener;

	public interface OnItemShareClickListener {
		void OnItemShareClick(View view);
	}

	public void setOnItemShareClickListener(OnItemShareClickListener onItemShareClickListener) {
		this.onItemShareClickListener = onItemShareClickListener;
	}
}
