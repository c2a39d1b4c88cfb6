/*
 * Manages menu entries in the user database through greenDAO: the shared helper operations plus
 * queries by position or key and red point counts. Position and key queries return entries sorted
 * by SortId ascending. getRedPointSumByPosition runs the same position query and adds up each
 * entry's red point number. The constructor fetches the DAO once; when that fails the field stays
 * null, writes are skipped and reads return null, false or 0.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.MenuEntityDao;
import com.mb.ciq.db.entities.user.MenuEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MenuEntityDaoHelper implements MBDaoHelperInterface<MenuEntity> {
    private MenuEntityDao menuEntityDao;

    public MenuEntityDaoHelper(Context context) {
        try{
            menuEntityDao = UserDatabaseLoader.getUserDaoSession(context).getMenuEntityDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Exposes the raw DAO for queries this helper lacks; it is null when the constructor failed.
     */
    public MenuEntityDao getMenuEntityDao() {
        return menuEntityDao;
    }

    @Override
    public void addData(MenuEntity data) {
        if (menuEntityDao != null && data != null) {
            menuEntityDao.insertOrReplace(data);
        }
    }

    @Override
    public void deleteData(long key) {
        if (menuEntityDao != null) {
            menuEntityDao.deleteByKey(key);
        }
    }

    @Override
    public MenuEntity getDataById(long key) {
        MenuEntity result = null;
        if (menuEntityDao != null) {
            result = menuEntityDao.load(key);
        }
        return result;
    }

    @Override
    public List getAllData() {
        List dataList = null;
        if (menuEntityDao != null) {
            dataList = menuEntityDao.loadAll();
        }
        return dataList;
    }

    @Override
    public boolean hasKey(long key) {
        boolean result = false;
        if (menuEntityDao != null) {
            QueryBuilder<MenuEntity> queryBuilder = menuEntityDao.queryBuilder();
            // Checks the MenuId column with a count query rather than loading the row.
            queryBuilder.where(MenuEntityDao.Properties.MenuId.eq(key));
            if (queryBuilder.buildCount().count() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long result = 0;
        if (menuEntityDao != null) {
            QueryBuilder<MenuEntity> queryBuilder = menuEntityDao.queryBuilder();
            result = queryBuilder.buildCount().count();
        }
        return result;
    }

    @Override
    public void deleteAll() {
        if (menuEntityDao != null) {
            menuEntityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<MenuEntity> data) {
        if (menuEntityDao != null) {
            // All entries are written in one transaction, each replacing a row with the same key.
            menuEntityDao.insertOrReplaceInTx(data);
        }
    }

    /** 根据甜点位置查询小甜点信息 */
    public List<MenuEntity> getDataWithPosition(int position) {
        // Null when the DAO is missing; otherwise a possibly empty list of entries at this
        // position, ordered by SortId.
        List<MenuEntity> result = null;
        if (menuEntityDao == null) {
            result = null;
        } else {
            QueryBuilder<MenuEntity> queryBuilder = menuEntityDao.queryBuilder();
            queryBuilder.orderAsc(MenuEntityDao.Properties.SortId);
            queryBuilder.where(MenuEntityDao.Properties.Position.eq(position));
            result = queryBuilder.list();
        }
        return result;
    }

    /** 根据 key 查询小甜点信息 */
    public List<MenuEntity> getDataByKey(String key) {
        List<MenuEntity> result = null;
        if (menuEntityDao == null) {
            result = null;
        } else {
            QueryBuilder<MenuEntity> queryBuilder = menuEntityDao.queryBuilder();
            queryBuilder.orderAsc(MenuEntityDao.Properties.SortId);
            // Matches the Key column exactly; several entries may share a key, so a list is
            // returned.
            queryBuilder.where(MenuEntityDao.Properties.Key.eq(key));
            result = queryBuilder.list();
        }
        return result;
    }

    /** 添加小点红点数量 */
    public void addRedPointNum(MenuEntity data) {
        if (menuEntityDao != null && data != null) {
            // Uses update, not insertOrReplace, so it writes the entity's current fields, such as
            // an already changed red point number, onto the stored row with the same key instead
            // of inserting a new one.
            menuEntityDao.update(data);
        }
    }

    /** 根据甜点位置查询得到小甜点红点总和 */
    public int getRedPointSumByPosition(int position) {
        int sum = 0;
        if (menuEntityDao != null) {
            QueryBuilder<MenuEntity> queryBuilder = menuEntityDao.queryBuilder();
            queryBuilder.orderAsc(MenuEntityDao.Properties.SortId);
            queryBuilder.where(MenuEntityDao.Properties.Position.eq(position));
            List<MenuEntity> menuEntityList = queryBuilder.list();
            // Adds each entry's red point number: entries holding 2, 0 and 5 give 7, and no
            // entries or a missing DAO give 0.
            for (int i = 0; i < menuEntityList.size(); i++) {
                MenuEntity menuEntity = menuEntityList.get(i);
                sum = sum + menuEntity.getRedPointNum();
            }
        }

        return sum;
    }
}
