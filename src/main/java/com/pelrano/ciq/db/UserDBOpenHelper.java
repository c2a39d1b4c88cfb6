/*
 * Upgrades the user database schema step by step, creating the tables added in later versions and
 * adding a column to the account table.
 */
package com.pelrano.ciq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelrano.ciq.db.dao.user.AccountEntityDao;
import com.pelrano.ciq.db.dao.user.CourseDbEntityDao;
import com.pelrano.ciq.db.dao.user.DaoMaster;
import com.pelrano.ciq.db.dao.user.HotLineEntityDao;
import com.pelrano.ciq.db.dao.user.SQLDownLoadInfoDao;
import com.pelrano.ciq.db.dao.user.TopSearchEntityDao;
import com.pelrano.ciq.db.dao.user.UserEntityDao;

public class UserDBOpenHelper extends DaoMaster.OpenHelper {
    public UserDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are not else-if, so an old database runs every later step in order; starting
        // from version 3, only the version 4 and version 5 steps run. createTable with true skips
        // tables that already exist.
        if (oldVersion < 2) {
            CourseDbEntityDao.createTable(db, true);
            SQLDownLoadInfoDao.createTable(db, true);
        }
        if (oldVersion < 3) {
            TopSearchEntityDao.createTable(db, true);
        }
        if (oldVersion < 4) {
            AccountEntityDao.createTable(db,true);
            HotLineEntityDao.createTable(db,true);
            UserEntityDao.createTable(db,true);
        }
        if (oldVersion < 5) {
            // 老数据库 AccountEntity中没有user_id字段
            db.execSQL("ALTER TABLE ACCOUNT_ENTITY ADD COLUMN 'USER_ID' INTEGER;");
        }
    }
}
