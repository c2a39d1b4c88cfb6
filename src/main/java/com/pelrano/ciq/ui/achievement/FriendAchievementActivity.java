/*
 * Shows another user's achievements using the parent screen's layout, counters and pager,
 * replacing only the title and the data source. The user id comes from the UID intent extra, and
 * without it the screen closes before any request is made.
 */
package com.pelrano.ciq.ui.achievement;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.entities.AchievementEntity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.AchievementApi;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendAchievementActivity extends MyAchievementActivity {

    private int uid;

    @Override
    protected void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTextView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleTextView.setText(getString(R.string.friend_achievement));
    }

    @Override
    public void getAchievementEntity() {
        // -1 is the default when UID is absent, so it marks a missing id.
        uid = getIntent().getIntExtra("UID", -1);
        if (uid == -1) {
            finish();
        } else {
            AchievementApi.getUserAchievements(FriendAchievementActivity.this, uid, new HttpRequestCallback() {

                @Override
                public Object onPreSuccess(HttpResult result) {
                    // Same aggregation as the parent, but over the friend's earned list. gotMedals
                    // is the length of that list, while gotPoints counts only entries whose
                    // achievement id matches a local achievement, so the two can disagree when the
                    // list holds ids not stored locally.
                    ArrayList<UserAchievementEntity> userAchievementEntities = AchievementApi.handlerFriendAchievementsData(context, result);
                    AchievementDaoHelper achievementDaoHelper = new AchievementDaoHelper(context);
                    ArrayList<AchievementDbEntity> achievementDbEntities = (ArrayList<AchievementDbEntity>) achievementDaoHelper.getAllData();
                    totalMedals = achievementDbEntities.size();
                    gotMedals = userAchievementEntities.size();

                    categories = new ArrayList<String>();
                    HashMap<Integer, ArrayList<AchievementEntity>> achievementMap = new HashMap<Integer, ArrayList<AchievementEntity>>();
                    for (AchievementDbEntity dbEntity : achievementDbEntities) {
                        AchievementEntity achievementEntity = new AchievementEntity(dbEntity);
                        totalPoints += achievementEntity.getPoint();
                        for (UserAchievementEntity userAchievementEntity : userAchievementEntities) {
                            if (dbEntity.getId().longValue() == userAchievementEntity.getAchievementId()) {
                                achievementEntity.setDone(true);
                                gotPoints += dbEntity.getPoint();
                            }
                        }

                        int type = achievementEntity.getType();
                        ArrayList<AchievementEntity> entities;
                        // The first achievement of each type creates its list and appends that
                        // type's name, so categories follow first appearance in the local data.
                        if (achievementMap.containsKey(type) && achievementMap.get(type) != null) {
                            entities = achievementMap.get(type);
                        } else {
                            entities = new ArrayList<AchievementEntity>();
                            achievementMap.put(type, entities);
                            categories.add(achievementEntity.getTypeName());
                        }
                        entities.add(achievementEntity);
                    }
                    return achievementMap;
                }

                @Override
                public void onSuccess(Object entity) {
                    // Receives the map returned by onPreSuccess; the counters are already filled,
                    // so the header is written before the pager is built.
                    HashMap<Integer, ArrayList<AchievementEntity>> achievementMap = (HashMap<Integer, ArrayList<AchievementEntity>>) entity;
                    initTopContent();
                    initViewPager(achievementMap);
                }
            });
        }
    }
}
