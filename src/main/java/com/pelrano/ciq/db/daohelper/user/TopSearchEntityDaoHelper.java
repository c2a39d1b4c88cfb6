/*
 * Stores top search terms in the user database through greenDAO, using a numeric id as the key. It
 * offers null-guarded insert-or-replace, delete, lookup, existence check, count and clear, plus a
 * list ordered by sort id. The constructor gets the DAO once from the user session; if that
 * throws, entityDao stays null and each method does nothing, or returns null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.TopSearchEntityDao;
import com.pelrano.ciq.db.entities.user.TopSearchEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索词
 */
public class TopSearchEntityDaoHelper implements MBDaoHelperInterface<TopSearchEntity> {
	/**
	 * Null when the constructor's lookup failed; every method checks it first.
	 */
	public TopSearchEntityDao entityDao = null;

	public TopSearchEntityDaoHelper(Context mContext) {
		try {
			entityDao = UserDatabaseLoader.getUserDaoSession(mContext)
					.getTopSearchEntityDao();
		} catch (Exception e) {
			// The failure is only printed and not rethrown, so callers get an inert helper.
			e.printStackTrace();
		}

	}

	public void addData(TopSearchEntity record) {
		if (entityDao == null || record == null) {
			return;
		}
		// An existing id is overwritten rather than rejected.
		entityDao.insertOrReplace(record);
	}

	public void deleteData(long id) {
		if (entityDao == null) {
			return;
		}
		entityDao.deleteByKey(id);
	}

	public TopSearchEntity getDataById(long keyId) {
		if (entityDao != null) {
			return entityDao.load(keyId);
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
	
	public List getAllDataBySortId() {
		if (entityDao != null) {
			QueryBuilder<TopSearchEntity> qb = entityDao.queryBuilder();
			// Ascending SortId, so the smallest sort id comes first.
			qb.orderAsc(TopSearchEntityDao.Properties.SortId);
			return qb.list();
		} else {
			return null;
		}
	}

	public boolean hasKey(long keyId) {
		if (entityDao == null) {
			return false;
		}
		QueryBuilder<TopSearchEntity> qb = entityDao.queryBuilder();
		// Counts matches on the id column instead of loading the entity.
		qb.where(TopSearchEntityDao.Properties.Id.eq(keyId));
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
	
	public void addData(ArrayList<TopSearchEntity> list) {
		if (entityDao != null) {
			// The whole list is written in a single transaction.
			entityDao.insertOrReplaceInTx(list);
		}
	}
	
}
