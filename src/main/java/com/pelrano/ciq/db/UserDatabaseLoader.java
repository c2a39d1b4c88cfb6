/*
 * Keeps one open user database and its session in static fields, tied to the uid that opened them.
 * When UserHelper reports a different uid, the old database is closed and a fresh one is opened
 * under the name Configuration gives for the context.
 */
package com.pelrano.ciq.db;

import android.content.Context;

import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.db.dao.user.DaoMaster;
import com.pelrano.ciq.db.dao.user.DaoSession;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.LogUtil;

public class UserDatabaseLoader {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static int daoUid = 0;

    public static DaoSession getUserDaoSession(Context context) {
        int currentUid = UserHelper.getCurrentUid(context);

        if (null == daoSession || daoUid != currentUid) {
            if (null == daoMaster || daoUid != currentUid) {
                daoMaster = getUserDaoMaster(context, currentUid);
            }
            daoSession = daoMaster.newSession();
        }
        // daoUid is set only after getUserDaoMaster has run, so that method still sees the old uid
        // and reopens. For example, cached uid 5 with current uid 7 closes the database opened for
        // uid 5.
        daoUid = currentUid;
        return daoSession;
    }

    public static DaoMaster getUserDaoMaster(Context context, int currentUid) {
        if (null == daoMaster || daoUid != currentUid) {
            if (null != daoMaster) {
                daoMaster.getDatabase().close();
            }
            String dbName = Configuration.getUserDBName(context);
            LogUtil.d("DBName = " + dbName);
            UserDBOpenHelper helper = new UserDBOpenHelper(context, dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        return daoMaster;
    }
}
