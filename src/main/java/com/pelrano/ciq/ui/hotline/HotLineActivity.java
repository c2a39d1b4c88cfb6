/*
 * Shows the user's hotline list and opens a chat when a row is tapped. onCreate builds the views,
 * fills the list from the local database, then starts a HotLineSyncTask whose success callback
 * reloads the list. initData reads the stored hotline rows in sorted order and copies each into a
 * HotLineExtraEntity that also carries its unread red-point count from PushHelper. Tapping a row
 * clears that count both in PushHelper's store and in the adapter before launching
 * ChatMainActivity. initView must run before initData, because initData fills the adapter that
 * initView creates.
 */
package com.pelrano.ciq.ui.hotline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.HotLineAdapter;
import com.pelrano.ciq.db.daohelper.user.HotLineEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.HotLineEntity;
import com.pelrano.ciq.entities.HotLineExtraEntity;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.sync.HotLineSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HotLineActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView headTitle = null;
	private ImageView headLeft = null;
	private ImageView headRight = null;
	private HotLineAdapter hotLineAdapter;
	private ListView listView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotline);

		initView();
		initData();
		
		SyncTask hotLineSyncTask = new HotLineSyncTask(this);
		// On success the list is rebuilt from the database, so rows written by the sync appear. On
		// failure nothing happens, and the list keeps whatever initData read before the sync
		// started.
		hotLineSyncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
			
			@Override
			public void onSuccess() {
				initData();
			}
			
			@Override
			public void onFailed(String msg) {
				
			}
		});
		hotLineSyncTask.sync();
	}
	
	private void initView(){
		// set the top bar
		headTitle = (TextView) findViewById(R.id.title_top_bar);
		headTitle.setText(getResources().getString(R.string.hotline_title));
		headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
		headLeft.setOnClickListener(this);
		headRight = (ImageView) findViewById(R.id.right_btn_top_bar);
		headRight.setVisibility(View.GONE);
		headRight.setOnClickListener(this);
		
		hotLineAdapter = new HotLineAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(hotLineAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the stored count alone would leave the old badge on screen until the
				// next reload, so the adapter's copy for this position is cleared and redrawn as
				// well.
				HotLineExtraEntity hotLineEntity = (HotLineExtraEntity) parent.getItemAtPosition(position);
				
				PushHelper.clearHotlineActionRedPointNum(HotLineActivity.this, hotLineEntity.getHotline_id());
				hotLineAdapter.clearRedPoint(position);
				hotLineAdapter.notifyDataSetChanged();
				
				Intent intent = new Intent(HotLineActivity.this,
						ChatMainActivity.class);
				intent.putExtra("username",hotLineEntity.getHotline_name());
				// Concatenating with an empty string turns the value into a String; a null value
				// becomes the text null.
				intent.putExtra("avatar",hotLineEntity.getIcon_url()+"");
				intent.putExtra("jid",hotLineEntity.getHotline_id()+"");
				// The if_hot_line flag is set to true for every chat opened from this list.
				intent.putExtra("if_hot_line", true);
				startActivity(intent);
			}
		});
	}
	
	private void initData(){
		// The adapter is emptied first because initData runs twice, once in onCreate and again
		// after a successful sync; without this the second call would append a duplicate of every
		// row.
		if(hotLineAdapter!=null){
			hotLineAdapter.clear();
		}
		
		List<HotLineEntity> hotLineEntityArrayList = new ArrayList<HotLineEntity>();
		HotLineEntityDaoHelper hotLineEntityDaoHelper = new HotLineEntityDaoHelper(this);
		hotLineEntityArrayList = hotLineEntityDaoHelper.getAllDataBySort();
		
		List<HotLineExtraEntity> hotLineExtraEntityList = new ArrayList<HotLineExtraEntity>();
		for(int i=0;i<hotLineEntityArrayList.size();i++){
			HotLineExtraEntity hotLineExtraEntity = new HotLineExtraEntity();
			hotLineExtraEntity.setStatus(hotLineEntityArrayList.get(i).getStatus());
			hotLineExtraEntity.setSort_id(hotLineEntityArrayList.get(i).getSort_id());
			hotLineExtraEntity.setIcon_url(hotLineEntityArrayList.get(i).getIcon_url());
			hotLineExtraEntity.setHotline_id(hotLineEntityArrayList.get(i).getHotline_id());
			hotLineExtraEntity.setHotline_name(hotLineEntityArrayList.get(i).getHotline_name());
			hotLineExtraEntity.setSummary(hotLineEntityArrayList.get(i).getSummary());
			hotLineExtraEntity.setUser_id(hotLineEntityArrayList.get(i).getUser_id());
			
			// Each hotline's unread count is looked up by its hotline id and stored on the
			// wrapper, so the adapter can draw the badge from the list data alone.
			int num = PushHelper.getHotlineActionRedPointNum(this, hotLineEntityArrayList.get(i).getHotline_id());
			
			hotLineExtraEntity.setNum(num);
			hotLineExtraEntityList.add(hotLineExtraEntity);
		}
		hotLineAdapter.addItemLast(hotLineExtraEntityList);
		hotLineAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view, including the hidden right
		// button, fall through and do nothing.
		switch (v.getId()) {
		case R.id.back_btn_top_bar:
			finish();
			break;
		default:
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
