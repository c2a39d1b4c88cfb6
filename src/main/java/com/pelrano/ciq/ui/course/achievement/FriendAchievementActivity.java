/*
 * Shows another user's medal collection by reusing the achievement screen it extends, and changes
 * only the title and the data source. The user id comes from the launching Intent, and the earned
 * list is fetched for that id. Each medal definition in the local database is marked earned when a
 * fetched entry matches its id. The definitions are then grouped by type for the same summary, tab
 * and grid views the parent builds.
 */
package com.pelrano.ciq.ui.course.achievement;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AchievementCategoryEntity;
import com.pelrano.ciq.bean.AchievementEntity;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.AchievementApi;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendAchievementActivity extends MyAchievementActivity {
	/**
	 * Id of the user whose medals are shown; -1 means the Intent carried no "UID" extra.
	 */
	public int uid;

	@Override
	public void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView middleTxt = (TextView) findViewById(R.id.title_top_bar);

		backBtn.setOnClickListener(this);

		// Same top bar as the parent, but with the friend title instead of the own-medals title.
		middleTxt.setText(getString(R.string.friend_achievement));
	}

	@Override
	public void getAchievementEntity() {
		uid = getIntent().getIntExtra("UID", -1);
		// Without an id there is nothing to request, so the screen closes and no request is sent.
		if (uid == -1) {
			finish();
			return;
		}
		AchievementApi.getUserAchievements(this, uid,
				new HttpRequestCallback() {

					@Override
					public Object onPreSuccess(HttpResult result) {
						// Parses with the friend variant of the handler; the merge that follows
						// matches the parent's own-medals version step for step.
						ArrayList<UserAchievementEntity> userAchievements = AchievementApi
								.handlerFriendAchievementsData(context, result);

						AchievementDaoHelper achievementDaoHelper = new AchievementDaoHelper(
								context);
						ArrayList<AchievementDbEntity> achievementDbEntities = (ArrayList<AchievementDbEntity>) achievementDaoHelper
								.getAllData();
						totalMedals = achievementDbEntities.size();
						// Counts fetched entries as earned medals, including entries whose id has
						// no local definition.
						gotMedals = userAchievements.size();
						categories = new ArrayList<AchievementCategoryEntity>();
						// 根据勋章类型分类
						HashMap<Integer, ArrayList<AchievementEntity>> mapAchievements = new HashMap<>();
						for (AchievementDbEntity achievementDbEntity : achievementDbEntities) {
							AchievementEntity achievementEntity = new AchievementEntity(
									achievementDbEntity);
							totalPoints += achievementEntity.getPoint();
							// Each definition scans the whole fetched list, and every matching
							// entry adds that definition's points to gotPoints once.
							for (UserAchievementEntity userAchievementEntity : userAchievements) {
								if (achievementDbEntity.getId() == userAchievementEntity
										.getAchievementId()) {
									achievementEntity.setDone(true);
									gotPoints += achievementDbEntity.getPoint();
								}
							}
							int type = achievementEntity.getType();
							ArrayList<AchievementEntity> entities;
							if (mapAchievements.containsKey(type)
									&& mapAchievements.get(type) != null) {
								entities = mapAchievements.get(type);
							} else {
								entities = new ArrayList<>();
								mapAchievements.put(type, entities);

								AchievementCategoryEntity categoryEntity = new AchievementCategoryEntity();
								categoryEntity.setCategory(achievementEntity
										.getTypeName());
								categoryEntity
										.setType(achievementEntity.getType());
								categories.add(categoryEntity);
							}
							entities.add(achievementEntity);
						}
						return mapAchievements;
					}

					@Override
					public void onSuccess(final Object entity) {
						// The summary and pager are built only after the map and counters are
						// complete, and the build is posted through the shared main handler.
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
}
