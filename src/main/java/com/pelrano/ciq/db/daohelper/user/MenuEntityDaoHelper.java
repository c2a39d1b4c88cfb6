/*
 * Wraps the current user's MenuEntityDao with null-guarded CRUD, queries by position and by key
 * ordered by SortId, and a per-position sum of red point counts. The DAO is fetched once, in the
 * constructor, from UserDatabaseLoader's session, so a helper keeps the DAO of whichever user was
 * current when it was built. If fetching fails, the field stays null and every method does nothing
 * or returns null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.MenuEntityDao;
import com.pelrano.ciq.db.entities.user.MenuEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MenuEntityDaoHelper implements MBDaoHelperInterface<MenuEntity> {

    private MenuEntityDao menuEntityDao = null;

    public MenuEntityDaoHelper(Context context) {
        try {
            menuEntityDao = UserDatabaseLoader.getUserDaoSession(context).getMenuEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MenuEntityDao getMenuEntityDao() {
        return menuEntityDao;
    }

    @Override
    public void addData(MenuEntity menuEntity) {
        if (null != menuEntityDao && null != menuEntity) {
            menuEntityDao.insertOrReplace(menuEntity);
        }
    }

    @Override
    public void deleteData(long lid) {
        if (null != menuEntityDao) {
            menuEntityDao.deleteByKey(lid);
        }
    }

    @Override
    public MenuEntity getDataById(long lid) {
        MenuEntity messageEntity = null;
        if (null != menuEntityDao) {
            messageEntity = menuEntityDao.load(lid);
        }
        return messageEntity;
    }

    @Override
    public List getAllData() {
        List list = null;
        if (null != menuEntityDao) {
            list = menuEntityDao.loadAll();
        }
        return list;
    }

    /**
     * Tests the MenuId column and counts the matches, so no entity is built; one or more matches
     * gives true.
     */
    @Override
    public boolean hasKey(long lid) {
        boolean bRet = false;
        if (null != menuEntityDao) {
            QueryBuilder<MenuEntity> qb = menuEntityDao.queryBuilder();
            qb.where(MenuEntityDao.Properties.MenuId.eq(lid));
            long lCount = qb.buildCount().count();
            if (lCount > 0) {
                bRet = true;
            }
        }
        return bRet;
    }

    @Override
    public long getTotalCount() {
        if (null == menuEntityDao) {
            return 0;
        }

        QueryBuilder<MenuEntity> queryBuilder = menuEntityDao.queryBuilder();
        long lCount = queryBuilder.buildCount().count();

        return lCount;
    }

    @Override
    public void deleteAll() {
        if (null != menuEntityDao) {
            menuEntityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<MenuEntity> menuEntities) {
        if (null != menuEntityDao) {
            menuEntityDao.insertOrReplaceInTx(menuEntities);
        }
    }

    /**
     * Returns the rows whose Position equals nPosition, lowest SortId first. The list is empty
     * when none match, and the result is null only when the DAO is missing.
     */
    public List<MenuEntity> getDataWithPosition(int nPosition) {
        if (null == menuEntityDao) {
            return null;
        }
        QueryBuilder<MenuEntity> qb = menuEntityDao.queryBuilder();
        qb.orderAsc(MenuEntityDao.Properties.SortId);
        qb.where(MenuEntityDao.Properties.Position.eq(nPosition));
        List list = qb.list();
        return list;
    }

    /**
     * Works like getDataWithPosition but filters on the Key column.
     */
    public List<MenuEntity> getDataByKey(String strKey) {
        if (null == menuEntityDao) {
            return null;
        }
        QueryBuilder<MenuEntity> qb = menuEntityDao.queryBuilder();
        qb.orderAsc(MenuEntityDao.Properties.SortId);
        qb.where(MenuEntityDao.Properties.Key.eq(strKey));
        List list = qb.list();
        return list;
    }

    /**
     * Saves the whole entity by its key with update, so the caller must already have changed its
     * red point count. Unlike addData, it does not insert a missing row.
     */
    public void addRedPointNum(MenuEntity menuEntity) {
        if (null != menuEntityDao && null != menuEntity) {
            menuEntityDao.update(menuEntity);
        }
    }

    /**
     * Adds up getRedPointNum over every row at nPosition: rows holding 2, 0 and 5 give 7, and no
     * rows give 0.
     */
    public int getRedPointSumByPosition(int nPosition) {
        int nResult = 0;
        if (null == menuEntityDao) {
            return nResult;
        }
        QueryBuilder<MenuEntity> qb = menuEntityDao.queryBuilder();
        qb.orderAsc(MenuEntityDao.Properties.SortId);
        qb.where(MenuEntityDao.Properties.Position.eq(nPosition));
        List<MenuEntity> list = qb.list();
        for (int i = 0; i < list.size(); i++) {
            MenuEntity menuEntity = list.get(i);
            nResult += menuEntity.getRedPointNum();
        }
        return nResult;
    }
}
