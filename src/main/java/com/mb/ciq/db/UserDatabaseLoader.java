/*
 * Keeps one per-user database open at a time, chosen by the current uid from UserHelper, and
 * caches its DaoMaster and DaoSession in static fields. When the uid changes, getUserDaoSession
 * closes the old database and opens the one named by Configuration.getDBName.
 */
package com.mb.ciq.db;

import android.content.Context;

import com.mb.ciq.common.Configuration;
import com.mb.ciq.db.dao.user.DaoMaster;
import com.mb.ciq.db.dao.user.DaoSession;
import com.mb.ciq.helper.UserHelper;

public class UserDatabaseLoader {

	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static int daoUid;

	/** 获取个人DB Session */
	public static DaoSession getUserDaoSession(Context ctx) {
		int uid = UserHelper.getCurrentUid(ctx);

		if (daoSession == null || daoUid != uid) {

			if (daoMaster == null || daoUid != uid) {
				if (daoMaster != null) {
					daoMaster.getDatabase().close();
				}
				daoMaster = UserDatabaseLoader.getUserDaoMaster(ctx, uid);
			}

			daoSession = daoMaster.newSession();
		}
		// daoUid is updated only after the master is rebuilt. getUserDaoMaster compares it with
		// the new uid to decide whether to reopen, so setting it earlier would hand back the
		// closed master.
		daoUid = uid;
		return daoSession;
	}

	public static DaoMaster getUserDaoMaster(Context ctx, int uid) {
		if (daoMaster == null || daoUid != uid) {

			String DBName = Configuration.getDBName(ctx);
			System.out.println("DBName = " + DBName);
			
			UserDBOpenHelper helper = new UserDBOpenHelper(ctx, DBName, null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

}
