/*
 * Keeps one DaoMaster and DaoSession for the current user's database in static fields and rebuilds
 * them when the signed-in uid changes. getUserDaoSession compares UserHelper's current uid with
 * daoUid, reopens through getUserDaoMaster on a mismatch, then records the uid.
 */
package com.pelrano.ciq.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.db.dao.user.DaoMaster;
import com.pelrano.ciq.db.dao.user.DaoSession;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.LogUtil;

public class UserDatabaseLoader {
    public static DaoMaster daoMaster;

    public static DaoSession daoSession;

    public static int daoUid; //设置这个值，来区分用户

    //单例模式 判断是否切换用户
    public static DaoSession getUserDaoSession(Context context) {

        int uid = UserHelper.getCurrentUid(context);
        //判断是否需要新建DaoSession
        if (daoSession == null || daoUid != uid) {
            // Example: daoUid 7, current uid 9: the old master's database is closed, a new one
            // opened, a fresh session created, and daoUid becomes 9.
            if (daoMaster == null || daoUid != uid) {
                daoMaster = getUserDaoMaster(context, uid);
            }
            daoSession = daoMaster.newSession();
        }

        // daoUid changes only here, so getUserDaoMaster compares against the uid from the previous
        // session call.
        daoUid = uid;
        return daoSession;
    }

    //判断是否需要新建DaoMaster
    public static DaoMaster getUserDaoMaster(Context context, int uid) {
        if (daoMaster == null || daoUid != uid) {
            if (daoMaster != null) {
                daoMaster.getDatabase().close();
            }
            String dbName = Configuration.getUserDBName(context);
            LogUtil.d("DBName = " + dbName);
            SQLiteOpenHelper helper = new UserDBOpenHelper(context, dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }


}
