/*
 * Detects newly unlocked achievements, stores them locally, reports them to the server and shows a
 * dialog. checkAchievementIfDoneByCondition matches each condition's dimension and value against
 * the achievement table, keeps only achievements the user has not unlocked yet, and saves them.
 * checkTaskRewardsAchievementDone runs the task-rewards check on a worker thread, then on the UI
 * thread uploads the results with saveAchievement and shows the dialog for the last one.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserAchievementDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.dialog.AchievementDoneDialog;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webapi.AchievementApi;
import com.pelrano.ciq.webapi.parser.TaskApiParser;

import java.util.ArrayList;

/**
 * 成就相关帮助类
 */

public class AchievementHelper {

    /**
     * 保存成就到后台
     */
    public static void saveAchievement(Context context, ArrayList<UserAchievementEntity> list) {
        // Makes one server call per entity, with the done value sent as a string; the responses
        // are not observed.
        for (UserAchievementEntity entity : list) {
            AchievementApi.saveAchievement(context, entity.getAchievementId(), entity.getDoneValue() + "");
        }
    }

    /**
     * 检测与保存成就是否完成
     */
    public synchronized static ArrayList<UserAchievementEntity> checkAchievementIfDoneByCondition(Context context,
                                                                                                 AchievementConditionEntity... params) {
        // The method is synchronized on the class, so two concurrent checks cannot both treat the
        // same achievement as new before either one saves it.
        AchievementDaoHelper achievementDaoHelper = new AchievementDaoHelper(context);
        UserAchievementDaoHelper userAchievementDaoHelper = new UserAchievementDaoHelper(context);
        ArrayList<UserAchievementEntity> userAchievementList = new ArrayList<UserAchievementEntity>();
        // Null or empty params return an empty list without touching the database.
        if (null != params && params.length > 0) {
            for (AchievementConditionEntity param : params) {
                ArrayList<AchievementDbEntity> achievementDbList = getDoneAchievementList(achievementDaoHelper,
                        param);
                if (null != achievementDbList && achievementDbList.size() > 0) {
                    for (AchievementDbEntity achievementDbEntity : achievementDbList) {
                        // Achievements already unlocked are skipped by id. A new one carries the
                        // current timestamp and the value of the condition that triggered it, so a
                        // condition with value 10 records done value 10.
                        if (!userAchievementDaoHelper.hasKey(achievementDbEntity.getId())) { // 之前用户没解锁过该成就，则记录，并且提示用户获取到成就
                            UserAchievementEntity entity = new UserAchievementEntity();
                            entity.setAchievementDbEntity(achievementDbEntity);
                            entity.setUpdateTime(Utils.getTimeStamp());
                            entity.setDoneValue(param.getValue());
                            userAchievementList.add(entity);
                        }
                    }
                    userAchievementDaoHelper.addAllAchievement(userAchievementList);
                }
            }
        }

        return userAchievementList;
    }

    public static ArrayList<AchievementDbEntity> getDoneAchievementList(AchievementDaoHelper achievementDaoHelper,
                                                                        AchievementConditionEntity condition) {
        // The cast requires checkDoneData to return an ArrayList; otherwise it throws
        // ClassCastException.
        return (ArrayList<AchievementDbEntity>) achievementDaoHelper.checkDoneData(condition.getDimension(),
                condition.getValue());
    }

    /*
     * 判断是否解锁成就
     */
    public static void checkTaskRewardsAchievementDone(final Activity context) {
        new Thread() {
            public void run() {
                // Runs off the main thread; only the upload and the dialog are moved back with
                // runOnUiThread, and a null or empty result does nothing.
                final ArrayList<UserAchievementEntity> achievementEntities = TaskApiParser
                        .checkRewardsAchievement(context);
                if (achievementEntities != null && achievementEntities.size() > 0) {
                    // 执行保存到后台代码
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveAchievement(context, achievementEntities);
                            // 显示成就对话框
                            AchievementDbEntity achievementDbEntity = achievementEntities
                                    .get(achievementEntities.size() - 1).getAchievementDbEntity();
                            // Only the last unlocked achievement gets a dialog, even when several
                            // unlock at once.
                            showAchievementDialog(context, achievementDbEntity);
                        }
                    });
                }
            }
        }.start();
    }

    /*
     * 显示成就对话框
     */
    public static void showAchievementDialog(Activity context, AchievementDbEntity achievementDbEntity) {
        // Skips the dialog when the activity is finishing, so no window is attached to an activity
        // being torn down.
        if (!context.isFinishing()) {
            // 显示成就完成tips
            AchievementDoneDialog dialog = new AchievementDoneDialog(context, achievementDbEntity);
            dialog.show();
        }
    }
}
