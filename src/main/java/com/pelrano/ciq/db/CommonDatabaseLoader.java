/*
 * Lazily opens the common database once and hands out one shared DaoSession for it. Both stay in
 * static fields for the life of the process, so later calls ignore the Context they are given.
 */
package com.pelrano.ciq.db;

import android.content.Context;

import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.db.dao.common.DaoMaster;
import com.pelrano.ciq.db.dao.common.DaoSession;

public class CommonDatabaseLoader {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static DaoSession getCommonDaoSession(Context context) {
        if (null == daoSession) {
            if (null == daoMaster) {
                daoMaster = getCommonDaoMaster(context);
            }
            // The session is built on the cached master, so every caller shares this one session.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static DaoMaster getCommonDaoMaster(Context context) {
        if (null == daoMaster) {
            String dbName = Configuration.getCommonDBName(context);
            CommonDBOpenHelper helper = new CommonDBOpenHelper(context, dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        return daoMaster;
    }
}
