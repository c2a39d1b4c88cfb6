/*
 * Two-level hometown picker that uses the same activity class twice. Started with
 * CHOOSE_TYPE_PROVINCE, it lists the provinces from CityApi.getProvinceList. Tapping a province
 * starts a second instance with CHOOSE_TYPE_CITY plus the province id and list position, and that
 * instance lists the province's cities. Tapping a city calls postCityToNet, which uploads the
 * choice, saves it locally and finishes with RESULT_CODE_FOR_CHOOSE_SECOND_CITY. The province
 * instance receives that code in onActivityResult and finishes in turn with
 * EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS, so both screens close together.
 */
package com.pelrano.ciq.ui.user.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CityListAdapter;
import com.pelrano.ciq.bean.CityEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CityApi;
import com.pelrano.ciq.webapi.ProfileApi;

import java.util.List;

public class EditHomeTownActivity extends BaseActivity {

	public LayoutInflater inflater;
	public ListView listView;
	
	/**
	 * Each instance loads this list itself. The city instance indexes its own copy with
	 * provincePosition, so both loads must return provinces in the same order.
	 */
	public List<CityEntity> provinceList;
	public CityListAdapter listAdapter;
	public Context context;

	//选择省or市
	public static final int CHOOSE_TYPE_PROVINCE = 0;
	public static final int CHOOSE_TYPE_CITY = 1;
	/**
	 * Pairs the province screen with the city screen it launches. The city screen reports success
	 * with 999, and the province screen checks for that code under request 1998.
	 */
	public final int REQUEST_CODE_FOR_CHOOSE_SECOND_CITY = 1998;
	public final int RESULT_CODE_FOR_CHOOSE_SECOND_CITY = 999;
	public int chooseType = CHOOSE_TYPE_PROVINCE;
	//父省份ID，从上一个页面传入
	public int provinceId = -1;
	//父省项在列表中的位置，从上一个页面传入 
	public int provincePosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_hometown);
		
		context = this;
		inflater = LayoutInflater.from(this);
		
		provinceList = CityApi.getProvinceList(this);
		
		Intent intent = getIntent();
		// With no extras the screen acts as the province level. In city mode, provincePosition
		// must be a real index, because provinceList.get(-1) would throw in initContentView.
		chooseType = intent.getIntExtra("chooseType", CHOOSE_TYPE_PROVINCE);
		provinceId = intent.getIntExtra("provinceId", -1);
		provincePosition = intent.getIntExtra("provincePosition", -1);
		
		initTopBar();
		initContentView();
		
	}

	
	private void initTopBar() {
		ImageView backView = (ImageView)findViewById(R.id.back_btn_top_bar);
		TextView titleTextView = (TextView)findViewById(R.id.title_top_bar);
		
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleTextView.setText(R.string.choose_hometown);
	}
	
	
	private void initContentView(){
		listView = (ListView)findViewById(R.id.listView);
	
		//top padding
		View topPaddingView = inflater.inflate(R.layout.activity_edit_hometown_top_padding_item, null);
		//bottom padding
		View bottomPaddingView = inflater.inflate(R.layout.activity_edit_hometown_bottom_padding_item, null);
		
		// The padding views are added as non-selectable header and footer. Because the header
		// takes list position 0, every item position is one higher than its data index, which is
		// why the click handler subtracts 1.
		listView.addHeaderView(topPaddingView, null, false);
		listView.addFooterView(bottomPaddingView, null, false);
		
		
		if (chooseType==CHOOSE_TYPE_PROVINCE) {
			listAdapter = new CityListAdapter(this, provinceList);
		} else {
			listAdapter = new CityListAdapter(this, provinceList.get(provincePosition).citys);
		}
		
		listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (chooseType==CHOOSE_TYPE_PROVINCE) {
					Intent intent = new Intent(context, EditHomeTownActivity.class);
					intent.putExtra("chooseType", CHOOSE_TYPE_CITY);
					// Example: tapping the third province gives position 3, so provinceList index
					// 2 supplies the id and is passed on as provincePosition.
					intent.putExtra("provinceId", provinceList.get(position-1).id);
					intent.putExtra("provincePosition", position-1);
					startActivityForResult(intent, REQUEST_CODE_FOR_CHOOSE_SECOND_CITY);
				} else {
					// City positions map the same way, so position 1 is citys.get(0).
					CityEntity city = provinceList.get(provincePosition).citys.get(position-1);
					postCityToNet(city.id, city.name);
				}
			}
		});
	}
	
	
	/**
	 * The city name is sent as the hometown address together with its id. Both parameters are
	 * final so the callbacks below can capture them.
	 */
	public final void postCityToNet(final int cityId, final String addr) {
		ProfileApi.updateHomeTown(this, addr, cityId, new HttpRequestCallback() {

			@Override
			public void onStart() {
				super.onStart();
				String msg = EditHomeTownActivity.this.getString(R.string.uploading);
				EditHomeTownActivity.this.showCommonProgressDialog(msg, true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				EditHomeTownActivity.this.dismissCommonProgressDialog();
			}

			@Override
			public void onSuccess(Object resultObj) {
				// UI work is posted to mainHandler. The result code set there is what the province
				// instance's onActivityResult waits for.
				IHttpRequestCallback.mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						PageUtil.DisplayToast(R.string.update_success);
						EditHomeTownActivity.this.setResult(RESULT_CODE_FOR_CHOOSE_SECOND_CITY);
						EditHomeTownActivity.this.finish();
					}
				});
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				// The chosen name and id are saved to the local profile. Null is returned because
				// onSuccess ignores resultObj.
				ProfileApi.updateLocalHomeTown(EditHomeTownActivity.this, addr, cityId);
				return null;
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_FOR_CHOOSE_SECOND_CITY:
			// Only a success from the city screen closes this one. Leaving the city screen with
			// back finishes it without a result, which keeps the province list open for another
			// choice. data is passed up unchanged.
			if (resultCode==RESULT_CODE_FOR_CHOOSE_SECOND_CITY) {
				setResult(EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS, data);//返回到上一级Activity
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
