/*
 * Lists the subcategories of the category named in the starting intent and sends a tap on a row to
 * the next PK screen. onCreate reads the intent extras, then initView builds the list, the adapter
 * and the click handlers, and initData fills the adapter from the local category store. initData
 * has to run after initView because it uses the adapter created there. Without a friend uid, a row
 * tap animates that row's child panel with its quick-start and friend buttons, and those buttons
 * open PkPreStartActivity or PkChooseFriendActivity. With a friend uid, a row tap goes straight to
 * PkPreStartActivity with the friend's details.
 */
package com.pelrano.ciq.ui.pk;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.PkChooseKindsAdapter;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.entities.PkChooseKindsEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.ui.BaseActivity;

import java.util.ArrayList;

public class PkChooseKindsSecondActivity extends BaseActivity implements View.OnClickListener {
	private TextView headTitle = null;
	private ImageView headLeft = null;

	private SwipeRefreshLayout swipe_container;
	private ListView listView;
	private PkChooseKindsAdapter pkChooseKindsAdapter;

	private String friendUid = null;
	private String friendAvatar = null;
	private String friendName = null;

	private String parentCategoryName;
	private Long curCategoryId;

	/**
	 * View holder of the row whose child panel was animated last. Rows are found again by this tag
	 * instead of by position, so a recycled row view can still be matched.
	 */
	private PkChooseKindsAdapter.ViewHolder mLastViewTag = null;

	/**
	 * Set to this activity in every onCreate, so it holds the most recently created instance
	 * until that instance is destroyed.
	 */
	public static PkChooseKindsSecondActivity instance;

	/**
	 * Only sent on when a friend uid is present. Starts at 0, but onCreate overwrites it with the
	 * intent value, which defaults to 1.
	 */
	private int pkFrom = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_pk_choosekinds);
		// If reading an extra throws, finish() is requested, but onCreate still goes on to
		// initView and initData, because finish() does not return early.
		try {
			friendUid = getIntent().getStringExtra("fuid");
			friendAvatar = getIntent().getStringExtra("favatar");
			friendName = getIntent().getStringExtra("fname");
			parentCategoryName = getIntent().getStringExtra("categoryName");
			// A missing extra gives 0, which the row click handler reports as level "1".
			curCategoryId=getIntent().getLongExtra("categoryId",0);
			pkFrom = getIntent().getIntExtra("pkFrom", 1);
		} catch (Exception e) {
			finish();
		}
		initView();
		initData();
	}

	private void initData() {
		ArrayList<PkChooseKindsEntity> pkChooseKindsEntityArrayList=new ArrayList<PkChooseKindsEntity>();
		CategoryEntityDaoHelper categoryEntityDaoHelper=new CategoryEntityDaoHelper(this);
		// When the query returns no rows, the loop below adds nothing and the list stays empty.
		ArrayList<CategoryEntity> categoryEntityArrayList=categoryEntityDaoHelper.getCategoryEntitiesByPK(curCategoryId);
		// Each CategoryEntity becomes a PkChooseKindsEntity that carries its name and id, with an
		// empty kind name.
		for (int i=0;i<categoryEntityArrayList.size();i++){
			PkChooseKindsEntity pkChooseKindsEntity=new PkChooseKindsEntity();
			pkChooseKindsEntity.setKindName("");
			pkChooseKindsEntity.setName(categoryEntityArrayList.get(i).getName());
			pkChooseKindsEntity.setId(categoryEntityArrayList.get(i).getCategoryId());
			pkChooseKindsEntityArrayList.add(pkChooseKindsEntity);
		}
		// The rows are appended, so the adapter must be empty beforehand. The notify call then
		// redraws the list.
		pkChooseKindsAdapter.addItemLast(pkChooseKindsEntityArrayList);
		pkChooseKindsAdapter.notifyDataSetChanged();
	}

	private void initView() {
		headTitle = (TextView) findViewById(R.id.title_top_bar);
		headTitle.setText(parentCategoryName);

		headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
		headLeft.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		pkChooseKindsAdapter = new PkChooseKindsAdapter(this, false);
		listView.setAdapter(pkChooseKindsAdapter);

		// 直接显示类别代码实现
		pkChooseKindsAdapter
				.setOnItemQuickClickListener(new PkChooseKindsAdapter.OnItemQuickClickListener() {
					@Override
					public void OnItemQuickClick(View view, int position) {
						// Quick start always sends pkfrom_quickstart and no friend extras,
						// whatever pkFrom this screen received.
						PkChooseKindsEntity pkChooseKindsEntity = (PkChooseKindsEntity) pkChooseKindsAdapter
								.getItem(position);
						Intent intent = new Intent(
								PkChooseKindsSecondActivity.this,
								PkPreStartActivity.class);// 默認進入
						intent.putExtra("pkFrom", PkPreStartActivity.pkfrom_quickstart);
						intent.putExtra("categoryId",
								pkChooseKindsEntity.getId());
						intent.putExtra("categoryName",
								pkChooseKindsEntity.getName());
						startActivity(intent);
						// The tap is logged after the next screen has been started. The id is
						// turned into a string by concatenation.
						EventsStatisticsHelper.pkButtonTaps(
								PkChooseKindsSecondActivity.this, pkChooseKindsEntity.getId()+"",
								pkChooseKindsEntity.getName()+"",
								"Quickly Start");
					}
				});

		// PK好友實現
		pkChooseKindsAdapter
				.setOnItemFriendClickListener(new PkChooseKindsAdapter.OnItemFriendClickListener() {
					@Override
					public void OnItemFriendClick(View view, int position) {
						// Only the category is passed on. The friend is picked on
						// PkChooseFriendActivity.
						PkChooseKindsEntity pkChooseKindsEntity = (PkChooseKindsEntity) pkChooseKindsAdapter
								.getItem(position);
						Intent intent = new Intent(
								PkChooseKindsSecondActivity.this,
								PkChooseFriendActivity.class);
						intent.putExtra("categoryId",
								pkChooseKindsEntity.getId());
						intent.putExtra("categoryName",
								pkChooseKindsEntity.getName());
						startActivity(intent);
						EventsStatisticsHelper.pkButtonTaps(
								PkChooseKindsSecondActivity.this, pkChooseKindsEntity.getId()+"",
								pkChooseKindsEntity.getName()+"", "Friend PK");
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				PkChooseKindsEntity pkChooseKindsEntity = (PkChooseKindsEntity) parent
						.getItemAtPosition(position);
				// Every row is a child of curCategoryId. A curCategoryId of 0 is reported as
				// level "1", and any other value as "2".
				EventsStatisticsHelper.selectPkCategory(
						PkChooseKindsSecondActivity.this, ""
								+ pkChooseKindsEntity.getId(), ""
								+ pkChooseKindsEntity.getName(),
						curCategoryId == null || curCategoryId == 0 ? "1" : "2");
				// A null friendUid means no opponent was chosen beforehand, so the tap opens the
				// row's options instead of starting a PK.
				if (friendUid == null) {
					if (mLastViewTag != null) {
						// findViewWithTag returns null when the earlier row has scrolled off and
						// its view now holds another tag. In that case nothing is animated back.
						View previousView = parent
								.findViewWithTag(mLastViewTag);
						if (previousView != null) {
							View childrenView = previousView
									.findViewById(R.id.child_layout);
							if (childrenView != null
									&& childrenView.getVisibility() != View.GONE) {
								PkChooseKindsViewExpandAnimation expandAnimation = new PkChooseKindsViewExpandAnimation(
										childrenView);
								childrenView.startAnimation(expandAnimation);
							}
						}
					}
					// The tapped row's panel is animated without a null check, so every row layout
					// must contain child_layout.
					View childrenLayout = view.findViewById(R.id.child_layout);
					PkChooseKindsViewExpandAnimation expandAnimation = new PkChooseKindsViewExpandAnimation(
							childrenLayout);
					childrenLayout.startAnimation(expandAnimation);
					// Saved so the next tap can find this row and animate its panel back.
					mLastViewTag = (PkChooseKindsAdapter.ViewHolder) view.getTag();
				} else {
					// The friend's uid, name and avatar, together with the received pkFrom, are
					// passed on so PkPreStartActivity can start a match against that friend.
					Intent intent = new Intent(
							PkChooseKindsSecondActivity.this,
							PkPreStartActivity.class);// 默認進入
					intent.putExtra("pkFrom", pkFrom);
					intent.putExtra("categoryId",
							pkChooseKindsEntity.getId());
					intent.putExtra("categoryName",
							pkChooseKindsEntity.getName());
					intent.putExtra("fuid", friendUid);
					intent.putExtra("fname", friendName);
					intent.putExtra("favatar", friendAvatar);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static field is cleared only while it still points here. A newer instance that was
		// created before this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn_top_bar:
				finish();
				break;
			default:
				break;
		}
	}

}
