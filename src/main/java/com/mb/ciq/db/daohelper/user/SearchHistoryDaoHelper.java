/*
 * Stores the user's search history in the user database through greenDAO, keyed by string, with
 * add, load, delete, counting and a newest-first paging query. It mirrors the shared helper
 * methods but takes String keys, so it does not implement that interface. When the constructor
 * cannot obtain the DAO, the field stays null and every method does nothing or returns null, false
 * or 0.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.SearchHistoryEntityDao;
import com.mb.ciq.db.entities.user.SearchHistoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDaoHelper {
    private SearchHistoryEntityDao entityDao;

    public SearchHistoryDaoHelper(Context context) {
        try{
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getSearchHistoryEntityDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addData(SearchHistoryEntity data) {
        if (entityDao != null && data != null) {
            // Uses insert-or-replace, so storing an entity whose key already exists overwrites
            // that row.
            entityDao.insertOrReplace(data);
        }
    }

    public void deleteData(String key) {
        if (entityDao != null) {
            entityDao.deleteByKey(key);
        }
    }

    public SearchHistoryEntity getDataById(String key) {
        SearchHistoryEntity result = null;
        if (entityDao != null) {
            result = entityDao.load(key);
        }
        return result;
    }

    public List getAllData() {
        List dataList = null;
        if (entityDao != null) {
            dataList = entityDao.loadAll();
        }
        return dataList;
    }

    public boolean hasKey(String key) {
        boolean result = false;
        if (entityDao != null) {
            QueryBuilder<SearchHistoryEntity> queryBuilder = entityDao.queryBuilder();
            // Counts rows whose SearchKey equals the given string without loading them.
            queryBuilder.where(SearchHistoryEntityDao.Properties.SearchKey.eq(key));
            if (queryBuilder.buildCount().count() > 0) {
                result = true;
            }
        }
        return result;
    }

    public long getTotalCount() {
        long result = 0;
        if (entityDao != null) {
            QueryBuilder<SearchHistoryEntity> queryBuilder = entityDao.queryBuilder();
            result = queryBuilder.buildCount().count();
        }
        return result;
    }

    public void deleteAll() {
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    public void addData(ArrayList data) {
        if (entityDao != null) {
            // Uses one transaction for the whole list.
            entityDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * Returns one page ordered by SearchTime, latest first; limit 20 and offset 0 gives the 20
     * most recent searches. Null when the DAO is missing.
     */
    public ArrayList<SearchHistoryEntity> getHistoryData(int limit, int offset){
        ArrayList<SearchHistoryEntity> retEntities = null;
        if (entityDao != null) {
            QueryBuilder<SearchHistoryEntity> q = entityDao.queryBuilder();
            q.orderDesc(SearchHistoryEntityDao.Properties.SearchTime);

            q.limit(limit);
            q.offset(offset);

            retEntities = (ArrayList<SearchHistoryEntity>) q.list();
        }
        return retEntities;
    }
}
