/*
 * Binds the string-id DAO helper base class to the main-message search-history table and adds
 * paged reads of that history, most recent SearchTime first.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.MainMsgSearchHistoryEntityDao;
import com.pelrano.ciq.db.entities.user.MainMsgSearchHistoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

public class MainMsgSearchHistoryDaoHelper extends BaseStringIdDaoHelper<MainMsgSearchHistoryEntity,MainMsgSearchHistoryEntityDao> {

    public MainMsgSearchHistoryDaoHelper(Context context) {
        super(context);
    }

    @Override
    public MainMsgSearchHistoryEntityDao createDao(Context context) {
        return UserDatabaseLoader.getUserDaoSession(context).getMainMsgSearchHistoryEntityDao();
    }

    public ArrayList<MainMsgSearchHistoryEntity> getHistoryData(int limit, int offset){
        if (entityDao != null) {
            QueryBuilder queryBuilder = entityDao.queryBuilder();
            // Newest searches come first; for example limit 5 with offset 0 returns the five
            // latest searches, with no status filter.
            queryBuilder.orderDesc(MainMsgSearchHistoryEntityDao.Properties.SearchTime);
            queryBuilder.limit(limit);
            queryBuilder.offset(offset);

            return (ArrayList<MainMsgSearchHistoryEntity>)queryBuilder.list();
        }

        return null;
    }

}
