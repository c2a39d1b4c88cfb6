/*
 * Two-level hometown picker. Opened with CHOOSE_TYPE_PROVINCE, it lists provinces from CityApi;
 * tapping one starts this same activity for a result with CHOOSE_TYPE_CITY and that province's
 * list index, and that second screen lists the province's cities. Tapping a city sends it through
 * ProfileApi.updateHomeTown and, on success, finishes with result 999. The province screen
 * receives that in onActivityResult, passes result 198 and the data up to its own caller, and
 * finishes too, so both screens close together.
 */
package com.pelrano.ciq.ui.user;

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
import com.pelrano.ciq.entities.CityEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.CityApi;
import com.pelrano.ciq.webapi.ProfileApi;

import java.util.List;

public class EditHomeTownActivity extends BaseActivity {

	private ListView listView;
	private CityListAdapter listAdapter;
	private List<CityEntity> provinceList;
	/**
	 * Request code the province screen uses to start the city screen; together with the result
	 * code below it identifies a completed pick.
	 */
	private final int REQUEST_CODE_FOR_CHOOSE_SECOND_CITY = 1998;
	private final int RESULT_CODE_FOR_CHOOSE_SECOND_CITY = 999;
	private int chooseType;
	private int provinceId;
	/**
	 * Index into provinceList, not an id; the city screen reads its cities from the entry at this
	 * index.
	 */
	int provincePosition;
	private Context context;
	private LayoutInflater inflater;
	public final static int CHOOSE_TYPE_PROVINCE = 0;
	public final static int CHOOSE_TYPE_CITY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_hometown);
		context = this;
		inflater = LayoutInflater.from(context);
		// Both levels load the full province list, and the city level only indexes into it.
		provinceList = CityApi.getProvinceList(this);
		chooseType = getIntent().getIntExtra("chooseType",
				CHOOSE_TYPE_PROVINCE);
		provinceId = getIntent().getIntExtra("provinceId", -1);
		provincePosition = getIntent().getIntExtra("provincePosition", -1);
		initTopBar();
		initContentView();
	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText(R.string.choose_hometown);
	}

	private void initContentView() {
		listView = (ListView) findViewById(R.id.listView);
		View topView = inflater.inflate(
				R.layout.activity_edit_hometown_top_padding_item, null);
		View bottomView = inflater.inflate(
				R.layout.activity_edit_hometown_bottom_padding_item, null);
		// Header and footer are padding rows that cannot be selected; the header shifts every
		// item's click position up by one.
		listView.addHeaderView(topView, null, false);
		listView.addFooterView(bottomView, null, false);
		// The level decides what the adapter shows: provinces, or the cities of the province at
		// provincePosition.
		if (chooseType == CHOOSE_TYPE_PROVINCE)
			listAdapter = new CityListAdapter(this, provinceList);
		else
			listAdapter = new CityListAdapter(this,
					provinceList.get(provincePosition).citys);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the header view
				if (chooseType == CHOOSE_TYPE_PROVINCE) {
					Intent intent = new Intent(context,
							EditHomeTownActivity.class);
					intent.putExtra("chooseType", CHOOSE_TYPE_CITY);
					intent.putExtra("provinceId",
							provinceList.get(position - 1).id);
					// Passing the index lets the child screen find the same province in its own
					// copy of provinceList.
					intent.putExtra("provincePosition", position - 1);
					startActivityForResult(intent,
							REQUEST_CODE_FOR_CHOOSE_SECOND_CITY);
				} else {
					CityEntity cityEntity = provinceList
							.get(provincePosition).citys.get(position - 1);
					postCityToNet(cityEntity.id, cityEntity.name);
				}
			}
		});
	}

	private void postCityToNet(final int id, final String name) {
		ProfileApi.updateHomeTown(this, name, id, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				String uploadingTips = getString(R.string.uploading);
				showCommonProgressDialog(uploadingTips, true);
			}

			@Override
			public void onSuccess(Object entity) {
				PageUtil.DisplayToast(R.string.update_success);
				// 999 is the result the parent province screen checks for in onActivityResult.
				setResult(RESULT_CODE_FOR_CHOOSE_SECOND_CITY);
				finish();
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				// Stores the chosen city's captured name and id locally, so they match the values
				// that were sent.
				ProfileApi.updateLocalHomeTown(EditHomeTownActivity.this, name, id);
				return null;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissCommonProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as backing out of the city list, leaves this screen open so
		// another province can be picked.
		if (requestCode == REQUEST_CODE_FOR_CHOOSE_SECOND_CITY
				&& resultCode == RESULT_CODE_FOR_CHOOSE_SECOND_CITY) {
			// The result is passed on as 198, the code the other profile editors use, together
			// with the child's data.
			setResult(198, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
