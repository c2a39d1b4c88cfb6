/*
 * Stores category rows in the user database and reads the children of a parent id for a given
 * category type. The greenDAO DAO is fetched once in the constructor. If that fails it stays null,
 * and each method returns null, false or 0 or skips the write. The generic methods follow
 * MBDaoHelperInterface with long keys. The query methods filter on Status 1 and return null after
 * catching any exception, so callers cannot tell a failure from a missing DAO.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.CategoryEntityDao;
import com.pelrano.ciq.db.entities.user.CategoryEntity;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryEntityDaoHelper implements MBDaoHelperInterface<CategoryEntity>{

	/**
	 * Null when the constructor's lookup failed; every method checks it first.
	 */
	public CategoryEntityDao categoryEntityDao;
	
	public CategoryEntityDaoHelper(Context context){
		try {
			categoryEntityDao = UserDatabaseLoader.getUserDaoSession(context).getCategoryEntityDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void addData(CategoryEntity entity) {
		if (categoryEntityDao != null && entity != null) {
			categoryEntityDao.insertOrReplace(entity);
		}
	}

	@Override
	public void deleteData(long entityId) {
		if (categoryEntityDao != null) {
			categoryEntityDao.deleteByKey(entityId);
		}
	}

	@Override
	public CategoryEntity getDataById(long entityId) {
		if (categoryEntityDao != null) {
			return categoryEntityDao.load(entityId);
		}
		
		return null;
	}

	@Override
	public List getAllData() {
		if (categoryEntityDao != null) {
			return categoryEntityDao.loadAll();
		}
		
		return null;
	}

	@Override
	public boolean hasKey(long key) {
		if (categoryEntityDao == null) {
			return false;
		}
		
		QueryBuilder<CategoryEntity> qb = categoryEntityDao.queryBuilder();
		qb.where(CategoryEntityDao.Properties.CategoryId.eq(key));
		CountQuery<CategoryEntity> query = qb.buildCount();
		long count = query.count();
		
		return count > 0 ? true : false;
	}

	@Override
	public long getTotalCount() {
		if (categoryEntityDao == null) {
			return 0;
		}
		
		QueryBuilder<CategoryEntity> qb = categoryEntityDao.queryBuilder();
		CountQuery<CategoryEntity> query = qb.buildCount();
		long count = query.count();
		return count;
	}

	@Override
	public void deleteAll() {
		if (categoryEntityDao != null) {
			categoryEntityDao.deleteAll();
		}
	}

	@Override
	public void addData(ArrayList<CategoryEntity> dataList) {
		if (categoryEntityDao != null) {
			categoryEntityDao.insertOrReplaceInTx(dataList);
		}
	}

	/**
	 * Returns one page of children of categoryId, ordered by SortId and then CategoryId so the
	 * paging stays stable. With limit 20 and offset 40, the third page of 20 rows comes back.
	 */
	public ArrayList<CategoryEntity> getCategoryEntities(int categoryId, int categoryType, int limit, int offset) {
		try
		{
			if (categoryEntityDao != null)
			{
				QueryBuilder<CategoryEntity> qb = categoryEntityDao.queryBuilder();
				qb.where(CategoryEntityDao.Properties.Status.eq(1),
						CategoryEntityDao.Properties.CategoryType.eq(categoryType),
						CategoryEntityDao.Properties.ParentId.eq(categoryId));
				qb.orderAsc(CategoryEntityDao.Properties.SortId, CategoryEntityDao.Properties.CategoryId);
				// greenDAO accepts an offset only together with a limit, which this method always
				// sets.
				qb.limit(limit);
				qb.offset(offset);
				return (ArrayList<CategoryEntity>) qb.list();
			}
		}catch (Exception e){e.printStackTrace();}
		return null;
	}

	/**
	 * Uses the same filter and order as the paged overload, but returns all matching children at
	 * once.
	 */
	public ArrayList<CategoryEntity> getCategoryEntities(Long categoryId, int categoryType) {
		try
		{
			if (categoryEntityDao != null)
			{
				QueryBuilder<CategoryEntity> qb = categoryEntityDao.queryBuilder();
				qb.where(CategoryEntityDao.Properties.Status.eq(1),
						CategoryEntityDao.Properties.CategoryType.eq(categoryType),
						CategoryEntityDao.Properties.ParentId.eq(categoryId));
				qb.orderAsc(CategoryEntityDao.Properties.SortId, CategoryEntityDao.Properties.CategoryId);
				return (ArrayList<CategoryEntity>) qb.list();
			}
		}catch (Exception e){e.printStackTrace();}
		return null;
	}

	/**
	 * Only rows with CategoryType 0 and IsPk 1 under parentID are returned, ordered by SortId.
	 */
	public ArrayList<CategoryEntity> getCategoryEntitiesByPK(Long parentID) {
		try {
			if (categoryEntityDao != null) {
				QueryBuilder<CategoryEntity> queryBuilder = categoryEntityDao.queryBuilder();
				queryBuilder.where(CategoryEntityDao.Properties.Status.eq(1),
						CategoryEntityDao.Properties.CategoryType.eq(0),
						CategoryEntityDao.Properties.IsPk.eq(1),
						CategoryEntityDao.Properties.ParentId.eq(parentID));
				queryBuilder.orderAsc(CategoryEntityDao.Properties.SortId);
				return (ArrayList<CategoryEntity>) queryBuilder.list();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除某一个类下的所有分类及其子分类
	 */
	public void deleteCategoryByType(int type)
	{
		try {
			if (categoryEntityDao != null) {
				QueryBuilder<CategoryEntity> qb = categoryEntityDao.queryBuilder();
				// Matches only by CategoryType, whatever the ParentId, then deletes the loaded
				// rows in one transaction.
				qb.where(CategoryEntityDao.Properties.CategoryType.eq(type));
				categoryEntityDao.deleteInTx(qb.list());
			}
		}catch (Exception e){e.printStackTrace();}
	}

}
