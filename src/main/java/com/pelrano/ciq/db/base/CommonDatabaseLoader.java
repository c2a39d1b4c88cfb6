/*
 * Lazily opens the shared common database and hands out a single DaoSession over it.
 * getCommonDaoSession builds the DaoMaster through getCommonDaoMaster on first use, which opens a
 * writable database via CommonDBOpenHelper under the name from Configuration; both objects then
 * stay cached in static fields and are reused.
 */
package com.pelrano.ciq.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.db.dao.common.DaoMaster;
import com.pelrano.ciq.db.dao.common.DaoSession;

public class CommonDatabaseLoader {

    public static DaoMaster daoMaster;

    public static DaoSession daoSession;

    public static DaoSession getCommonDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getCommonDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }


    public static DaoMaster getCommonDaoMaster(Context context) {
        if (daoMaster == null) {
            String dbName = Configuration.getCommonDBName(context);
            SQLiteOpenHelper helper = new CommonDBOpenHelper(context, dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }
}
