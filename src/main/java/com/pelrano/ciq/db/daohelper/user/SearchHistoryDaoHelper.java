/*
 * Keeps the user's search history in the user database through greenDAO. Records are keyed by the
 * search keyword: the helper can insert or replace records, delete or load one by keyword, count
 * them, clear them and read them a page at a time. The constructor looks up the DAO once. If that
 * lookup throws, entityDao stays null and every method does nothing, or returns null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.SearchHistoryEntityDao;
import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryDaoHelper {
	/**
	 * Public, so callers can also use the DAO directly; null means the constructor's lookup
	 * failed.
	 */
	public SearchHistoryEntityDao entityDao = null;

	public SearchHistoryDaoHelper(Context mContext) {
		try {
			entityDao = UserDatabaseLoader.getUserDaoSession(mContext)
					.getSearchHistoryEntityDao();
		} catch (Exception e) {
			// The exception is only printed, so a failed lookup leaves a helper that exists but
			// does no work.
			e.printStackTrace();
		}

	}

	/**
	 * 添加单个历史记录
	 * @param record
	 */
	public void addData(SearchHistoryEntity record) {
		if (entityDao == null || record == null) {
			return;
		}
		// Inserting a keyword that is already stored overwrites that row, so searching the same
		// word again updates its time instead of adding a duplicate.
		entityDao.insertOrReplace(record);
	}

	/**
	 * 删除主键对应的记录
	 * @param searchKey
	 */
	public void deleteData(String searchKey) {
		if (entityDao == null) {
			return;
		}
		entityDao.deleteByKey(searchKey);
	}

	/**
	 * 根据主键获取记录
	 * @param searchKey
	 * @return
	 */
	public SearchHistoryEntity getDataById(String searchKey) {
		if (entityDao != null) {
			return entityDao.load(searchKey);
		} else {
			return null;
		}
	}

	/**
	 * 获取所有的历史记录
	 * @return
	 */
	public List getAllData() {
		if (entityDao != null) {
			return entityDao.loadAll();
		} else {
			return null;
		}
	}

	/**
	 * 是否已存在该主键
	 * @param searchKey
	 * @return
	 */
	public boolean hasKey(String searchKey) {
		if (entityDao == null) {
			return false;
		}
		QueryBuilder<SearchHistoryEntity> qb = entityDao.queryBuilder();
		qb.where(SearchHistoryEntityDao.Properties.SearchKey.eq(searchKey));
		// Runs a COUNT query, so no rows are loaded just to test for existence.
		long count = qb.buildCount().count();
		return count > 0;
	}

	/**
	 * 获取总数
	 * @return
	 */
	public long getTotalCount() {
		if(entityDao == null){
			return 0;
		}
		return entityDao.queryBuilder().buildCount().count();
	}

	/**
	 * 清空所有记录
	 */
	public void deleteAll() {
		if (entityDao != null) {
			entityDao.deleteAll();
		}
	}
	
	public void addData(ArrayList list) {
		if (entityDao != null) {
			// Writes the whole list in one transaction; an existing key in the list replaces its
			// stored row.
			entityDao.insertOrReplaceInTx(list);
		}
	}
	
	public ArrayList<SearchHistoryEntity> getHistoryData(int count, int start){
		if (entityDao != null) {
			QueryBuilder<SearchHistoryEntity> qb = entityDao.queryBuilder();
			qb.orderDesc(SearchHistoryEntityDao.Properties.SearchTime);
			qb.limit(count);
			// Rows are ordered newest first and then sliced, so count 10 with start 20 gives the
			// 21st to 30th most recent searches.
			qb.offset(start);
			return (ArrayList<SearchHistoryEntity>) qb.list();
		}
		return null;
		
	}
}
