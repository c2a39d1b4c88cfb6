/*
 * Wraps the greenDAO friends table of the user database session behind the shared helper
 * interface, so callers add, load, count and delete FriendsEntity rows without touching the DAO.
 * The constructor fetches the DAO once. If that fails, the field stays null and every method
 * quietly does nothing, returning null, false or 0. Writes use insert-or-replace, so adding an
 * entity whose key already exists overwrites that row instead of failing.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.FriendsEntityDao;
import com.mb.ciq.db.entities.user.FriendsEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友dao
 */

public class FriendsEntityDaoHelper implements MBDaoHelperInterface<FriendsEntity>{
    /**
     * Null when the session could not be opened; each method checks it before use.
     */
    private FriendsEntityDao friendsEntityDao;

    public FriendsEntityDaoHelper(Context context) {
        try{
            friendsEntityDao = UserDatabaseLoader.getUserDaoSession(context).getFriendsEntityDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void addData(FriendsEntity data) {
        if (friendsEntityDao != null && data != null) {
            friendsEntityDao.insertOrReplace(data);
        }
    }

    @Override
    public void deleteData(long key) {
        if (friendsEntityDao != null) {
            friendsEntityDao.deleteByKey(key);
        }
    }

    @Override
    public FriendsEntity getDataById(long key) {
        FriendsEntity result = null;
        if (friendsEntityDao != null) {
            result = friendsEntityDao.load(key);
        }
        return result;
    }

    @Override
    public List getAllData() {
        List dataList = null;
        if (friendsEntityDao != null) {
            // Uses queryDeep with an empty condition, which returns every row; the list is null,
            // not empty, when the DAO is missing.
            dataList = friendsEntityDao.queryDeep("");
        }
        return dataList;
    }

    @Override
    public boolean hasKey(long key) {
        boolean result = false;
        if (friendsEntityDao != null) {
            QueryBuilder<FriendsEntity> queryBuilder = friendsEntityDao.queryBuilder();
            // Matches on the UserId column, not the primary key used by deleteData and
            // getDataById, and counts rows rather than loading them.
            queryBuilder.where(FriendsEntityDao.Properties.UserId.eq(key));
            if (queryBuilder.buildCount().count() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long result = 0;
        if (friendsEntityDao != null) {
            QueryBuilder<FriendsEntity> queryBuilder = friendsEntityDao.queryBuilder();
            result = queryBuilder.buildCount().count();
        }
        return result;
    }

    @Override
    public void deleteAll() {
        if (friendsEntityDao != null) {
            friendsEntityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<FriendsEntity> dataList) {
        if (friendsEntityDao != null) {
            // Writes the whole list in one transaction, each item replacing any row with the same
            // key.
            friendsEntityDao.insertOrReplaceInTx(dataList);
        }
    }
}
