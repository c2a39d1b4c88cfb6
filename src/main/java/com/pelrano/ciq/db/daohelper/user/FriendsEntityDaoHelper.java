/*
 * Stores and reads the user's friend records through the greenDAO DAO taken from the user database
 * session. Writes insert or replace by primary key. The full list is loaded together with its
 * related entities. If the DAO lookup fails at construction, every method quietly does nothing or
 * returns null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.FriendsEntityDao;
import com.pelrano.ciq.db.entities.user.FriendsEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FriendsEntityDaoHelper implements MBDaoHelperInterface<FriendsEntity> {
    public FriendsEntityDao friendsEntityDao = null;
    public FriendsEntityDaoHelper(Context context){
        try {
            // If this throws, the exception is only printed and friendsEntityDao stays null, which
            // every method checks before using it.
            friendsEntityDao = UserDatabaseLoader.getUserDaoSession(context).getFriendsEntityDao();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void addData(FriendsEntity itemData) {
        if (friendsEntityDao != null && itemData != null){
            friendsEntityDao.insertOrReplace(itemData);
        }
    }

    @Override
    public void deleteData(long key) {
        if (friendsEntityDao != null) {
            friendsEntityDao.deleteByKey(key);
        }
    }

    @Override
    public FriendsEntity getDataById(long id){
        if (friendsEntityDao != null) {
            return friendsEntityDao.load(id);
        }

        return null;
    }

    @Override
    public List<FriendsEntity> getAllData() {
        if (friendsEntityDao != null){
            // queryDeep with an empty where clause selects every row and joins in its to-one
            // related entities in the same query, unlike loadAll.
            return friendsEntityDao.queryDeep("");
        }
        return null;
    }

    @Override
    public boolean hasKey(long key) {
        if (friendsEntityDao == null){
            return false;
        }
        QueryBuilder queryBuilder = friendsEntityDao.queryBuilder();
        // The key is matched against the UserId column, not passed to load by primary key as in
        // getDataById.
        queryBuilder.where(FriendsEntityDao.Properties.UserId.eq(key));
        return queryBuilder.buildCount().count() > 0;
    }

    @Override
    public long getTotalCount() {
        if (friendsEntityDao == null){
            return 0;
        }

        return friendsEntityDao.queryBuilder().buildCount().count();
    }

    @Override
    public void deleteAll() {
        if (friendsEntityDao != null){
            friendsEntityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<FriendsEntity> itemList) {
        if (friendsEntityDao != null){
            // All items are inserted or replaced in a single transaction.
            friendsEntityDao.insertOrReplaceInTx(itemList);
        }
    }
}
