/*
 * Keeps the local achievement catalogue and the user's earned achievements in step with the
 * server, detects newly earned achievements, and reports them. syncAchievement asks for catalogue
 * changes since a stored per-user time, and handlerAchievementData stores the returned rows and
 * advances that time. getUserAchievements and handlerUserAchievementsData fetch the user's earned
 * list and replace the local table with it. checkAchievementIfDoneByCondition matches condition
 * values against stored catalogue rows, skips ones already earned and persists the rest.
 * checkTaskRewardsAchievementDone uploads those with one request each and announces them in a
 * dialog on the UI thread.
 */
package com.mb.ciq.helper;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.AchievementDaoHelper;
import com.mb.ciq.db.daohelper.user.UserAchievementDaoHelper;
import com.mb.ciq.db.entities.user.AchievementDbEntity;
import com.mb.ciq.db.entities.user.UserAchievementEntity;
import com.mb.ciq.dialog.AchievementDoneDialog;
import com.mb.ciq.entities.AchievementConditionEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementHelper {
    /**
     * The stored time is sent as updateTime, and only handlerAchievementData advances it. Until
     * that runs on a result, repeated calls request the same window of changes.
     */
    public static RequestHandle syncAchievement(Context context, IHttpRequestCallback callback) {
        UserConfigUtil configUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
        long lastUpdateTime = configUtil.getLastUpdateAchievementTime();
        RequestParams requestParams = new RequestParams();
        // RequestParams.add takes strings, so the long is concatenated into text, e.g. 0 becomes
        // "0".
        requestParams.add("updateTime", lastUpdateTime + "");
        return MBAsyncHttpClient.getInstance().get(context, WebApi.Achievement.getAchievementList(), requestParams, callback);
    }

    /**
     * Parses the catalogue list, saves it through AchievementDaoHelper and returns the parsed
     * rows. A missing or empty DataList returns an empty list, writes nothing and leaves the sync
     * time unchanged.
     */
    public static ArrayList<AchievementDbEntity> handlerAchievementData(Context context, HttpResult httpResult) {
        ArrayList<AchievementDbEntity> entities = new ArrayList<>();
        if (httpResult.DataList != null && httpResult.DataList.length() > 0) {
            for (int i = 0; i < httpResult.DataList.length(); i++) {
                // The try sits inside the loop, so a JSONException drops only that element and the
                // remaining ones are still parsed.
                try {
                    AchievementDbEntity entity = new AchievementDbEntity();
                    JSONObject jsonObject = httpResult.DataList.getJSONObject(i);
                    entity.setId(JSONUtils.getLong(jsonObject, "id"));
                    entity.setName(JSONUtils.getString(jsonObject, "name"));
                    entity.setType(JSONUtils.getInt(jsonObject, "type"));
                    entity.setDimension(JSONUtils.getInt(jsonObject, "dimension"));
                    entity.setThumb(JSONUtils.getString(jsonObject, "thumb"));
                    entity.setCondition(JSONUtils.getLong(jsonObject, "condition"));
                    entity.setGold(JSONUtils.getInt(jsonObject, "gold"));
                    entity.setPoint(JSONUtils.getInt(jsonObject, "point"));
                    entity.setDiamond(JSONUtils.getInt(jsonObject, "diamond"));
                    entity.setExperience(JSONUtils.getInt(jsonObject, "experience"));
                    entity.setUpdateTime(JSONUtils.getInt(jsonObject, "updateTime"));
                    entity.setStatus(JSONUtils.getInt(jsonObject, "status"));
                    entity.setRemark(JSONUtils.getString(jsonObject, "remark"));
                    entity.setSortId(JSONUtils.getInt(jsonObject, "sortId"));
                    entity.setTypeName(JSONUtils.getString(jsonObject, "typeName"));
                    entities.add(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AchievementDaoHelper achievementDaoHelper = new AchievementDaoHelper(context);
            achievementDaoHelper.addData(entities);
            // The response's ServerTime is stored rather than the device clock, and only after the
            // rows are saved, so the next sync asks from the server's own time.
            new UserConfigUtil(context, UserHelper.getCurrentUid(context)).setLastUpdateAchievementTime(httpResult.ServerTime);
        }
        return entities;
    }

    /**
     * Uploads one earned achievement and returns at once. The outcome is only logged, and no local
     * state changes on failure, so nothing here retries a failed upload.
     */
    public static RequestHandle saveAchievement(Context context, final long achievementId, String doneValue) {
        RequestParams params = new RequestParams();
        params.add("achievementId", achievementId + "");
        params.add("objectValue", doneValue);
        return MBAsyncHttpClient.getInstance().post(context, WebApi.Achievement.getSaveAchievement(), params, new HttpRequestCallback() {

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // Returning null means onSuccess receives null; the response body is not used.
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                LogUtil.d("ACHIEVEMENT_UPLOAD", "Success ,id = " + achievementId + " ;");
            }

            @Override
            public void onFailure(int status, String msg) {
                LogUtil.d("ACHIEVEMENT_UPLOAD", "Failed ,id = " + achievementId + " ; status = " + status + " ; msg = " + msg);
            }
        });
    }

    /**
     * Sends one separate POST per entity, with no batching. The done value is turned into text by
     * concatenation, e.g. 5 becomes "5".
     */
    public static void saveAchievement(Context context, ArrayList<UserAchievementEntity> userAchievementEntities) {
        for (UserAchievementEntity achievementEntity : userAchievementEntities) {
            saveAchievement(context, achievementEntity.getAchievementId(), achievementEntity.getDoneValue() + "");
        }
    }

    public static RequestHandle getUserAchievements(Context context, IHttpRequestCallback callback) {
        // No parameters are sent, so the whole user list is requested each time.
        return MBAsyncHttpClient.getInstance().get(context, WebApi.Achievement.getUserAchievementList(), null, callback);
    }

    /**
     * Only id, stored as the achievement id, and updateTime are kept from each element.
     */
    public static ArrayList<UserAchievementEntity> handlerUserAchievementsData(Context context, HttpResult httpResult) {
        ArrayList<UserAchievementEntity> entities = new ArrayList<>();
        if (httpResult.DataList != null && httpResult.DataList.length() > 0) {
            for (int i = 0; i < httpResult.DataList.length(); i++) {
                try {
                    UserAchievementEntity entity = new UserAchievementEntity();
                    JSONObject jsonObject = httpResult.DataList.getJSONObject(i);
                    entity.setAchievementId(JSONUtils.getLong(jsonObject, "id"));
                    entity.setUpdateTime(JSONUtils.getInt(jsonObject, "updateTime"));
                    entities.add(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UserAchievementDaoHelper userAchievementDaoHelper = new UserAchievementDaoHelper(context);
            // Deleting before adding makes the server list replace the local one. This happens
            // only when DataList is non-empty, so an empty response leaves the local table as it
            // was.
            userAchievementDaoHelper.deleteAllAchievement();
            userAchievementDaoHelper.addAllAchievement(entities);
        }
        return entities;
    }

    /**
     * 检查成就是否达成
     *
     * @param context
     * @param moreCondition
     */
    public static synchronized ArrayList<UserAchievementEntity> checkAchievementIfDoneByCondition(Context context, AchievementConditionEntity... moreCondition) {
        // 所有成就
        AchievementDaoHelper achievementDaoHelper = new AchievementDaoHelper(context);
        // 达成成就
        UserAchievementDaoHelper userAchievementDaoHelper = new UserAchievementDaoHelper(context);
        // The method is synchronized, so two callers cannot interleave the hasKey check and the
        // insert. Null or empty varargs skip the loop and return an empty list.
        ArrayList<UserAchievementEntity> userAchievementEntities = new ArrayList<>();
        if (moreCondition != null && moreCondition.length > 0) {
            for (AchievementConditionEntity conditionEntity : moreCondition) {
                // These are the catalogue rows that checkDoneData matches for this condition's
                // dimension and value.
                ArrayList<AchievementDbEntity> achievementEntities = getDoneAchievementList(achievementDaoHelper, conditionEntity);
                if (achievementEntities != null && achievementEntities.size() > 0) {
                    for (AchievementDbEntity achievementEntity : achievementEntities) {
                        // 判断是否已经达成
                        if (!userAchievementDaoHelper.hasKey(achievementEntity.getId())) {
                            // 存储数据
                            UserAchievementEntity userAchievementEntity = new UserAchievementEntity();
                            userAchievementEntity.setAchievementDbEntity(achievementEntity);
                            // The time is the local timestamp from Utils, not a server time.
                            userAchievementEntity.setUpdateTime(Utils.getTimeStamp());
                            // The condition value that triggered the match is kept and later
                            // uploaded as objectValue by saveAchievement.
                            userAchievementEntity.setDoneValue(conditionEntity.getValue());
                            userAchievementEntities.add(userAchievementEntity);
                        }
                    }
                    // The collected entries are stored before the next condition is examined.
                    userAchievementDaoHelper.addAllAchievement(userAchievementEntities);
                }
            }
        }
        return userAchievementEntities;
    }

    /**
     * 查询出从数据库中达成条件的成就列表
     *
     * @param achievementDaoHelper 成就数据库操作
     * @param conditionEntity      成就达成的条件实体
     * @return ArrayList<AchievementDbEntity> 达成条件的集合
     */
    private static ArrayList<AchievementDbEntity> getDoneAchievementList(AchievementDaoHelper achievementDaoHelper, AchievementConditionEntity conditionEntity) {
        // 把所有达成该条件的数据筛选出来，然后对比
        return (ArrayList<AchievementDbEntity>) achievementDaoHelper.checkDoneData(conditionEntity.getDimension(), conditionEntity.getValue());
    }

    /**
     * 检查行为奖励是否达成成就，是的话立刻保存成就成就，并且弹出领奖框
     *
     * @param context
     */
    public static void checkTaskRewardsAchievementDone(final Activity context) {
        // The reward check runs off the UI thread. Only the upload and the dialog are posted back
        // with runOnUiThread, because Android dialogs must be created on the UI thread.
        new Thread() {
            @Override
            public void run() {
                // 每日行为转换过来的成就条件，每次完成任务后都进行一次比较
                final ArrayList<UserAchievementEntity> achievementEntities = TaskHelper.checkRewardsAchievement(context);
                if (achievementEntities != null && achievementEntities.size() > 0) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AchievementHelper.saveAchievement(context, achievementEntities);
                            // Only the last entry is announced. For example, three new
                            // achievements produce one dialog, for the third.
                            AchievementDbEntity entity = achievementEntities.get(achievementEntities.size() - 1).getAchievementDbEntity();
                            showAchievementDialog(context, entity);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 显示成就达成弹窗
     *
     * @param context
     * @param entity
     */
    public static void showAchievementDialog(Activity context, AchievementDbEntity entity) {
        // The dialog is skipped when the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!context.isFinishing()) {
            AchievementDoneDialog doneDialog = new AchievementDoneDialog(context, entity);
            doneDialog.show();
        }
    }
}
