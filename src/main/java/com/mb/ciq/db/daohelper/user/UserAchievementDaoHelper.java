/*
 * Keeps the user's achievements in the user database through greenDAO, supporting bulk
 * replace-insert, clearing the table and checking whether an achievement id is present. If the
 * constructor cannot obtain the DAO, the field stays null and every method does nothing or returns
 * false.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.UserAchievementEntityDao;
import com.mb.ciq.db.entities.user.UserAchievementEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

public class UserAchievementDaoHelper {
    private UserAchievementEntityDao entityDao;

    public UserAchievementDaoHelper(Context context) {
        try{
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getUserAchievementEntityDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addAllAchievement(ArrayList<UserAchievementEntity> entities) {
        if (entityDao != null) {
            // Writes the list in one transaction, each item replacing a row with the same key.
            entityDao.insertOrReplaceInTx(entities);
        }
    }

    public void deleteAllAchievement(){
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    public boolean hasKey(long achievementID) {
        boolean result = false;
        if (entityDao != null) {
            QueryBuilder<UserAchievementEntity> queryBuilder = entityDao.queryBuilder();
            // Matches the AchievementId column with a count query.
            queryBuilder.where(UserAchievementEntityDao.Properties.AchievementId.eq(achievementID));
            if (queryBuilder.buildCount().count() > 0) {
                result = true;
            }
        }
        return result;
    }
}
