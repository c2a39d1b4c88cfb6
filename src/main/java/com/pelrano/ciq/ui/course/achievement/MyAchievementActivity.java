/*
 * Builds the achievements screen: a top bar, a summary of earned and total points and medals, and
 * a tabbed pager with one grid of medals per medal type. onCreate inflates the layout, sets up the
 * top bar and then requests the earned list. The callback merges that list with every medal
 * definition stored locally, fills the counters and the category list, and posts the summary and
 * pager build. The pager adapter gets this activity as its page interface to fill each grid.
 * Tapping a medal opens a done or unfinished dialog, and a flag keeps a second one from opening.
 */
package com.pelrano.ciq.ui.course.achievement;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.AchievementItemAdapter;
import com.pelrano.ciq.adapter.AchievementPageAdapter;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.AchievementCategoryEntity;
import com.pelrano.ciq.bean.AchievementEntity;
import com.pelrano.ciq.customviews.indicator.TabPageIndicator;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.dialog.AchievementDoneDialog;
import com.pelrano.ciq.dialog.AchievementUnfinishedDialog;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.AchievementApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成就页面
 * 
 */
public class MyAchievementActivity extends BaseActivity implements
		View.OnClickListener,
		AchievementPageAdapter.AchievementPageInterface,
		AchievementItemAdapter.OnAchievementItemClickListener {
	/**
	 * Number of columns in each type's medal grid.
	 */
	public static final int spanCount = 3;

	/**
	 * totalPoints is summed over every local definition and gotPoints over matched ones only; each
	 * merge adds to the current values rather than resetting them.
	 */
	public int totalPoints;
	public int gotPoints;

	/**
	 * totalMedals is the count of local definitions and gotMedals the count of fetched earned
	 * entries.
	 */
	public int totalMedals;
	public int gotMedals;

	public Context context;
	public LayoutInflater inflater;
	public LinearLayout mainView;
	public ViewPager viewPager;
	/**
	 * One entry per medal type, in the order each type first appears in the definition list; this
	 * list sets the tab order, since the HashMap of medals by type keeps none.
	 */
	public ArrayList<AchievementCategoryEntity> categories;

	/**
	 * True while a medal dialog is up, so further medal taps are ignored.
	 */
	public boolean ifShowingDialog;

	/**
	 * Shared by both dialog kinds so either one clears the flag when it is dismissed.
	 */
	private final DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			ifShowingDialog = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(this);
		mainView = (LinearLayout) inflater.inflate(R.layout.activity_achievement,
				null);
		setContentView(mainView);

		// initTopBar runs after setContentView because it looks up views in that layout;
		// subclasses override it and getAchievementEntity to change the title and the data source.
		initTopBar();

		getAchievementEntity();
	}

	// 获取成绩所属定义实体
	public void getAchievementEntity() {
		// onPreSuccess builds and returns the type-to-medals map, and onSuccess casts its argument
		// back to that map before building the pager.
		AchievementApi.getUserAchievements(this, new HttpRequestCallback() {

			@Override
			public Object onPreSuccess(HttpResult result) {
				ArrayList<UserAchievementEntity> userAchievements = AchievementApi
						.handlerMineAchievementsData(context, result);

				AchievementDaoHelper achievementDaoHelper = new AchievementDaoHelper(
						context);
				ArrayList<AchievementDbEntity> achievementDbEntities = (ArrayList<AchievementDbEntity>) achievementDaoHelper
						.getAllData();
				totalMedals = achievementDbEntities.size();
				gotMedals = userAchievements.size();
				// A new category list is created for each response so it matches the map built
				// alongside it.
				categories = new ArrayList<>();
				// 根据勋章类型分类
				HashMap<Integer, ArrayList<AchievementEntity>> mapAchievements = new HashMap<>();
				for (AchievementDbEntity achievementDbEntity : achievementDbEntities) {
					AchievementEntity achievementEntity = new AchievementEntity(
							achievementDbEntity);
					// Example: definitions A (10 points, type 1), B (20, type 1) and C (30, type
					// 2) with earned ids A and C give totalPoints 60, gotPoints 40, map {1:[A,B],
					// 2:[C]} and categories [1, 2].
					totalPoints += achievementEntity.getPoint();
					for (UserAchievementEntity userAchievementEntity : userAchievements) {
						if (achievementDbEntity.getId() == userAchievementEntity
								.getAchievementId()) {
							achievementEntity.setDone(true);
							gotPoints += achievementDbEntity.getPoint();
						}
					}
					int type = achievementEntity.getType();
					ArrayList<AchievementEntity> entities;
					// The first definition of a type creates that type's list and category, so
					// each type gets exactly one tab.
					if (mapAchievements.containsKey(type)
							&& mapAchievements.get(type) != null) {
						entities = mapAchievements.get(type);
					} else {
						entities = new ArrayList<>();
						mapAchievements.put(type, entities);
						AchievementCategoryEntity categoryEntity = new AchievementCategoryEntity();
						categoryEntity.setCategory(achievementEntity
								.getTypeName());
						categoryEntity.setType(achievementEntity.getType());
						categories.add(categoryEntity);
					}
					entities.add(achievementEntity);
				}
				return mapAchievements;
			}

			@Override
			public void onSuccess(final Object entity) {
				// The summary and the pager both read the fields filled in above, so they are
				// built only here, after the merge.
				IHttpRequestCallback.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						HashMap<Integer, ArrayList<AchievementEntity>> mapAchievements = (HashMap<Integer, ArrayList<AchievementEntity>>) entity;
						initTopContent();
						initViewPager(mapAchievements);
					}
				});
			}

		});

	}

	/**
	 * Writes the four counters as plain numbers; if it ran before the merge, the int fields would
	 * still show 0.
	 */
	public void initTopContent() {
		TextView totalPointsTxt = (TextView) mainView
				.findViewById(R.id.total_points);
		TextView totalMedalsTxt = (TextView) mainView
				.findViewById(R.id.total_medals);
		TextView medalsTxt = (TextView) mainView.findViewById(R.id.medals);
		TextView pointsTxt = (TextView) mainView.findViewById(R.id.points);
		totalPointsTxt.setText(totalPoints + "");
		totalMedalsTxt.setText(totalMedals + "");
		medalsTxt.setText(gotMedals + "");
		pointsTxt.setText(gotPoints + "");
	}

	/**
	 * 初始化内容滑动页面
	 * 
	 * @param entities
	 */
	public void initViewPager(
			HashMap<Integer, ArrayList<AchievementEntity>> entities) {
		// The content is inflated separately and appended to mainView, so it sits below whatever
		// the activity layout already holds.
		View view = inflater
				.inflate(R.layout.activity_achievement_content, null);
		// Passing this activity as the page interface lets the adapter call initChildView to fill
		// each page.
		AchievementPageAdapter adapter = new AchievementPageAdapter(this,
				categories, entities, this);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		final TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.indicator);
		indicator.setSkinColorMode(true); // 内容渲染
		// The indicator is bound to the pager before its listener is set; the listener's three
		// methods do nothing.
		indicator.setViewPager(viewPager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		mainView.addView(view);
	}

	public void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView middleTxt = (TextView) findViewById(R.id.title_top_bar);

		// The back button is handled in onClick, which finishes the activity.
		backBtn.setOnClickListener(this);

		middleTxt.setText(getString(R.string.my_achievement));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn_top_bar) {
			finish();
		}
	}

	/**
	 * 初始化recyclerview数据
	 * 
	 * @param parent
	 * @param entities
	 */

	@Override
	public void initChildView(FrameLayout parent,
			ArrayList<AchievementEntity> entities) {
		// A null or empty type list gets a white blank view and skips the grid setup, so
		// recycler_view is looked up only when there is data.
		if (entities == null || entities.size() <= 0) {
			View view = inflater.inflate(R.layout.common_blank_view, null);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			parent.addView(view);
			return;
		}
		RecyclerView recyclerView = (RecyclerView) parent
				.findViewById(R.id.recycler_view);
		// Vertical grid with spanCount columns, so 7 medals fill rows of 3, 3 and 1.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
				spanCount, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(gridLayoutManager);
		// This activity is also the item click listener, so taps on medals come back to
		// onClickAchievement.
		BaseRecyclerAdapter adapter = new AchievementItemAdapter(this, this);
		recyclerView.setAdapter(adapter);
		adapter.setData(entities);
	}

	/**
	 * 勋章点击事件
	 * 
	 * @param entity
	 */
	@Override
	public void onClickAchievement(AchievementEntity entity) {
		// Dialog show() returns without waiting for the dialog to close, so this flag is cleared
		// when the dialog is dismissed.
		if (ifShowingDialog) {
			return;
		}
		ifShowingDialog = true;
		// Which dialog opens depends only on the medal's done flag, which the merge sets.
		if (entity.isDone()) {
			showDoneDialog(entity);
		} else {
			showUnfinishedDialog(entity);
		}
	}

	public final void showUnfinishedDialog(AchievementEntity entity) {
		AchievementUnfinishedDialog unfinishedDialog = new AchievementUnfinishedDialog(
				MyAchievementActivity.this, entity);
		// Nothing is shown while the activity is finishing; the dismiss listener is attached
		// before show so a shown dialog clears the flag.
		if (!isFinishing()) {
			unfinishedDialog.setOnDismissListener(dialogDismissListener);
			unfinishedDialog.show();
		}
	}

	public final void showDoneDialog(AchievementEntity entity) {
		AchievementDoneDialog doneDialog = new AchievementDoneDialog(
				MyAchievementActivity.this, entity);
		if (!isFinishing()) {
			doneDialog.setOnDismissListener(dialogDismissListener);
			doneDialog.show();
		}
	}
}
