/*
 * Reads and writes achievement rows in the user database through a greenDAO DAO taken from the
 * user DAO session when the helper is built. Writes are batched upserts. Both reads return only
 * rows with Status 1, in SortId order. If obtaining the DAO throws, the field stays null, and
 * every method then does nothing or returns null.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.AchievementDbEntityDao;
import com.mb.ciq.db.entities.user.AchievementDbEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AchievementDaoHelper {

    private AchievementDbEntityDao entityDao;

    public AchievementDaoHelper(Context context) {
        try {
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getAchievementDbEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addData(ArrayList<AchievementDbEntity> list) {
        if (entityDao != null) {
            // Runs all inserts in one transaction; a row whose key already exists is replaced
            // rather than duplicated.
            entityDao.insertOrReplaceInTx(list);
        }
    }

    public List<AchievementDbEntity> getAllData() {
        List<AchievementDbEntity> achievementDbEntityList = null;
        if (entityDao != null) {
            QueryBuilder<AchievementDbEntity> queryBuilder = entityDao.queryBuilder();
            queryBuilder.where(AchievementDbEntityDao.Properties.Status.eq(1));
            queryBuilder.orderAsc(AchievementDbEntityDao.Properties.SortId, AchievementDbEntityDao.Properties.Id);
            achievementDbEntityList = queryBuilder.list();
        }
        return achievementDbEntityList;
    }

    public List<AchievementDbEntity> checkDoneData(int dimension, long condition) {
        List<AchievementDbEntity> achievementDbEntityList = null;
        if (entityDao != null) {
            QueryBuilder<AchievementDbEntity> queryBuilder = entityDao.queryBuilder();
            // Matches achievements of the given dimension whose threshold is at most the reached
            // value, e.g. condition 120 selects rows with Condition 50 and 100 but not 150.
            queryBuilder.where(AchievementDbEntityDao.Properties.Dimension.eq(dimension),
                    queryBuilder.and(AchievementDbEntityDao.Properties.Condition.le(condition),
                            AchievementDbEntityDao.Properties.Status.eq(1)));
            queryBuilder.orderAsc(AchievementDbEntityDao.Properties.SortId);
            achievementDbEntityList = queryBuilder.list();
        }
        return achievementDbEntityList;
    }
}
