/*
 * Stores user records in the user database through greenDAO, keyed by a numeric user id. It offers
 * insert-or-replace for one record or a list, delete by id, load one or all, an existence check, a
 * total count and a clear. The DAO comes from the user session in the constructor; if that fails,
 * entityDao stays null and each method does nothing, or returns null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.UserEntityDao;
import com.pelrano.ciq.db.entities.user.UserEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserEntityDaoHelper implements MBDaoHelperInterface<UserEntity> {
	/**
	 * Public and possibly null; null means the constructor's lookup threw.
	 */
	public UserEntityDao entityDao = null;

	public UserEntityDaoHelper(Context mContext) {
		try {
			entityDao = UserDatabaseLoader.getUserDaoSession(mContext)
					.getUserEntityDao();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addData(UserEntity record) {
		if (entityDao == null || record == null) {
			return;
		}
		// Saving a user whose id already exists replaces the stored row.
		entityDao.insertOrReplace(record);
	}

	public void deleteData(long id) {
		if (entityDao == null) {
			return;
		}
		entityDao.deleteByKey(id);
	}

	public UserEntity getDataById(long userId) {
		if (entityDao != null) {
			// Reads by primary key.
			return entityDao.load(userId);
		} else {
			return null;
		}
	}

	public List getAllData() {
		if (entityDao != null) {
			return entityDao.loadAll();
		} else {
			return null;
		}
	}

	public boolean hasKey(long userId) {
		if (entityDao == null) {
			return false;
		}
		QueryBuilder<UserEntity> qb = entityDao.queryBuilder();
		// Counts rows with this id rather than loading them.
		qb.where(UserEntityDao.Properties.Id.eq(userId));
		long count = qb.buildCount().count();
		return count > 0;
	}

	public long getTotalCount() {
		if(entityDao == null){
			return 0;
		}
		return entityDao.queryBuilder().buildCount().count();
	}

	public void deleteAll() {
		if (entityDao != null) {
			entityDao.deleteAll();
		}
	}
	
	public void addData(ArrayList list) {
		if (entityDao != null) {
			// The whole list is saved in one transaction.
			entityDao.insertOrReplaceInTx(list);
		}
	}
	
}
