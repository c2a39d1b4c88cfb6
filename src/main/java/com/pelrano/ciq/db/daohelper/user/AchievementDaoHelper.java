/*
 * Reads and writes achievement rows from the user database, filtering reads to Status 1 rows. The
 * constructor fetches the DAO once and, on failure, leaves entityDao null, so each method returns
 * null or does nothing.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.AchievementDbEntityDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就SQL数据库操作类
 */
public class AchievementDaoHelper {
    public AchievementDbEntityDao entityDao;

    public AchievementDaoHelper(Context context){
        try {
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getAchievementDbEntityDao();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or replaces every entry in one transaction.
     */
    public void addData(ArrayList dataList) {
        if (entityDao != null) {
            entityDao.insertOrReplaceInTx(dataList);
        }
    }

    /**
     * 去全部数据
     */
    public List getAllData(){
        if (entityDao != null) {
            // Ordering by Type, then SortId, then Id keeps rows that tie on the first columns in a
            // fixed order.
            QueryBuilder qb = entityDao.queryBuilder();
            qb.where(AchievementDbEntityDao.Properties.Status.eq(1));  //  1 正常，0 删除
            qb.orderAsc(AchievementDbEntityDao.Properties.Type, AchievementDbEntityDao.Properties.SortId, AchievementDbEntityDao.Properties.Id);
            return qb.list();
        }

        return null;
    }

    public void deleteAll() {
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    /**
     * @param condition  完成条件 已完成的题目数量
     */
    public List checkDoneData(int dimension, long condition) {
        if (entityDao != null) {
            QueryBuilder qb = entityDao.queryBuilder();
            qb.where(
                    AchievementDbEntityDao.Properties.Dimension.eq(dimension),
                    qb.and(AchievementDbEntityDao.Properties.Condition.le(condition),
                            AchievementDbEntityDao.Properties.Status.eq(1)));
            qb.orderAsc(AchievementDbEntityDao.Properties.SortId);
            return qb.list();
        }

        return null;
    }

}
