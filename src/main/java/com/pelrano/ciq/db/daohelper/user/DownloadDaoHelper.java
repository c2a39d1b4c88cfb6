/*
 * Connects download info entities to the shared string-keyed helper base, passing the context up
 * through super.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.SQLDownLoadInfoDao;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;

public class DownloadDaoHelper extends BaseStringIdDaoHelper<SQLDownLoadInfo, SQLDownLoadInfoDao>{

    public DownloadDaoHelper(Context context) {
        super(context);
    }

    /**
     * Hands the base the SQLDownLoadInfo DAO from the user database session.
     */
    @Override
    public SQLDownLoadInfoDao createDao(Context context) {
        return UserDatabaseLoader.getUserDaoSession(context).getSQLDownLoadInfoDao();
    }
}
