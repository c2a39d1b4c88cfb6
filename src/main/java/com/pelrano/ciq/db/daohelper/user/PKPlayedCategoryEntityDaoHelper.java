/*
 * Wraps the current user's PKPlayedCategoryEntityDao with null-guarded CRUD and a paged read of
 * played categories, most recently played first. The DAO is taken once, in the constructor, from
 * UserDatabaseLoader's session. A failure there is printed and leaves the field null; after that,
 * writes do nothing and reads return null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.PKPlayedCategoryEntityDao;
import com.pelrano.ciq.db.entities.user.PKPlayedCategoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PKPlayedCategoryEntityDaoHelper implements MBDaoHelperInterface<PKPlayedCategoryEntity> {

    private PKPlayedCategoryEntityDao pkPlayedCategoryEntityDao = null;

    public PKPlayedCategoryEntityDaoHelper(Context context) {
        try {
            pkPlayedCategoryEntityDao = UserDatabaseLoader.getUserDaoSession(context).getPKPlayedCategoryEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData(PKPlayedCategoryEntity pkPlayedCategoryEntity) {
        if (null != pkPlayedCategoryEntityDao && null != pkPlayedCategoryEntity) {
            // insertOrReplace keeps one row per key, so saving an entity with the same key again
            // overwrites the old row.
            pkPlayedCategoryEntityDao.insertOrReplace(pkPlayedCategoryEntity);
        }
    }

    @Override
    public void deleteData(long lid) {
        if (null != pkPlayedCategoryEntityDao) {
            pkPlayedCategoryEntityDao.deleteByKey(lid);
        }
    }

    @Override
    public PKPlayedCategoryEntity getDataById(long lid) {
        PKPlayedCategoryEntity messageEntity = null;
        if (null != pkPlayedCategoryEntityDao) {
            messageEntity = pkPlayedCategoryEntityDao.load(lid);
        }
        return messageEntity;
    }

    @Override
    public List getAllData() {
        List list = null;
        if (null != pkPlayedCategoryEntityDao) {
            list = pkPlayedCategoryEntityDao.loadAll();
        }
        return list;
    }

    /**
     * Checks the CategoryId column for lid by counting matches, so no entity is loaded.
     */
    @Override
    public boolean hasKey(long lid) {
        boolean bRet = false;
        if (null != pkPlayedCategoryEntityDao) {
            QueryBuilder<PKPlayedCategoryEntity> qb = pkPlayedCategoryEntityDao.queryBuilder();
            qb.where(PKPlayedCategoryEntityDao.Properties.CategoryId.eq(lid));
            long lCount = qb.buildCount().count();
            if (lCount > 0) {
                bRet = true;
            }
        }
        return bRet;
    }

    @Override
    public long getTotalCount() {
        if (null == pkPlayedCategoryEntityDao) {
            return 0;
        }

        QueryBuilder<PKPlayedCategoryEntity> queryBuilder = pkPlayedCategoryEntityDao.queryBuilder();
        long lCount = queryBuilder.buildCount().count();

        return lCount;
    }

    @Override
    public void deleteAll() {
        if (null != pkPlayedCategoryEntityDao) {
            pkPlayedCategoryEntityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<PKPlayedCategoryEntity> pkPlayedCategoryEntities) {
        if (null != pkPlayedCategoryEntityDao) {
            // All entities are written in one transaction, and each one replaces any row with the
            // same key.
            pkPlayedCategoryEntityDao.insertOrReplaceInTx(pkPlayedCategoryEntities);
        }
    }

    /**
     * Pages through rows sorted by PlayTime descending; for example, limit 10 with offset 20
     * returns the 21st to 30th most recent. limit is set before offset because greenDAO refuses an
     * offset without a limit. Any failure, including the cast of the result to ArrayList, is
     * printed and yields null, and a missing DAO also yields null.
     */
    public ArrayList<PKPlayedCategoryEntity> getCategoryEntities(int limit, int offset) {
        ArrayList<PKPlayedCategoryEntity> categoryEntities = null;
        try {
            if (null != pkPlayedCategoryEntityDao) {
                QueryBuilder<PKPlayedCategoryEntity> qb = pkPlayedCategoryEntityDao.queryBuilder();
                qb.orderDesc(PKPlayedCategoryEntityDao.Properties.PlayTime);
                qb.limit(limit);
                qb.offset(offset);
                categoryEntities = (ArrayList<PKPlayedCategoryEntity>) qb.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryEntities;
    }
}
