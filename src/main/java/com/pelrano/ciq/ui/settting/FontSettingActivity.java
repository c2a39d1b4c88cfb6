/*
 * Lets the user choose the app font size on a five-tick slider, previewing and saving each choice.
 * onCreate loads the saved size into the shared fontSize field, applies it to the preview and
 * places the thumb from it. The slider listener turns each index back into a size, re-applies it
 * and saves it through ConfigUtil.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.FontSliderBar;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.Utils;

public class FontSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 默认字体，接近滑块的中间这个为textview的实际大小
	 * 所以间隔为一的fontsize+2-textview=滑块index
	 */
	public static int DEFAULT_FONT_SIZE = 13;

	/**
	 * 默认字体对应的滑块位置
	 */
	public final int DEFAULT_INDEX = 2;

	public TextView textPreview;

	public int fontSize  = DEFAULT_FONT_SIZE;
	public ConfigUtil configUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_setting);

		initTopBar();

		configUtil = new ConfigUtil(this);
		// Passes DEFAULT_FONT_SIZE to ConfigUtil as the default. This must come before the preview
		// and slider setup, since both read fontSize.
		fontSize = configUtil.getFontSize(DEFAULT_FONT_SIZE);

		textPreview = (TextView) findViewById(R.id.textPreview);

		//初始化预览的字体
		refreshTextViewSize(this);
		
		FontSliderBar sliderbar = (FontSliderBar) findViewById(R.id.sliderbar);
		// The thumb index is the inverse of the listener's formula: size 13 gives index 2, and
		// size 15 gives index 4.
		sliderbar.setTickCount(5)
				 .setTickHeight(Utils.dip2px(this, 10))
				 .setBarColor(Color.LTGRAY)
				 .setTextColor(Color.BLACK)
				 .setTextPadding(Utils.dip2px(this, 15))
				 .setTextSize(Utils.sp2px(this, 15))
				 .setThumbRadius(Utils.dip2px(this, 9))
				 .setThumbColorNormal(Color.BLACK)
				 .setThumbColorPressed(Color.BLACK)
				 .withAnimation(true)
				 .setThumbIndex(fontSize - DEFAULT_FONT_SIZE + DEFAULT_INDEX)
				 .applay();
		sliderbar.setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
			@Override
			public void onIndexChanged(FontSliderBar view, int index) {
				// One tick is one sp, so index 0 gives 13 + (0 - 2) = 11 and index 4 gives 15.
				fontSize = DEFAULT_FONT_SIZE + (index - DEFAULT_INDEX);
				refreshTextViewSize(FontSettingActivity.this);
				configUtil.setFontSize(fontSize);
			}
		});
	}

	/**
	 * 刷新textview字体大小
	 */
	public final void refreshTextViewSize(Context context) {
		// fontSize is read as scaled pixels, so the preview also follows the system text-scale
		// setting.
		textPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}

	/**
	 * 初始化顶部titlebar
	 */
	private void  initTopBar(){
		ImageView backButton;
		TextView titleView;
		backButton=(ImageView)findViewById(R.id.back_btn_top_bar);
		titleView=(TextView)findViewById(R.id.title_top_bar);

		backButton.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.adjust_function_font_size));
		titleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The title view also routes its clicks here but matches no case, so only the back button
		// acts.
		switch (v.getId()){
			case R.id.back_btn_top_bar:
				finish();
				break;
		}
	}
}
