/*
 * Tracks played PK categories in the user database through greenDAO, implementing the shared
 * helper interface and adding a newest-first paging query by PlayTime. The DAO is fetched once in
 * the constructor. If that throws, the field stays null and all methods skip their work, returning
 * null, false or 0. Adds use insert-or-replace, so writing a category again overwrites its earlier
 * row.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.PKPlayedCategoryEntityDao;
import com.mb.ciq.db.entities.user.PKPlayedCategoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PKPlayedCategoryEntityDaoHelper implements MBDaoHelperInterface<PKPlayedCategoryEntity>{
    /**
     * Null when the session lookup failed.
     */
    private PKPlayedCategoryEntityDao pkPlayedCategoryEntityDao;

    public PKPlayedCategoryEntityDaoHelper(Context context) {
        try {
            pkPlayedCategoryEntityDao = UserDatabaseLoader.getUserDaoSession(context).getPKPlayedCategoryEntityDao();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void addData(PKPlayedCategoryEntity data) {
        if (pkPlayedCategoryEntityDao != null && data != null) {
            pkPlayedCategoryEntityDao.insertOrReplace(data);
        }
    }

    @Override
    public void deleteData(long key) {
        if (pkPlayedCategoryEntityDao != null) {
            pkPlayedCategoryEntityDao.deleteByKey(key);
        }
    }

    @Override
    public PKPlayedCategoryEntity getDataById(long key) {
        PKPlayedCategoryEntity result = null;
        if (pkPlayedCategoryEntityDao != null) {
            // Loads by primary key; null if no row has that key.
            result = pkPlayedCategoryEntityDao.load(key);
        }
        return result;
    }

    @Override
    public List getAllData() {
        List dataList = null;
        if (pkPlayedCategoryEntityDao != null) {
            dataList = pkPlayedCategoryEntityDao.loadAll();
        }
        return dataList;
    }

    @Override
    public boolean hasKey(long key) {
        boolean result = false;
        if (pkPlayedCategoryEntityDao != null) {
            QueryBuilder<PKPlayedCategoryEntity> queryBuilder = pkPlayedCategoryEntityDao.queryBuilder();
            // Checks the CategoryId column with a count query rather than loading the row.
            queryBuilder.where(PKPlayedCategoryEntityDao.Properties.CategoryId.eq(key));
            if (queryBuilder.buildCount().count() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long result = 0;
        if (pkPlayedCategoryEntityDao != null) {
            QueryBuilder<PKPlayedCategoryEntity> queryBuilder = pkPlayedCategoryEntityDao.queryBuilder();
            result = queryBuilder.buildCount().count();
        }
        return result;
    }

    @Override
    public void deleteAll() {
        if (pkPlayedCategoryEntityDao != null) {
            pkPlayedCategoryEntityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<PKPlayedCategoryEntity> data) {
        if (pkPlayedCategoryEntityDao != null) {
            // All items are written in one transaction, each replacing a row with the same key.
            pkPlayedCategoryEntityDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * Returns a page of categories sorted by PlayTime, most recent first: limit 5 and offset 10
     * skips the ten most recent and returns the next five. Any exception during the query is
     * printed and null is returned, the same as when the DAO is missing.
     */
    public ArrayList<PKPlayedCategoryEntity> getCategoryEntities(int limit, int offset) {
        try {
            if (pkPlayedCategoryEntityDao != null) {
                QueryBuilder<PKPlayedCategoryEntity> qb = pkPlayedCategoryEntityDao.queryBuilder();
                qb.orderDesc(PKPlayedCategoryEntityDao.Properties.PlayTime);

                qb.limit(limit);
                qb.offset(offset);

                return (ArrayList<PKPlayedCategoryEntity>) qb.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the DAO is null or the query threw.
        return null;
    }
}
