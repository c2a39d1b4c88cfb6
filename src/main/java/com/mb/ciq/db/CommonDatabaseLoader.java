/*
 * Lazily opens the shared database file ciq3.db and keeps one DaoMaster and one DaoSession over it
 * in static fields, so every caller gets the same session.
 */
package com.mb.ciq.db;

import android.content.Context;

import com.mb.ciq.db.dao.common.DaoMaster;
import com.mb.ciq.db.dao.common.DaoSession;

public class CommonDatabaseLoader {

	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	/** 获取公用DB Session */
	public static DaoSession getCommonDaoSession(Context ctx) {
		if (daoSession == null) {

			if (daoMaster == null) {
				daoMaster = CommonDatabaseLoader.getCommonDaoMaster(ctx);
			}

			// The session needs the master first. getCommonDaoMaster builds the master on a
			// writable database opened through CommonDBOpenHelper.
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	public static DaoMaster getCommonDaoMaster(Context ctx) {
		if (daoMaster == null) {
			String DBName = "ciq3.db";
			CommonDBOpenHelper helper = new CommonDBOpenHelper(ctx, DBName, null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

}
