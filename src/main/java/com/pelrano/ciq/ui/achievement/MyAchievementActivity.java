/*
 * Shows the current user's achievements: a header with earned and total medals and points, and a
 * tabbed pager with one grid page per achievement type. getAchievementEntity requests the earned
 * list and merges it with every achievement stored locally into a type-keyed map plus an ordered
 * list of type names; on success it fills the header and attaches the pager. Tapping an item opens
 * a done or unfinished dialog, one at a time. Subclasses can replace initTopBar and
 * getAchievementEntity while reusing the counters, initTopContent and initViewPager.
 */
package com.pelrano.ciq.ui.achievement;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.AchievementItemAdapter;
import com.pelrano.ciq.adapter.AchievementPageAdapter;
import com.pelrano.ciq.customviews.indicator.TabPageIndicator;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.dialog.AchievementDoneDialog;
import com.pelrano.ciq.dialog.AchievementUnfinishedDialog;
import com.pelrano.ciq.entities.AchievementEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.AchievementApi;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAchievementActivity extends BaseActivity implements View.OnClickListener,
        AchievementPageAdapter.AchievementPageInterface, AchievementItemAdapter.OnAchievementItemClickListener {

    /**
     * Columns in each page's achievement grid.
     */
    public static final int spanCount = 3;

    /**
     * Set to this activity in onCreate, for use inside the request callbacks.
     */
    protected Context context;

    private LayoutInflater inflater;

    private LinearLayout mainView;

    private ViewPager viewPager;

    /**
     * Type names in the order each type was first met; built alongside the map in
     * getAchievementEntity and handed to the page adapter.
     */
    protected ArrayList<String> categories;

    /**
     * These counters are only added to and never reset, so each load relies on them starting at
     * zero.
     */
    protected int totalMedals;
    protected int gotMedals;
    protected int totalPoints;
    protected int gotPoints;

    /**
     * True from a tap until the opened dialog is dismissed, or reset at once when the activity is
     * finishing.
     */
    private boolean ifShowingDialog;

    private final DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ifShowingDialog = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inflater = LayoutInflater.from(this);
        // The inflated root is kept so initTopContent and initViewPager can find views in it and
        // append to it.
        mainView = (LinearLayout) inflater.inflate(R.layout.activity_achievement, null);
        setContentView(mainView);
        initTopBar();
        // The request runs last, after the top bar exists.
        getAchievementEntity();
    }

    protected void getAchievementEntity() {
        AchievementApi.getUserAchievements(MyAchievementActivity.this, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // Worked example: local achievements A (type 1, 10 points), B (type 2, 5) and C
                // (type 1, 20), earned list A and C. Result: totalMedals 3, gotMedals 2,
                // totalPoints 35, gotPoints 30, categories [type-1 name, type-2 name], map {1: [A,
                // C], 2: [B]} with A and C marked done.
                ArrayList<UserAchievementEntity> userAchievementEntities = AchievementApi.handlerMineAchievementsData(context, result);
                AchievementDaoHelper achievementDaoHelper = new AchievementDaoHelper(context);
                ArrayList<AchievementDbEntity> achievementDbEntities = (ArrayList<AchievementDbEntity>) achievementDaoHelper.getAllData();
                totalMedals = achievementDbEntities.size();
                gotMedals = userAchievementEntities.size();

                categories = new ArrayList<String>();
                HashMap<Integer, ArrayList<AchievementEntity>> achievementMap = new HashMap<Integer, ArrayList<AchievementEntity>>();
                for (AchievementDbEntity dbEntity : achievementDbEntities) {
                    AchievementEntity achievementEntity = new AchievementEntity(dbEntity);
                    totalPoints += achievementEntity.getPoint();
                    // Each local achievement is checked against the whole earned list, so a
                    // duplicate earned entry adds its points twice.
                    for (UserAchievementEntity userAchievementEntity : userAchievementEntities) {
                        if (dbEntity.getId().longValue() == userAchievementEntity.getAchievementId()) {
                            achievementEntity.setDone(true);
                            gotPoints += dbEntity.getPoint();
                        }
                    }

                    int type = achievementEntity.getType();
                    ArrayList<AchievementEntity> entities;
                    // A new type gets a fresh list and its name appended, which keeps categories
                    // in first-seen order.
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
                HashMap<Integer, ArrayList<AchievementEntity>> achievementMap = (HashMap<Integer, ArrayList<AchievementEntity>>) entity;
                // The header comes first, then the pager, both built from the fields set in
                // onPreSuccess.
                initTopContent();
                initViewPager(achievementMap);
            }
        });
    }

    protected void initTopContent() {
        TextView totalPointsView = (TextView) mainView.findViewById(R.id.total_points);
        TextView totalMedalsView = (TextView) mainView.findViewById(R.id.total_medals);
        TextView medalsView = (TextView) mainView.findViewById(R.id.medals);
        TextView pointsView = (TextView) mainView.findViewById(R.id.points);

        totalPointsView.setText(totalPoints + "");
        totalMedalsView.setText(totalMedals + "");
        medalsView.setText(gotMedals + "");
        pointsView.setText(gotPoints + "");
    }

    protected void initViewPager(HashMap<Integer, ArrayList<AchievementEntity>> achievementMap) {
        // Pager and tabs live in a separately inflated view appended to mainView, so each call
        // adds another pager.
        View contentView = inflater.inflate(R.layout.activity_achievement_content, null);

        // The adapter receives categories and the type map together, plus this activity as its
        // AchievementPageInterface, whose initChildView fills a page.
        AchievementPageAdapter pageAdapter = new AchievementPageAdapter(MyAchievementActivity.this, categories, achievementMap,
                MyAchievementActivity.this);
        viewPager = (ViewPager) contentView.findViewById(R.id.pager);
        viewPager.setAdapter(pageAdapter);

        TabPageIndicator indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mainView.addView(contentView);
    }

    protected void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTextView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleTextView.setText(getString(R.string.my_achievement));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
        }
    }

    @Override
    public void initChildView(FrameLayout childView, ArrayList<AchievementEntity> achievementEntities) {
        // A page with items gets a vertical grid of spanCount columns; a null or empty list gets a
        // white blank view instead.
        if (achievementEntities != null && achievementEntities.size() > 0) {
            RecyclerView recycleView = (RecyclerView) childView.findViewById(R.id.recycler_view);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount, LinearLayoutManager.VERTICAL, false);
            recycleView.setLayoutManager(gridLayoutManager);
            AchievementItemAdapter itemAdapter = new AchievementItemAdapter(this, this);
            recycleView.setAdapter(itemAdapter);
            itemAdapter.refresh(achievementEntities);
        } else {
            View emptyView = inflater.inflate(R.layout.common_blank_view, null);
            emptyView.setBackgroundColor(getResources().getColor(R.color.white));
            childView.addView(emptyView);
        }
    }

    @Override
    public void onClickAchievement(AchievementEntity achievementEntity) {
        // The flag is cleared when the dialog is dismissed, so a second tap while a dialog is on
        // screen does not open another one.
        if (!ifShowingDialog) {
            ifShowingDialog = true;
            if (achievementEntity.isDone()) {
                showDoneDialog(achievementEntity);
            } else {
                showUnfinishedDialog(achievementEntity);
            }
        }
    }

    private void showUnfinishedDialog(AchievementEntity achievementEntity) {
        AchievementUnfinishedDialog unfinishedDialog = new AchievementUnfinishedDialog(MyAchievementActivity.this, achievementEntity);
        // The dialog is shown only while the activity is not finishing; otherwise the guard flag
        // is released at once so it does not stay set.
        if (!isFinishing()) {
            unfinishedDialog.setOnDismissListener(dialogDismissListener);
            unfinishedDialog.show();
        } else {
            ifShowingDialog = false;
        }
    }

    private void showDoneDialog(AchievementEntity achievementEntity) {
        // Same pattern as showUnfinishedDialog, used for completed achievements.
        AchievementDoneDialog doneDialog = new AchievementDoneDialog(MyAchievementActivity.this, achievementEntity);
        if (!isFinishing()) {
            doneDialog.setOnDismissListener(dialogDismissListener);
            doneDialog.show();
        } else {
            ifShowingDialog = false;
        }
    }

}
