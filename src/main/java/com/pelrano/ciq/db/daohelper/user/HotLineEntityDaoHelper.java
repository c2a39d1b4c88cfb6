/*
 * Binds the string-id DAO helper base class to the hot line table and adds a query that returns
 * every hot line entry ordered by Sort_id.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.HotLineEntityDao;
import com.pelrano.ciq.db.entities.user.HotLineEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

public class HotLineEntityDaoHelper extends BaseStringIdDaoHelper<HotLineEntity, HotLineEntityDao> {
    public HotLineEntityDaoHelper(Context context) {
        super(context);
    }

    @Override
    public HotLineEntityDao createDao(Context context) {
        return UserDatabaseLoader.getUserDaoSession(context).getHotLineEntityDao();
    }

    public ArrayList<HotLineEntity> getAllDataBySort(){
        if (entityDao != null){
            QueryBuilder queryBuilder = entityDao.queryBuilder();
            // Ascending Sort_id with no limit returns the whole table, lowest Sort_id first.
            queryBuilder.orderAsc(HotLineEntityDao.Properties.Sort_id);
            return (ArrayList<HotLineEntity>)queryBuilder.list();
        }

        return null;
    }
}
