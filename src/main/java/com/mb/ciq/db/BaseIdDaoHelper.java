/*
 * Wraps a greenDAO AbstractDao for entity type T keyed by K with insert, delete, load and count
 * calls that tolerate a missing DAO. Subclasses provide the DAO through getEntityDao, which the
 * constructor calls once and caches in entityDao.
 */
package com.mb.ciq.db;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIdDaoHelper<T, K> {

	protected AbstractDao entityDao;
	protected Context context;

	public BaseIdDaoHelper(Context context) {
		super();
		this.context = context;
		// getEntityDao runs before subclass field initializers, so it must not rely on them. If it
		// returns null, every method does nothing or returns null or 0.
		this.entityDao = getEntityDao();
	}

	public abstract AbstractDao<T, K> getEntityDao();

	public <T> void addData(T entity) {
		if (entityDao != null && entity != null) {
			// insertOrReplace overwrites an existing row with the same key instead of failing.
			entityDao.insertOrReplace(entity);
		}
	}

	public void deleteData(K id) {
		if (entityDao != null) {
			entityDao.deleteByKey(id);
		}
	}

	public <T> T getDataById(K id) {
		if (entityDao != null) {
			return (T) entityDao.load(id);
		}
		return null;
	}

	public List getAllData() {
		if (entityDao != null) {
			return entityDao.loadAll();
		}
		return null;
	}

	public long getTotalCount() {
		long totalCount = 0;

		if (entityDao != null) {
			QueryBuilder<T> qb = entityDao.queryBuilder();
			totalCount = qb.buildCount().count();
		}

		return totalCount;
	}

	public void deleteAll() {
		if (entityDao != null) {
			entityDao.deleteAll();
		}
	}

	public void addData(ArrayList entities) {
		if (entityDao != null) {
			entityDao.insertOrReplaceInTx(entities);
		}
	}

}
